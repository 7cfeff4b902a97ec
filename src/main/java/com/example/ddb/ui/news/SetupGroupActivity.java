/*
 * Builds a new group from a photo, name, address and description and posts it to the groups
 * handler with action "Insert". A chosen or captured photo is shown at once and uploaded right
 * away by postHeadImg, whose reply string is kept in groupsimg and later sent as the image
 * reference. The location comes from a single high-accuracy AMap fix started in setView, or from
 * AddressActivity's result. Both write address_tv and the groupsjd (longitude) and groupswd
 * (latitude) strings. Tapping the right title text checks the fields in order before sending, and
 * the screen closes on a reply of "1".
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.util.CommonUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setup_group)
public class SetupGroupActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        OnDismissListener, AMapLocationListener {

    @ViewInject(R.id.setup_group_photo_layout)
    private FrameLayout photo_layout;
    @ViewInject(R.id.setup_group_photo_img)
    private CircleImageView photo_img;
    @ViewInject(R.id.setup_group_name_et)
    private EditText name_et;
    @ViewInject(R.id.setup_group_address_layout)
    private RelativeLayout address_layout;
    @ViewInject(R.id.setup_group_address_tv)
    private TextView address_tv;
    @ViewInject(R.id.setup_group_desc_et)
    private EditText desc_et;
    /**
     * Target file for the camera request, kept as a field because onActivityResult for request 2
     * reads the image back from it.
     */
    protected File cameraFile;
    /**
     * Server reply from the latest photo upload. It is null while an upload is pending or after a
     * failed or "0" reply, and the submit check stops on it.
     */
    private String groupsimg;
    private String groupNameStr;
    private String groupAddressStr;
    private String groupDescStr;
    /**
     * Longitude and latitude as decimal strings; whichever arrives last, the location fix or the
     * AddressActivity result, sets them.
     */
    private String groupsjd;
    private String groupswd;

    private LoadingDialog loadingDialog;

    /**
     * Created and started by initMap from setView, and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("创建团");
        setRightText("完成");
        setRightTextVisibility(View.VISIBLE);
        // Starts locating right away, so a fix may fill address_tv before the user opens the
        // address picker.
        initMap();
        loadingDialog = new LoadingDialog(this, "正在创建.....");
    }

    private void initMap() {
        mLocationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);//只获取一次定位结果
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(this);
        // Because of one-shot mode, onLocationChanged gets a single result from this start call.
        mLocationClient.startLocation();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        photo_layout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        address_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_group_address_layout:
                // onActivityResult matches request code 10003 and reads the "address", "groupsjd"
                // and "groupswd" extras from the reply.
                startActivityForResult(new Intent(this, AddressActivity.class).putExtra("type", 0), 10003);
                break;
            case R.id.tv_right:
                groupNameStr = name_et.getText().toString().trim();
                groupAddressStr = address_tv.getText().toString().trim();
                groupDescStr = desc_et.getText().toString().trim();

                // The checks run in this order and stop at the first failure. A photo whose upload
                // failed has had its drawable cleared, so it stops here. A photo still uploading,
                // or one the server answered with "0", has a drawable but no groupsimg and stops
                // at the next check.
                if (photo_img.getDrawable() == null) {
                    Toast.makeText(this, "头像不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(groupsimg)) {
                    Toast.makeText(this, "图片上传中...", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(groupNameStr)) {
                    Toast.makeText(this, "团名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(groupAddressStr)) {
                    Toast.makeText(this, "团位置不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(groupDescStr)) {
                    Toast.makeText(this, "团简介不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    Map<String, String> params = new HashMap<>();
                    params.put("action", "Insert");
                    params.put("groupsimg", groupsimg);
                    // The creator id is taken from the logged-in user held by mApplication and
                    // sent as text.
                    params.put("groupscsr", mApplication.mUser.getId() + "");
                    params.put("groupsmc", groupNameStr);
                    params.put("groupsadd", groupAddressStr);
                    params.put("groupsjj", groupDescStr);
                    // These can still be null if neither the location fix nor the address picker
                    // has reported, because only the address text is checked.
                    params.put("groupsjd", groupsjd);
                    params.put("groupswd", groupswd);
                    // Both callbacks below dismiss the dialog, so it closes whether the request
                    // succeeds or fails.
                    loadingDialog.show();
                    OkHttpUtils.post()
                            .url("http://api.example/ashx/groupsHandler.ashx")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(SetupGroupActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    loadingDialog.dismiss();
                                    // Only the exact reply "1" counts as success. Any other text
                                    // shows the failure toast and keeps the form filled for
                                    // another try.
                                    if (response.equals("1")) {
                                        finish();
                                        Toast.makeText(SetupGroupActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(SetupGroupActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                break;
            case R.id.setup_group_photo_layout:
                // Action sheet whose item 0 is the camera and item 1 the gallery. onItemClick
                // handles both, and the cancel button reports CANCELPOSITION.
                new AlertView(null, null, "取消", new String[]{"拍照", "手机相册"},
                        null, this, AlertView.Style.ActionSheet, this).setOnDismissListener(this).setCancelable(true).show();
                break;
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        if (position != AlertView.CANCELPOSITION) {
            if (position == 0) {
                selectPicFromCamera();
            } else if (position == 1) {
                selectPicFromLocal();
            }
        }
    }

    protected void selectPicFromCamera() {
        // Without external storage the camera is not started, and cameraFile keeps its earlier
        // value.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // The name joins the chat user id and the current milliseconds, so each capture gets its
        // own file. mkdirs creates the image folder before the camera app writes into it.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                2);
    }

    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image picker is used; newer versions pick straight from the
        // external images collection. Both answer with request code 1.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address reply is handled before the resultCode check, so any non-null data from
        // request 10003 overwrites the address and coordinates. A missing extra sets its value to
        // null.
        if (requestCode == 10003 && data != null) {
            address_tv.setText(data.getStringExtra("address"));
            groupsjd = data.getStringExtra("groupsjd");
            groupswd = data.getStringExtra("groupswd");
        }
        if (resultCode == RESULT_OK) {
            // The result intent is not used for the camera; the image is read from cameraFile,
            // which was set before launch.
            if (requestCode == 2) {
                if (cameraFile != null && cameraFile.exists()) {
                    CommonUtil.setImageView(SetupGroupActivity.this, cameraFile.getAbsolutePath(), R.mipmap.touxiang, 0, photo_img);
                    postHeadImg(cameraFile);
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The picked URI is turned into a file path through the MediaStore DATA
                        // column, so the file itself can be uploaded.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            // Both a null path and the literal text "null" count as not found.
                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            CommonUtil.setImageView(SetupGroupActivity.this, picturePath, R.mipmap.touxiang, 0, photo_img);
                            postHeadImg(new File(picturePath));
                        } else {
                            // When the query gives no cursor, the URI's own path is tried as a
                            // file path, which covers file URIs.
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            CommonUtil.setImageView(SetupGroupActivity.this, file.getAbsolutePath(), R.mipmap.touxiang, 0, photo_img);
                            postHeadImg(file);
                        }

                    }
                }

            }
        }
    }

    /**
     * 提交头像
     */
    private void postHeadImg(File file) {
        // Clearing the previous reference first makes submission wait for this upload's reply
        // instead of reusing the earlier picture's reference.
        groupsimg = null;
        OkHttpUtils
                .post()
                .addFile("file", file.getName(), file)
                .url("http://api.example/ashx/ImgUploadHandler.ashx")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG", String.valueOf(e.getMessage()));
                        // 上传失败：去掉图片，重新选择
                        Glide.clear(photo_img);
                        photo_img.setImageDrawable(null);
                        Toast.makeText(SetupGroupActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", response);
                        // Any reply other than "0" is stored as it came and becomes the groupsimg
                        // value of the Insert request.
                        if (!response.equals("0")) {
                            groupsimg = response;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client that initMap created.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix that arrives after the user picked an address in AddressActivity replaces that
        // address and its coordinates. A longitude of 116.39, for example, is stored as "116.39".
        if(aMapLocation!=null){
            address_tv.setText(aMapLocation.getAddress());
            groupsjd = aMapLocation.getLongitude()+"";
            groupswd = aMapLocation.getLatitude()+"";
        }
    }
}
