/*
 * Screen for picking several images from the device. initData asks the media store for JPEG and
 * PNG file paths, newest modified first, and hands them to an ImageAdapter. handleIntent fills the
 * static mSelectedImg from the caller's extra. Every click reported by the adapter refreshes the
 * counter in the title bar, and tapping that counter returns a copy of the selection.
 */
package com.example.ddb.view.multiplechoice;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册多选图片：列出手机里的图片，最多选ImageAdapter.MAXSELECTEDIMGNUMS张，
 * 点“完成”后通过setResult(resultCode, data)把路径列表放在"ImgSelected"里返回。
 * 调用方用"mSelectedImg"传入已选的路径。
 */
@ContentView(R.layout.activity_multiple_choice_image)
public class MultipleChoiceImageActivity extends BaseActivity {

    /**
     * 既是请求码也是结果码（FragmentActivity要求请求码不超过0xFFFF）
     */
    public static int resultCode = 2001;

    /**
     * 当前选中的图片路径，ImageAdapter直接读写
     */
    public static List<String> mSelectedImg = new ArrayList<String>();

    /**
     * Filled by the xUtils injection in setView.
     */
    @ViewInject(R.id.multiple_choice_gridview)
    private GridView mGridView;

    /**
     * All image paths found by the query, in the order the media store returned them.
     */
    private List<String> mImgPaths = new ArrayList<String>();
    private ImageAdapter mAdapter;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("选择图片");
        setRightTextVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A new list each time, so selections left in the static field from an earlier visit don't
        // carry over.
        mSelectedImg = new ArrayList<String>();
        ArrayList<String> selected = (ArrayList<String>) intent.getSerializableExtra("mSelectedImg");
        if (selected != null) {
            mSelectedImg.addAll(selected);
        }
        // Shows the count of preselected images before any click.
        updateCount();
    }

    @Override
    public void initData() {
        // Only the DATA column is requested, so getString(0) below is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor leaves the list empty, which leads to the toast below.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImgPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        if (mImgPaths.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.cant_find_pictures));
        }
        // 路径已是完整路径，isAll为true
        mAdapter = new ImageAdapter(this, mImgPaths, null, true);
        mAdapter.setOnclick(new ImageAdapter.OnClick() {
            @Override
            public void onClick(boolean isCheck) {
                updateCount();
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns a new ArrayList, which is Serializable and separate from the static list
                // the adapter keeps editing.
                data.putExtra("ImgSelected", new ArrayList<String>(mSelectedImg));
                setResult(resultCode, data);
                finish();
            }
        });
    }

    private void updateCount() {
        // With 3 images selected it reads 完成(3/max), where max is the adapter's limit.
        setRightText("完成(" + mSelectedImg.size() + "/" + ImageAdapter.MAXSELECTEDIMGNUMS + ")");
    }
}
