/*
 * Lets the signed-in user view and edit their profile: setData fills the labels from the
 * application's cached user object. Row clicks either open an AlertView action sheet (photo
 * source, gender, or a number wheel for age, height and weight) or start another activity for the
 * text and tag fields. Sheet choices go through onItemClick to chageMessage, which posts them to
 * the user-info handler and, on any reply other than "0", updates the label, the cached user and
 * the JSON copy saved under "user". A new avatar takes two requests in order: postHeadImg uploads
 * the file, and initeditHeadImg then sends the upload's reply as the new image value. On back, a
 * "GEXING" broadcast carries any interest or gexing text returned from InterestActivity.
 */
package com.example.ddb.ui.mine;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.ui.news.RevisionsActivity;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.view.wheelview.WheelView;
import com.example.ddb.view.wheelview.adapter.NumericWheelAdapter;
import com.google.gson.Gson;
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

/*
* 我的——个人信息
*/
@ContentView(R.layout.activity_minemessage)
public class MineMessageActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener{
    @ViewInject(R.id.mine_message_nick_layout)
    private RelativeLayout nick_layout;
    @ViewInject(R.id.mine_message_nick_tv)
    private TextView nick_tv;
    @ViewInject(R.id.mine_message_age_layout)
    private RelativeLayout age_layout;
    @ViewInject(R.id.mine_message_age_tv)
    private TextView age_tv;
    @ViewInject(R.id.mine_message_gender_layout)
    private RelativeLayout gender_layout;
    @ViewInject(R.id.mine_message_gender_tv)
    private TextView gender_tv;
    @ViewInject(R.id.mine_message_interest_layout)
    private RelativeLayout interest_layout;
    @ViewInject(R.id.mine_message_interest_tv)
    private TextView interest_tv;
    @ViewInject(R.id.mine_message_signed_layout)
    private RelativeLayout signed_layout;
    @ViewInject(R.id.mine_message_signed_tv)
    private TextView signed_tv;
    @ViewInject(R.id.mine_message_height_layout)
    private RelativeLayout height_layout;
    @ViewInject(R.id.mine_message_height_tv)
    private TextView height_tv;
    @ViewInject(R.id.mine_message_weight_layout)
    private RelativeLayout weight_layout;
    @ViewInject(R.id.mine_message_weight_tv)
    private TextView weight_tv;
    @ViewInject(R.id.mine_message_gexing_layout)
    private RelativeLayout gexing_layout;
    @ViewInject(R.id.mine_message_gexing_tv)
    private TextView gexing_tv;
    @ViewInject(R.id.mine_message_head_img)
    private CircleImageView head_img;

    //选择头像的
    private AlertView photoAlertView;
    //选择性别的
    private AlertView genderAlertView;
    //选择年龄的
    private AlertView ageAlertView;
    /**
     * Rebuilt on every age-row click; onItemClick reads its current index when the sheet's single
     * confirm button is pressed.
     */
    private WheelView ageWheel;
    //选择身高的
    private AlertView heightAlertView;
    /**
     * Rebuilt on every height-row click and read by onItemClick the same way as ageWheel.
     */
    private WheelView heightWheel;
    //选择体重的
    private AlertView weightAlertView;
    /**
     * Rebuilt on every weight-row click and read by onItemClick the same way as ageWheel.
     */
    private WheelView weightWheel;
    //拍照的file
    private File cameraFile;
    //pic地址
    private String headimg;
    @ViewInject(R.id.ib_back)
    private ImageButton ib_back;

