/*
 * Offers ways to add contacts: three rows open SearchActivity with a "type" extra of "friends",
 * "group" or "phone", one opens group setup, and two send an invitation web page to WeChat or QQ
 * through ShareSDK. The invitation link comes from getShareUrl, which fetches the link list when
 * the screen is built and stores the first record's getRjfx value in down_load_app_url. The share
 * methods read that field at the moment of the tap. ShareSDK reports each share's outcome to the
 * three PlatformActionListener methods, which pack it into a Message and pass it through UIHandler
 * to handleMessage, where success and failure become toasts.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ShareModel;
import com.example.ddb.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_addfriend)
public class AddFriendActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
        Handler.Callback {
    //查找好友
    @ViewInject(R.id.addfriend_findfriend_layout)
    private RelativeLayout findfriend_layout;
    //查找群
    @ViewInject(R.id.addfriend_findgroup_layout)
    private RelativeLayout findgroup_layout;
    //电话通讯录
    @ViewInject(R.id.addfriend_findphone_layout)
    private RelativeLayout findphone_layout;
    //微信好友
    @ViewInject(R.id.addfriend_findweixin_layout)
    private RelativeLayout findweixin_layout;
    //QQ好友
    @ViewInject(R.id.addfriend_findqq_layout)
    private RelativeLayout findqq_layout;
    //建个群
    @ViewInject(R.id.addfriend_setupgroup_layout)
    private RelativeLayout setupgroup_layout;

    /**
     * Null until the fetch answers with a non-empty list; a share tapped before then is built with
     * a null link.
     */
    private  String  down_load_app_url;

    @Override
    public void setView(Bundle savedInstanceState) {
        // ShareSDK is initialised here, before any getPlatform call, since those happen only later
        // from onClick.
        ShareSDK.initSDK(this);
        new OnekeyShare();
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("添加");

        //获取下载连接
        getShareUrl();
    }

    private void getShareUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "GetAll");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://app.example/ashx/speedHandler.ashx");
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // "0" is treated as no data; any other body goes to Gson as a JSON array of
                // ShareModel, and only the first element's getRjfx value is kept.
                if (!response.equals("0")) {
                    Type type = new TypeToken<ArrayList<ShareModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<ShareModel> shareModels = gson.fromJson(response, type);
                    if (shareModels != null && shareModels.size() > 0) {
                        down_load_app_url = shareModels.get(0).getRjfx();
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
        findfriend_layout.setOnClickListener(this);
        findgroup_layout.setOnClickListener(this);
        findphone_layout.setOnClickListener(this);
        findweixin_layout.setOnClickListener(this);
        findqq_layout.setOnClickListener(this);
        setupgroup_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addfriend_findfriend_layout:
                startActivity(new Intent(this, SearchActivity.class).putExtra("type", "friends"));
                break;
            case R.id.addfriend_findgroup_layout:
                startActivity(new Intent(this, SearchActivity.class).putExtra("type", "group"));
                break;
            case R.id.addfriend_findphone_layout:
                startActivity(new Intent(this, SearchActivity.class).putExtra("type", "phone"));
                break;
            case R.id.addfriend_findweixin_layout:
                share_WxFriend();
                break;
            case R.id.addfriend_findqq_layout:
                share_QQFriend();
                break;
            case R.id.addfriend_setupgroup_layout:
                startActivity(new Intent(this, SetupGroupActivity.class));
                break;
        }
    }

    /**
     * Stored as fields so that the platform instance doing the share is the same one that holds
     * this activity as its action listener.
     */
    private Platform platform_wxFriend, platform_qqFriend;


    /**
     * WeChat receives the launcher icon as in-memory bitmap data, so the image path is set to null
     * and the link goes in through setUrl.
     */
    private void share_WxFriend() {
        platform_wxFriend = ShareSDK.getPlatform(AddFriendActivity.this, Wechat.NAME);
        Platform.ShareParams param = new Platform.ShareParams();
        param.setShareType(Platform.SHARE_WEBPAGE);
        param.setTitle("动动帮邀请函");
        param.setText("我在动动帮，邀你和我一起运动，快来吧~");
        param.setUrl(down_load_app_url);
        Bitmap sharedPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        param.setImageData(sharedPhoto);
        param.setImagePath(null);
        platform_wxFriend.setPlatformActionListener(this);
        platform_wxFriend.share(param);
    }

    /**
     * QQ receives the link through setTitleUrl and the image as a file path, so the launcher icon
     * is first written to disk.
     */
    private void share_QQFriend() {
        platform_qqFriend = ShareSDK.getPlatform(AddFriendActivity.this, QQ.NAME);
        QQ.ShareParams param = new QQ.ShareParams();
        param.setShareType(Platform.SHARE_WEBPAGE);
        param.setTitle("动动帮邀请函");
        param.setText("我在动动帮，邀你和我一起运动，快来吧~");
        param.setTitleUrl(down_load_app_url);
        // 将应用图标保存为本地文件用于分享
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);
        Bitmap bitmap = bitmapDrawable.getBitmap();

        String path;
        String IMG = "image_launcher.png";

        // The file goes into the app's private files directory under a fixed name, so each QQ
        // share overwrites the previous copy; for example, the path ends in
        // files/image_launcher.png.
        path = getFilesDir() + File.separator + IMG;
        try {
            OutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }
        param.setImagePath(path);
        platform_qqFriend.setPlatformActionListener(this);
        platform_qqFriend.share(param);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // arg1 encodes the outcome for handleMessage (1 complete, 2 error, 3 cancel), arg2 carries
        // the SDK's action code and obj the platform.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }


    /**
     * Only codes 1 and 2 produce a toast; a cancelled share (3) matches no case and shows nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                ToastUtil.showToast(this, "分享成功");
            }
            break;
            case 2: {
                // 失败
                ToastUtil.showToast(this, "分享失败");
            }
            break;
        }
        return false;
    }
}
