/*
 * Lets the user compose and post a sports feed entry made of text with emoji, up to nine photos,
 * an optional detected address and, in mode 3, a topic and a run record. setView reads the launch
 * extras, builds the emoji menu, starts a one-shot location request and binds the photo strip to
 * the chosed list. Publishing goes through a confirm dialog whose answer decides whether the
 * address is sent. fabu then uploads every chosen photo in one multipart request and posts the
 * text fields, together with the upload response string, to a second endpoint. onActivityResult
 * feeds results from the topic list, the image picker and the camera back into chosed and the
 * run-record views.
 */
package com.example.ddb.ui.sports;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.adapter.BitmapAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.HistoryModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.ui.active.TopicListActivity;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.TimeUtil;
import com.example.ddb.util.ToastUtil;
import com.example.ddb.view.multiplechoice.ChoseAdapter;
import com.example.ddb.view.multiplechoice.HorizontalListView;
import com.example.ddb.view.multiplechoice.MultipleChoiceImageActivity;
import com.example.ddb.view.multiplechoice.PhotoInfo;
import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布动态界面的Activity
 */
@ContentView(R.layout.activity_release)
public class ReleaseActivity extends BaseActivity implements View.OnClickListener
        , OnItemClickListener, AdapterView.OnItemClickListener,AMapLocationListener {

    @ViewInject(R.id.publish_listview)
    private HorizontalListView mGridView;
    @ViewInject(R.id.release_edit)
    private EditText mContent;
    @ViewInject(R.id.release_expression_img)
    private ImageView expression_img;
    @ViewInject(R.id.release_emojicon)
    private EaseEmojiconMenuBase emojiconMenu;
    @ViewInject(R.id.release_select_layout)
    private FrameLayout select_layout;
    @ViewInject(R.id.release_select_tv)
    private TextView select_tv;
    @ViewInject(R.id.release_select_run_layout)
    private LinearLayout run_layout;
    @ViewInject(R.id.release_select_run_img)
    private ImageView run_img;
    @ViewInject(R.id.release_select_distance_tv)
    private TextView distance_tv;
    @ViewInject(R.id.release_select_usetime_tv)
    private TextView usetime_tv;
    @ViewInject(R.id.release_address_tv)
    private TextView address_tv;
    @ViewInject(R.id.release_address_layout)
    private LinearLayout address_layout;
    private String content;
    private AlertView alertView1;
    private AlertView alertView2;
    private AlertView alertView3;
    private String file;
    /**
     * Launch mode from the "type" extra, default 2. Mode 2 hides both the photo strip and the
     * topic row, mode 1 shows only the strip, and mode 3 shows both and reads the topic id. The
     * mode also picks the server action in fabu.
     */
    private int type;
    /**
     * Topic id, read only in mode 3; it is handed to TopicListActivity and sent as sportsactive.
     */
    private String id;
    private HistoryModel historyModel;
    /**
     * Raw JSON of the run record returned by TopicListActivity; it is sent unchanged as
     * sportsydjl, or as an empty string when none was picked.
     */
    private String historyStr;
    List<EaseEmojiconGroupEntity> emojiconGroupList;
    /**
     * Backs bitmapAdapter: real files first, then a null entry standing for the add slot, which is
     * kept only while photonum is below 9.
     */
    private List<File> files = new ArrayList<File>();// 相册图片
    private BitmapAdapter bitmapAdapter;
    /**
     * Static, so it is shared by every instance and survives until onDestroy resets it. It counts
     * the real files in files and is therefore also the index of the null placeholder.
     */
    public static int photonum = 0;
    public static final int TAKE_PICTURE = 50;
    public static final int ACTION_PICK = 51;
    private LoadingDialog loadingDialog;
    private File cameraFile;
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * True while the keyboard mode is active and the emoji menu is hidden; toggled by the
     * expression icon and by taps on the edit field.
     */
    private boolean isexperssion=true;

    public ChoseAdapter cadapter;
    public String photopath="";//原图路径

    public String zoompath="";//缩略图路径
    public int ChoseLimit=9;//限制数量

    public Uri photoUri;
    /**
     * Photos shown in the strip and uploaded by fabu; each path_absolute also serves as the key in
     * the upload file map.
     */
    public ArrayList<PhotoInfo> chosed=new ArrayList<PhotoInfo>();//选中显示

    /**
     * Entries are only removed here, by the strip's delete callback; nothing in this class adds to
     * it.
     */
    private Map<String,String> map_upload=new HashMap<>();//上传图片url

    private List<String> up_list=new ArrayList<>();//上传图片

    private String photoStr;

    @Override
    public void setView(Bundle savedInstanceState) {
        // Injection fills every @ViewInject field, so it must run before any view field below is
        // touched.
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("");
        setRightTextVisibility(View.VISIBLE);
        setRightText("发布");
        type = getIntent().getIntExtra("type", 2);
        if (type == 2) {
            select_layout.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
        } else if (type == 1) {
            select_layout.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            select_layout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            id = getIntent().getStringExtra("id");
        }
        // A file passed in by the caller is added as a real file ahead of the placeholder, and
        // chosen for upload like a picked photo.
        file = getIntent().getStringExtra("file");
        if (file!=null){
            photonum++;
            files.add(new File(file));
            PhotoInfo shot = new PhotoInfo();
            shot.path_absolute = file;
            chosed.add(shot);
        }
        // Add-photo placeholder at index photonum. For example, with one passed-in file, files
        // becomes [file, null] and photonum is 1.
        files.add(null);
        bitmapAdapter = new BitmapAdapter(this, files);
        loadingDialog = new LoadingDialog(this, "上传中....");

        emojiconMenu.setVisibility(View.GONE);
            // Builds a single default emoji group only once; the menu must be initialised with its
            // groups before the listener is set in processChatMenu.
            if(emojiconGroupList == null){
                emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
                emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(
                        EaseDefaultEmojiconDatas.getData())));
            }

            ((EaseEmojiconMenu) emojiconMenu).init(emojiconGroupList);


        // Menu listener, location request and photo strip are set up last, after the views have
        // been injected and the lists have been filled.
        processChatMenu();
        setUpMap();
        initChose();
    }





    /**
     * Connects the emoji menu to the text field: picking an emoji appends its rendered span at the
     * end of the text, and the menu's delete button acts like a backspace.
     */
    private void processChatMenu(){
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener(){

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Emojicons without emoji text are ignored, so nothing is appended for them.
                if(emojicon.getEmojiText()!=null){
                    mContent.append(EaseSmileUtils.getSmiledText(ReleaseActivity.this, emojicon.getEmojiText()));
                }
            }

            @Override
            public void onDeleteImageClicked() {
                // A synthetic DEL key press lets the EditText delete the character or emoji span
                // before the cursor, the same as a hardware backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.KEYCODE_ENDCALL);
                mContent.dispatchKeyEvent(event);
            }
        });
    }

    /**
     * Inserts at the cursor's selection start, unlike the emoji listener, which appends at the
     * end.
     */
    public void onTextInsert(CharSequence text){
        int start = mContent.getSelectionStart();
        Editable editable = mContent.getEditableText();
        editable.insert(start, text);
    }



    /**
     * Creates the location client in high-accuracy mode with this activity as listener and starts
     * it at once. onLocationChanged stops it after the first non-null fix, so the address is
     * filled in a single time.
     */
    private void setUpMap() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationClient.setLocationOption(locationOption);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }





    /**
     * Binds the horizontal strip to a ChoseAdapter capped at ChoseLimit (9) and showing the chosed
     * list. Deleting a photo in the adapter reports its path back through the remove callback.
     */
    private void initChose() {

        cadapter=new ChoseAdapter(this, ChoseLimit , "图片选填");
        cadapter.setHideDel(false);
        cadapter.refresh(chosed);
        mGridView.setAdapter(cadapter);
        cadapter.setRemove(new ChoseAdapter.RemoveLister() {

            @Override
            public void remove(String path) {
                // Drops the deleted photo's path from map_upload.
                map_upload.remove(path);

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                    // The adapter shows an add tile after the chosen photos, so a tap at index
                    // chosed.size() (e.g. index 2 with two photos) opens the camera/gallery sheet.
                    // A tap on an existing photo only checks that storage is mounted.
                    if (position == chosed.size()) {
                        alertView2 = new AlertView(null, null, "取消",
                                new String[]{"拍照", "从相册获取"},
                                null, ReleaseActivity.this,
                                AlertView.Style.ActionSheet, ReleaseActivity.this).setCancelable(true);

                        alertView2.show();
                    } else {
                        //检查sd是否可用
                        String sdcardState = Environment.getExternalStorageState();
                        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                            Toast.makeText(ReleaseActivity.this, "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                        }

                    }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // tvRight is the title bar's right text, set to the publish label in setView.
        tvRight.setOnClickListener(this);
        expression_img.setOnClickListener(this);
        mContent.setOnClickListener(this);
        select_tv.setOnClickListener(this);
    }

    /**
     * Posts the entry; flag true sends the detected address, false sends an empty one. Nothing
     * happens when there are no photos and the trimmed text is empty. Otherwise the photos are
     * uploaded first, and the second request is made only from the upload's success callback.
     */
    private void fabu(final boolean flag) {
        content = mContent.getText().toString().trim();
        //当内容为空并且没有图片的时候不让提交
        if (chosed.size()>0||!TextUtils.isEmpty(content))
        {
            //先上传图片，然后获取到图片的url
            Map<String,File> fileMap=new HashMap<>();
            // Map keys are the file paths, so two entries with the same path collapse into one
            // uploaded part; null entries are skipped.
            for(int i=0;i<chosed.size();i++){
                if (chosed.get(i)!=null){
                    fileMap.put(chosed.get(i).path_absolute,new File(chosed.get(i).path_absolute));
                }
            }
            // The dialog stays up across both requests and is dismissed in each error callback and
            // in the final success callback.
            loadingDialog.show();
            //获取到了图片的地址
            OkHttpUtils.post().url("http://ddbapp.example/ashx/ImgUploadHandler.ashx")
                    .files("file",fileMap).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("TAG",String.valueOf(e.getMessage()));
                    loadingDialog.dismiss();
                }

                @Override
                public void onResponse(final String response) {
                    Log.i("TAG",response);
                    Map<String,String> params=new HashMap<String,String>();
                    if (flag){
                            //公开位置
                        params.put("sportsadd", TextUtils.isEmpty(address_tv.getText().toString()) ?
                                    "" : address_tv.getText().toString());
                    }else{
                        //不公开位置信息
                        params.put("sportsadd","");
                    }
                    // The current user's id comes from the application object held by
                    // BaseActivity.
                    params.put("sportsuserID", mApplication.mUser.getId() + "");
                    params.put("sportscontent", content);
                    params.put("sportsimg", response);
                    //这里判断是从什么地方过来的
                    if (type==1||type==2){
                        params.put("action", "Insert");
                    }else{
                        params.put("action", "Insertyd");
                        params.put("sportsactive", id + "");
                        if (historyStr!=null)
                            params.put("sportsydjl", historyStr);
                        else
                            params.put("sportsydjl", "");
                    }

                    OkHttpUtils.post().url("http://ddbapp.example/ashx/sportsHandler.ashx").params(params).build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call,Exception e) {
                                    Log.i("TAG",String.valueOf(e.getMessage()));
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String response) {
                                    loadingDialog.dismiss();
                                    Log.i("TAG",response);
                                    // A body of exactly "0" means failure and keeps the screen
                                    // open; any other body counts as success and closes the
                                    // activity.
                                    if (response.equals("0")) {
                                        Toast.makeText(ReleaseActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ReleaseActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }
                            });
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Every click handled here goes through this switch on the view id.
        switch (v.getId()) {
            case R.id.tv_right:
                // An empty address means no location fix arrived, so the user is asked whether to
                // post without it. Otherwise the user is asked whether to make the address public.
                // Both dialogs answer through onItemClick(Object, int).
                if (address_tv.getText().toString().trim().equals("")){
                //如果定位失败了就提示发布
                    alertView1 = new AlertView("温馨提示", "未获取到您的位置信息，是否继续发布?",
                            "否", null, new String[]{"是"}, this, AlertView.Style.Alert, this);
                    alertView1.show();
                }else{
                    //如果成功了，就提示是否公开位置信息,和发布
                    alertView3 = new AlertView("温馨提示", "是否公开您的位置信息?",
                            "否", null, new String[]{"是"}, this, AlertView.Style.Alert, this);
                    alertView3.show();
                }
                break;
            case R.id.release_select_tv:
                // Request code 10009 is matched in onActivityResult to read the chosen run record.
                startActivityForResult(new Intent(ReleaseActivity.this, TopicListActivity.class).putExtra("id", id), 10009);
                break;
            case R.id.release_edit:
                // Tapping the text field while the emoji menu is open hides the menu; the
                // keyboard's own behaviour takes over.
                if (!isexperssion){
                    isexperssion=true;
                    emojiconMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.release_expression_img://点击表情 切换键盘按钮
                // Toggles between the emoji menu and the soft keyboard, hiding one before showing
                // the other and keeping isexperssion in step.
                if (isexperssion){
                    isexperssion=false;
                    CommonUtil.HideKeyboard(mContent);
                    emojiconMenu.setVisibility(View.VISIBLE);
                }else{
                    mContent.requestFocus();
                    CommonUtil.ShowKeyboard(mContent);
                    isexperssion=true;
                    emojiconMenu.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(Object source, int position) {
        if (source.equals(alertView2) && position != AlertView.CANCELPOSITION) {
            // In the photo sheet, 0 is the camera entry and 1 is the gallery entry.
            if (position == 0) {
                //拍照
               selectPicFromCamera();
            } else {
                //从相册获取
                   ArrayList<String> mSelectedImg = new ArrayList<String>();
                    // The current paths are passed to the picker so that it opens with them
                    // already selected and returns the whole selection.
                    List<PhotoInfo> allList = cadapter.getAll();
                    if (allList!=null&&allList.size()>0){
                        for (PhotoInfo photoInfo : allList) {
                            mSelectedImg.add(photoInfo.path_absolute);
                        }
                    }
                    Intent intent=new Intent(ReleaseActivity.this, MultipleChoiceImageActivity.class);
                    intent.putExtra("mSelectedImg", mSelectedImg);
                    // The picker's own resultCode constant doubles as the request code;
                    // onActivityResult matches it against the result code.
                    startActivityForResult(intent, MultipleChoiceImageActivity.resultCode);
            }
        }else if(source.equals(alertView1)&&position!=AlertView.CANCELPOSITION){
             // "是" in the no-location dialog posts without an address; cancel does nothing.
             if (position==0){
                 //不公开位置
                   fabu(false);
             }
        }else if (source.equals(alertView3)){
                 // The visibility dialog does not check for cancel, so any position other than 0,
                 // including cancel, posts without the address.
                 if (position==0){
                     //公开位置
                     fabu(true);
                 }else{
                     //不公开位置
                     fabu(false);
                 }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }




    /**
     * 从相机获取图片
     */
    protected void selectPicFromCamera() {
           try {

                   Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                   //检查sd是否可用
                   String sdcardState = Environment.getExternalStorageState();
                   File imagezip=null;
                   if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                       {
                           //保存图片地址
                           File gestureImgDir = new File(Environment.getExternalStorageDirectory()
                                   + "/formats/");
                           if (!gestureImgDir.exists()){
                               gestureImgDir.mkdirs();
                           }

                           imagezip = new File(Environment.getExternalStorageDirectory()
                                   + "/formats/" + System.currentTimeMillis() + ".JPEG" );
                       }


                   } else {
                       ToastUtil.showToast(this, "SDcard不存在，无法拍照！");
                   }
                   // The camera is only launched when storage was mounted and a target file was
                   // chosen.
                   if (imagezip!=null) {
                       photopath = imagezip.getPath();
                       photoUri = Uri.fromFile(imagezip);
                       openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                       startActivityForResult(openCameraIntent, TAKE_PICTURE);
                   }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 从图库获取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * 将配速（分钟）转化为 分'秒'' 格式的字符串
     * @param diffTime
     * @return
     */
    public  String getSpeed(String diffTime){
        int _time= (int) (60*Double.parseDouble(diffTime));
        int min=_time/60;
        int sec=_time%60;
        String realSec="";
        if (sec<10){
            realSec="0"+sec;
        }else{
            realSec=String.valueOf(sec);
        }
        return min+"'"+realSec+"''";
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from TopicListActivity with data swaps the topic prompt for the run-record
        // card.
        if (requestCode==10009){
            if (data != null) {
                //隐藏发动态图标
                select_tv.setVisibility(View.GONE);
                //显示历史记录界面
                run_layout.setVisibility(View.VISIBLE);
                //拿到含有详细跑步信息的字符串
                historyStr = data.getStringExtra("data");
                //获取到历史
                historyModel = GsonUtil.getObj(HistoryModel.class, historyStr);
                if (historyModel != null) {
                    //获取到图片信息
                    CommonUtil.setImageView(ReleaseActivity.this,"http://ddbapp.example/" + historyModel.getUrlimg(),
                            R.mipmap.touxiang, 0, run_img);
                    //获取到距离和平均配速
                    RunMessageModel runMessageModel = new Gson().fromJson(historyModel.getRunResult(), RunMessageModel.class);
                    distance_tv.setText("跑步" + runMessageModel.getDistance() + "km");
                    // The run time is multiplied by 1000 before being formatted by
                    // TimeUtil.convertUsedTime.
                    usetime_tv.setText("用时" + TimeUtil.convertUsedTime(runMessageModel.getRunTime() * 1000) +
                            "     平均配速" + getSpeed(runMessageModel.getDiffTime()));
                }
            }
        }
        //添加新照片
            if (resultCode==MultipleChoiceImageActivity.resultCode){
                if (data!=null){
                    //获取到新的图片
                    ArrayList<String> mSelectedImg= (ArrayList<String>) data.getSerializableExtra("ImgSelected");
                    if (mSelectedImg!=null&&mSelectedImg.size()>0){
                        //需要添加到界面了
                        chosed.clear();
                        for (String filePath : mSelectedImg) {
                            PhotoInfo photo = new PhotoInfo();
                            photo.path_absolute = filePath;
                            chosed.add(photo);
                        }
                        cadapter.refresh(chosed);
                    }
                }
            }

            // A successful camera shot adds the path chosen in selectPicFromCamera; the file
            // itself was written by the camera app.
            if (resultCode==RESULT_OK&&requestCode==TAKE_PICTURE){
                PhotoInfo photo = new PhotoInfo();
                photo.path_absolute = photopath;
                chosed.add(photo);
                cadapter.refresh(chosed);
            }

            if (resultCode == RESULT_OK) {

                // For any RESULT_OK, the placeholder at index photonum is removed first and
                // re-added after a new file. For example, files [null] with photonum 0 becomes []
                // and then, after a gallery pick, [pic, null] with photonum 1.
                files.remove(photonum);

                if (requestCode == 1 && data != null) { // 图库
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
                                null, null);
                        // 如果是直接从相册获取
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            // Both a null path and the literal string "null" count as a missing
                            // file; the method then returns before the placeholder is re-added.
                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(ReleaseActivity.this,
                                        R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            files.add(new File(picturePath));
                            photonum++;
                        } else {
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(ReleaseActivity.this,
                                        R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            files.add(file);
                            photonum++;
                        }
                    }

                }
                // Once nine files are held, no add placeholder is appended.
                if (photonum < 9)
                    files.add(null);
                bitmapAdapter.notifyDataSetChanged();
            }
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.onDestroy();
        photonum = 0;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The first non-null fix stops location updates, and its address text is what onClick
        // later checks to choose between the two dialogs.
        if (aMapLocation != null) {
            mLocationClient.stopLocation();
            address_tv.setText(aMapLocation.getAddress());
        }
    }

}