    @Override
    public void setView(Bundle savedInstanceState) {
        // Injection has to come first: the @ViewInject fields stay null until it runs, and setData
        // and the back-button listener below use them.
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("修改个人信息");
        setData();
        // Handles back by calling onBackPressed and then sending a "GEXING" broadcast with
        // whatever tag texts onActivityResult collected.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                Intent intent = new Intent("GEXING");
                // xq and gexing start as "" and are set only from InterestActivity results, so an
                // extra is added only for a field the user came back from.
                if (!xq.trim().equals("")){
                    intent.putExtra("xq",xq);
                }
                if(!gexing.trim().equals("")){
                    intent.putExtra("gexing",gexing);
                }
                sendBroadcast(intent);
            }
        });
    }

    private void setData(){
        // The avatar is loaded from the server base address plus the user's stored image path,
        // with R.mipmap.touxiang as the placeholder; the other rows show the cached user fields as
        // they are.
        CommonUtil.setImageView(MineMessageActivity.this,"http://ddbapp.example/" + DDBApplication.getInstance().mUser.getUimg(),R.mipmap.touxiang,0,head_img);
        nick_tv.setText(mApplication.mUser.getUnic());
        gender_tv.setText(mApplication.mUser.getUxingb());
        age_tv.setText(mApplication.mUser.getUnianl());
        interest_tv.setText(mApplication.mUser.getUxingq());
        signed_tv.setText(mApplication.mUser.getUqianm());
        height_tv.setText(mApplication.mUser.getUsheng());
        weight_tv.setText(mApplication.mUser.getUtiz());
        gexing_tv.setText(mApplication.mUser.getUgex());
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // The avatar and every editable row route to this activity's onClick, which switches on
        // the view id.
        head_img.setOnClickListener(this);
        nick_layout.setOnClickListener(this);
        age_layout.setOnClickListener(this);
        gender_layout.setOnClickListener(this);
        interest_layout.setOnClickListener(this);
        signed_layout.setOnClickListener(this);
        height_layout.setOnClickListener(this);
        weight_layout.setOnClickListener(this);
        gexing_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_message_head_img:    //头像
                // The two items arrive in onItemClick as positions 0 (camera) and 1 (gallery); the
                // new sheet is kept in a field so onItemClick can tell which sheet fired.
                photoAlertView = new AlertView(null,null,"取消",
                        new String[] {"拍照","从相册获取"} , null,this,
                        AlertView.Style.ActionSheet, this).setCancelable(true);
                photoAlertView.show();
                break;
            case R.id.mine_message_nick_layout: //昵称
                // Request code 10005 is matched in onActivityResult, which shows the "mine_nick"
                // extra returned; the user id and current nickname go along as extras.
                startActivityForResult(new Intent(this,RevisionsActivity.class).putExtra("type","mine_nick").putExtra("id",mApplication.mUser.getId()).putExtra("text",mApplication.mUser.getUnic()), 10005);
                break;
            case R.id.mine_message_gender_layout:   //性别
                // Gender items arrive in onItemClick as position 0 ("男") and 1 ("女").
                genderAlertView = new AlertView(null,null,"取消",new String[] {"男","女"},null,this, AlertView.Style.ActionSheet, this).setCancelable(true);
                genderAlertView.show();
                break;
                //年龄
            case R.id.mine_message_age_layout:
                // The sheet has one button, so confirming is always position 0; the value comes
                // from the wheel attached below, not from the button.
                ageAlertView = new AlertView(null,null,"取消",new String[] {"确定"},null,this, AlertView.Style.ActionSheet, this).setCancelable(true);
                ageWheel = new WheelView(this);
                ageWheel.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

                // Index 0 of this adapter is 5, so onItemClick adds 5 to the wheel's current item:
                // index 13 gives age 18. The "%02d" format shows 5 as "05" on the wheel only.
                NumericWheelAdapter adapter = new NumericWheelAdapter(this, 5, 60,"%02d");
                adapter.setLabel("岁");
                ageWheel.setViewAdapter(adapter);
                ageWheel.setVisibleItems(7);
                // Cyclic, so scrolling past 60 wraps back to 5; the index stays within 0..55
                // either way.
                ageWheel.setCyclic(true);
                ageAlertView.addExtView(ageWheel);
                ageAlertView.show();
                break;
                //兴趣
            case R.id.mine_message_interest_layout:
                // Request codes 10007 and 4001 both open InterestActivity, told apart by the
                // "type" extra; their results fill xq and gexing respectively.
                startActivityForResult(new Intent(this,InterestActivity.class).putExtra("interest",mApplication.mUser.getUxingq()).putExtra("type","xingqu"), 10007);
                break;
            case R.id.mine_message_gexing_layout:
                startActivityForResult(new Intent(this,InterestActivity.class).putExtra("interest",mApplication.mUser.getUgex()).putExtra("type","gexing"), 4001);
                break;
                //个性签名
            case R.id.mine_message_signed_layout:
                // Request code 10006 brings the new signature back in the "mine_signed" extra.
                startActivityForResult(new Intent(this,RevisionsActivity.class).putExtra("type","mine_signed").putExtra("id",mApplication.mUser.getId()).putExtra("text",mApplication.mUser.getUqianm()), 10006);
                break;
                //身高
            case R.id.mine_message_height_layout:
                heightAlertView = new AlertView(null,null,"取消",new String[] {"确定"},null,this, AlertView.Style.ActionSheet, this).setCancelable(true);
                heightWheel = new WheelView(this);
                heightWheel.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
                // Range 100 to 250 cm; onItemClick adds 100 to the index, so index 70 gives 170.
                NumericWheelAdapter hadapter = new NumericWheelAdapter(this, 100, 250,"%02d");
                hadapter.setLabel("cm");
                heightWheel.setViewAdapter(hadapter);
                heightWheel.setVisibleItems(7);
                heightWheel.setCyclic(true);
                heightAlertView.addExtView(heightWheel);
                heightAlertView.show();
                break;
                //体重
            case R.id.mine_message_weight_layout:
                weightAlertView = new AlertView(null,null,"取消",new String[] {"确定"},null,this, AlertView.Style.ActionSheet, this).setCancelable(true);
                weightWheel = new WheelView(this);
                weightWheel.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
                // Range 25 to 100 kg; onItemClick adds 25 to the index, so index 40 gives 65.
                NumericWheelAdapter wadapter = new NumericWheelAdapter(this, 25, 100,"%02d");
                wadapter.setLabel("kg");
                weightWheel.setViewAdapter(wadapter);
                weightWheel.setVisibleItems(7);
                weightWheel.setCyclic(true);
                weightAlertView.addExtView(weightWheel);
                weightAlertView.show();
                break;
        }
    }

    @Override
    public void onItemClick(Object source, int position) {
        // The user id goes into every request; the "action" value picks which field the handler
        // changes.
        Map<String,String> params = new HashMap<String,String>();
        params.put("id",mApplication.mUser.getId()+"");
        // Each branch compares source with the sheet last shown for that field, and a cancel tap
        // (CANCELPOSITION) on any sheet falls through every branch without a request.
        if(source.equals(genderAlertView) && position != AlertView.CANCELPOSITION){
            params.put("action","editxb");
            if(position==0){
                params.put("uxingb","男");
                chageMessage(params,gender_tv,"男");
            }else{
                params.put("uxingb","女");
                chageMessage(params,gender_tv,"女");
            }
        }else if(source.equals(ageAlertView) && position != AlertView.CANCELPOSITION){
            if(position==0){
                params.put("action","editnl");
                // The value sent is the plain sum, so index 0 sends "5", not the wheel's formatted
                // "05"; the same string becomes the label text.
                params.put("unianl",(5+ageWheel.getCurrentItem())+"");
                chageMessage(params,age_tv,(5+ageWheel.getCurrentItem())+"");
            }
        }else if(source.equals(heightAlertView) && position != AlertView.CANCELPOSITION){
            if(position==0){
                params.put("action","editsg");
                params.put("usheng",(100+heightWheel.getCurrentItem())+"");
                chageMessage(params,height_tv,(100+heightWheel.getCurrentItem())+"");
            }
        }else if(source.equals(weightAlertView) && position != AlertView.CANCELPOSITION){
            if(position==0){
                params.put("action","edittz");
                params.put("utiz",(25+weightWheel.getCurrentItem())+"");
                chageMessage(params,weight_tv,(25+weightWheel.getCurrentItem())+"");
            }
        }else if(source.equals(photoAlertView) && position != AlertView.CANCELPOSITION){
            if(position == 0){
               // Position 0 is "拍照"; any other position is "从相册获取".
               selectPicFromCamera();
            }else{
                selectPicFromLocal();
            }
        }
    }

    /*
    * 修改信息
    */
    public void chageMessage(Map<String,String> params,final TextView textView,final String text){
        // Posts the params as a form; the label to update and its new text travel with the call so
        // the callback knows what to change.
        OkHttpUtils.post().url("http://ddbapp.example/ashx/UserInfoHandler.ashx")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(MineMessageActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                // Only the literal reply "0" counts as failure here and shows nothing, while a
                // network error shows the failure toast.
                if (!response.equals("0")){
                    textView.setText(text);
                    // Identity comparison against the injected views picks the setter; any other
                    // label passed in updates only the screen, not mUser.
                    if (textView == age_tv){
                        mApplication.mUser.setUnianl(text);
                    }else if (textView == gender_tv){
                        mApplication.mUser.setUxingb(text);
                    }else if (textView == height_tv){
                        mApplication.mUser.setUsheng(text);
                    }else if (textView == weight_tv){
                        mApplication.mUser.setUtiz(text);
                    }
                    // The whole user object is re-serialised with Gson and stored under "user", so
                    // the change outlives the in-memory application object.
                    SharePreUtil.putMessage(MineMessageActivity.this, "user", new Gson().toJson(mApplication.mUser));
                }
            }
        });
    }

    /**
     * Both start empty and are filled only by InterestActivity results; the back-button handler
     * sends each as an extra only when it is non-blank.
     */
    String xq = "";
    String gexing = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The text-edit results check only that data is present, not resultCode, so any returned
        // intent updates its label.
        if (requestCode == 10005 && data!=null) {  //昵称
            nick_tv.setText(data.getStringExtra("mine_nick"));
        }
        if (requestCode == 10006 && data!=null) {  //个人签名
            signed_tv.setText(data.getStringExtra("mine_signed"));
        }
        if (requestCode == 10007 && data!=null) {  //兴趣
            xq = data.getStringExtra("interest");
            interest_tv.setText(data.getStringExtra("interest"));
        }
        if (requestCode == 4001 && data!=null) {
            gexing = data.getStringExtra("gexing");
            gexing_tv.setText(data.getStringExtra("gexing"));
        }
        // Image results, by contrast, need RESULT_OK; request code 2 comes from
        // selectPicFromCamera and 1 from selectPicFromLocal.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) { // 拍照
                // The camera writes to the file named in EXTRA_OUTPUT and returns no path, so the
                // path comes from cameraFile, set before launch.
                if (cameraFile != null && cameraFile.exists()){
                    CommonUtil.setImageView(this, cameraFile.getAbsolutePath(), R.mipmap.touxiang, 0, head_img);
                    postHeadImg(cameraFile);
                }
            } else if (requestCode == 1) { // 本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Resolves the picked URI to a filesystem path through the MediaStore DATA
                        // column, because postHeadImg uploads a File.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            // Both a null column value and the string "null" count as no file: a
                            // centred toast is shown and nothing is uploaded.
                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            CommonUtil.setImageView(this, picturePath, R.mipmap.touxiang, 0, head_img);
                            postHeadImg(new File(picturePath));
                        } else {
                            // With no cursor the URI's own path is taken as a file path; if no
                            // such file exists, the same toast is shown instead of uploading.
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            CommonUtil.setImageView(this, file.getAbsolutePath(), R.mipmap.touxiang, 0, head_img);
                            postHeadImg(file);
                        }
                    }
                }
            }
        }
    }

    /*
    * 修改头像
    */
    private void postHeadImg(File f){
        // Uploads the image as multipart field "file"; any reply other than "0" is kept in headimg
        // and triggers initeditHeadImg. Errors are only logged.
        OkHttpUtils.post().addFile("file", f.getName(), f)
                .url("http://ddbapp.example/ashx/ImgUploadHandler.ashx")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("TAG",e.getMessage());
            }
            @Override
            public void onResponse(String response) {
                Log.i("TAG",response);
                if (!response.equals("0")){
                    headimg = response;
                    initeditHeadImg();
                }
            }
        });
    }

    private void initeditHeadImg(){
        // Second step of the avatar change, sending headimg with action "editimg"; it has to
        // follow the upload because headimg is set only by that reply.
        OkHttpUtils.post().url("http://ddbapp.example/ashx/UserInfoHandler.ashx")
                .addParams("action","editimg")
                .addParams("uimg",headimg)
                .addParams("id",mApplication.mUser.getId()+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }
            @Override
            public void onResponse(String response) {
                // Unlike chageMessage, success here needs the exact reply "1"; only then are the
                // cached user and its saved JSON updated.
                if (response.equals("1")){
                    mApplication.mUser.setUimg(headimg);
                    SharePreUtil.putMessage(MineMessageActivity.this,"user",new Gson().toJson(mApplication.mUser));
                    Toast.makeText(MineMessageActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MineMessageActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    protected void selectPicFromCamera() {
        // Without external storage there is nowhere to write the photo, so the camera is not
        // started.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name joins the current chat user id with the time in milliseconds, e.g. user "u1" at
        // 1000 ms gives "u11000.jpg", so each shot gets a new file.
        cameraFile = new File(PathUtil.getInstance().getImagePath(),
                EMClient.getInstance().getCurrentUser()
                        + System.currentTimeMillis() + ".jpg");
        // The image directory may not exist yet, and the camera needs the parent folder to write
        // into.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                2);
    }

    /**
     * select local image
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a generic content chooser filtered to images is used; from KitKat on, the
        // picker targets the external MediaStore images collection. Both results arrive under
        // request code 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }
}
