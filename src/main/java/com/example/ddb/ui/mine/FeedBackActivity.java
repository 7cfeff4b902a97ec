/*
 * Collects a contact, a problem description and optional photos, then sends feedback in two
 * chained POST requests. Photos come from the camera or a multi-choice picker and build up in the
 * shared chosed list. The ChoseAdapter shows that list in a horizontal strip, and tijiao turns it
 * into upload files. Submission first uploads the images, then passes the upload response body as
 * the feedbackimg parameter of the feedback request, so feedback is sent only after the upload
 * call returns. A loading dialog stays visible from the start of the upload until either request
 * finishes or fails.
 */
package com.example.ddb.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.util.ToastUtil;
import com.example.ddb.view.multiplechoice.ChoseAdapter;
import com.example.ddb.view.multiplechoice.HorizontalListView;
import com.example.ddb.view.multiplechoice.MultipleChoiceImageActivity;
import com.example.ddb.view.multiplechoice.PhotoInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    @ViewInject(R.id.feedback_phone_et)
    private EditText phone_et;
    @ViewInject(R.id.feedback_problem_et)
    private EditText problem_et;
    @ViewInject(R.id.feedback_submit_bt)
    private Button submit_bt;

    /**
     * Read from the inputs at click time and kept in fields so the nested upload callbacks can
     * send them later.
     */
    private String phoneStr;
    private String problemStr;

    private LoadingDialog loadingDialog;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("意见反馈");
        // Created once here and shown in tijiao; each error and response path of the two requests
        // dismisses it.
        loadingDialog = new LoadingDialog(this, "正在提交。。。。");
        // Must follow the view injection above, since initChose uses the injected mGridView.
        initChose();
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        submit_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit_bt:
                phoneStr = phone_et.getText().toString().trim();
                problemStr = problem_et.getText().toString().trim();
                // Only the contact is required; an empty problem text is still submitted.
                if (TextUtils.isEmpty(phoneStr)) {
                    Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    tijiao();
                }
                break;
            default:
                break;
        }
    }

    private void tijiao() {
            // Keys are absolute paths, so two entries with the same path collapse into one upload
            // file; null entries in chosed are skipped.
            Map<String, File> fileMap = new HashMap<>();
            for (int i = 0; i < chosed.size(); i++) {
                if (chosed.get(i) != null) {
                    fileMap.put(chosed.get(i).path_absolute, new File(chosed.get(i).path_absolute));
                }
            }
            loadingDialog.show();
            // Upload the images first, then submit the feedback with the server's image response
            OkHttpUtils.post()
                    .url("http://api.example/ashx/ImgUploadHandler.ashx")
                    .files("file", fileMap)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // An upload failure only logs and hides the dialog; no feedback
                            // request is sent and the user sees no message.
                            Log.i("TAG", e.getMessage());
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The upload's raw response string is forwarded unchanged as
                            // feedbackimg; this second request also runs when fileMap was empty.
                            OkHttpUtils.post()
                                    .url("http://api.example/ashx/feedbackHandler.ashx")
                                    .addParams("action", "Insert")
                                    .addParams("feedbackzh", phoneStr)
                                    .addParams("feedbackwt", problemStr)
                                    .addParams("feedbackimg", response)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            loadingDialog.dismiss();
                                            Toast.makeText(FeedBackActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            loadingDialog.dismiss();
                                            // A body of "0" means the server rejected it; any
                                            // other body counts as success, after which only the
                                            // problem field is cleared while the contact and
                                            // photos stay.
                                            if (response.equals("0")) {
                                                Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                                            } else {
                                                problem_et.setText("");
                                                Toast.makeText(FeedBackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    });
    }

    private void initChose() {
        // The limit of 9 and the placeholder label are handed to the adapter, which decides how
        // they are shown.
        cadapter = new ChoseAdapter(this, ChoseLimit, "图片选填");
        cadapter.setHideDel(false);
        mGridView.setAdapter(cadapter);
        cadapter.setRemove(new ChoseAdapter.RemoveLister() {
            @Override
            public void remove(String path) {
                map_upload.remove(path);
            }
        });
        mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // A position equal to chosed.size() is the slot just past the last chosen photo;
                // with 2 photos chosen, tapping position 2 opens the camera/album sheet, while
                // positions 0 and 1 only check the storage state.
                if (position == chosed.size()) {
                    // The activity itself is passed as the sheet's item listener, so a choice
                    // lands in onItemClick(Object, int) below.
                    alertView2 = new AlertView(null, null, "取消", new String[]{"拍照", "从相册获取"}, null,
                            FeedBackActivity.this, AlertView.Style.ActionSheet, FeedBackActivity.this).setCancelable(true);

                    alertView2.show();
                } else {
                    String sdcardState = Environment.getExternalStorageState();
                    if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                        Toast.makeText(FeedBackActivity.this, "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    public static final int TAKE_PICTURE = 50;

    public static final int ACTION_PICK = 51;


    private AlertView alertView2;

    /**
     * 图片选框
     */
    @ViewInject(R.id.publish_listview)
    private HorizontalListView mGridView;

    public Uri photoUri;

    public ChoseAdapter cadapter;
    /**
     * Records the target file of the pending camera shot so onActivityResult can add it once the
     * camera returns RESULT_OK.
     */
    public String photopath = "";
    public String zoompath = "";
    public int ChoseLimit = 9;
    /**
     * The single list of picked photos: the adapter displays it, tijiao uploads it, and
     * onActivityResult rewrites or extends it.
     */
    public ArrayList<PhotoInfo> chosed = new ArrayList<PhotoInfo>();

    private Map<String, String> map_upload = new HashMap<String, String>();

    private List<String> up_list = new ArrayList<String>();

    @Override
    public void onItemClick(Object dialog, int position) {
        // The sheet is dismissed before the check, so cancel also closes it.
        alertView2.dismiss();
        if (dialog.equals(alertView2) && position != AlertView.CANCELPOSITION) {
            // Index 0 is "拍照" and any other non-cancel index is the album, matching the order of
            // the array passed when the sheet was built.
            if (position == 0) {
                // 相机
                selectPicFromCamera();
            } else { // 相册
                // The current photos are passed to the picker so it can show them as already
                // selected; its result then replaces the whole list.
                ArrayList<String> mSelectedImg = new ArrayList<String>();
                List<PhotoInfo> allList = cadapter.getAll();
                if (allList != null && allList.size() > 0) {
                    for (PhotoInfo photoInfo : allList) {
                        mSelectedImg.add(photoInfo.path_absolute);
                    }
                }
                Intent intent = new Intent(this, MultipleChoiceImageActivity.class);
                intent.putExtra("mSelectedImg", mSelectedImg);
                // The picker's resultCode constant also serves as the request code here;
                // onActivityResult matches the picker by result code, not request code.
                startActivityForResult(intent, MultipleChoiceImageActivity.resultCode);
            }
        }
    }


    protected void selectPicFromCamera() {

        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 用户单击了从照相机获取
            File file;
            // Without mounted external storage no file is created and the camera is not started.
            String sdcardState = Environment.getExternalStorageState();
            // 判断SDcard是否存在
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // 创建目录
                File fileDir = new File(Environment.getExternalStorageDirectory()
                        + "/formats/");
                if (!fileDir.exists())
                    fileDir.mkdirs();
                // 放置在SDcard上
                file = new File(Environment.getExternalStorageDirectory()
                        + "/formats/" + System.currentTimeMillis()
                        + ".JPEG");

            } else {
                file = null;
                ToastUtil.showToast(this, "SDcard不存在，无法拍照！");
            }
            if (file != null) {
                // Saved before launching because the returned intent is not read for the image;
                // the camera writes to this path through EXTRA_OUTPUT.
                photopath = file.getPath();
                photoUri = Uri.fromFile(file);
                // 指定图片输出路径
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 进入相机
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker branch: a non-empty returned list replaces chosed entirely; an empty or missing
        // list leaves the current photos as they are.
        if (resultCode == MultipleChoiceImageActivity.resultCode
                && data != null) {
            ArrayList<String> mSelectedImg = (ArrayList<String>) data
                    .getSerializableExtra("ImgSelected");
            if (mSelectedImg != null && mSelectedImg.size() > 0) {
                chosed.clear();
                for (String filePath : mSelectedImg) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.path_absolute = filePath;
                    chosed.add(photo);
                }
                cadapter.refresh(chosed);
            }

        }

        // Camera branch: the photo at photopath is appended to the existing selection rather than
        // replacing it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:

                    PhotoInfo photo = new PhotoInfo();
                    photo.path_absolute = photopath;
                    chosed.add(photo);
                    cadapter.refresh(chosed);
                    break;
            }
        }
    }
}
