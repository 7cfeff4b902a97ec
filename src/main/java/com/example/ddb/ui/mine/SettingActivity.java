/*
 * Builds the settings screen. After injecting views and setting the title, it fetches a list of
 * link records once and keeps the first one as shareModel. Each tapped row either opens a screen
 * or, for the share, common-questions and terms rows, uses one of that record's links. Those three
 * rows do nothing until a record has been stored, and if the request fails or returns "0" they
 * stay inactive for the life of the activity. Logout goes through the chat client first, and local
 * state is cleared and the login screen opened only after that call succeeds.
 */
package com.example.ddb.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ShareModel;
import com.example.ddb.ui.active.HomeBannerAty;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    //消息
    @ViewInject(R.id.setting_notification_layout)
    private RelativeLayout notification_layout;
    //意见反馈
    @ViewInject(R.id.setting_feedback_layout)
    private RelativeLayout feedback_layout;
    //关于我们
    @ViewInject(R.id.setting_about_layout)
    private RelativeLayout about_layout;
    //账号绑定
    @ViewInject(R.id.setting_bind_layout)
    private RelativeLayout bind_layout;
    //分享
    @ViewInject(R.id.setting_share_layout)
    private RelativeLayout share_layout;
    //退出登录
    @ViewInject(R.id.setting_logout)
    private Button logout;
    //常见问题
    @ViewInject(R.id.setting_question_layout)
    private RelativeLayout question_layout;
    //条款
    @ViewInject(R.id.setting_tiaokuan_layout)
    private RelativeLayout tiaokuan_layout;

    /**
     * First record from getShareUrl; it is null until a non-empty list arrives, and the share,
     * question and terms branches of onClick check it before reading getRjfx, getCjwt or getYhtk.
     */
    ShareModel shareModel;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("设置");
        // Called here so the link record is requested as soon as the screen is built; nothing else
        // in this class calls it.
        getShareUrl();

    }

    @Override
    public void initData() {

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
                // The handler answers "0" when there is nothing to return, so only other bodies
                // are parsed as a JSON array of ShareModel.
                if (!response.equals("0")) {
                    Type type = new TypeToken<ArrayList<ShareModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<ShareModel> shareModels = null;
                    try {
                        shareModels = (ArrayList<ShareModel>) gson.fromJson(response, type);
                    } catch (JsonSyntaxException e) {
                        // a body other than the list, such as an error page: no links
                    }
                    // An empty array, or a body that Gson reads as null, leaves shareModel
                    // unchanged; only index 0 is kept and any further records are ignored.
                    if (shareModels != null && shareModels.size() > 0) {
                        shareModel = shareModels.get(0);
                    }
                }
            }
        });
    }

    /**
     * Every injected row and the logout button share this activity as their listener, so onClick
     * tells them apart by view id.
     */
    @Override
    public void setListener() {
        notification_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        bind_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        logout.setOnClickListener(this);
        question_layout.setOnClickListener(this);
        tiaokuan_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_logout:
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The value under "first" is read before the clear and written back after
                        // it, so it is the one stored preference that survives logout; for
                        // example, "1" stored before logout is still "1" afterwards.
                        String first = (String) SharePreUtil.getMessage(SettingActivity.this, "first", "");
                        SharePreUtil.clear(SettingActivity.this);
                        SharePreUtil.putMessage(SettingActivity.this, "first", first);
                        // Local login state is reset only on this success path; onError below
                        // shows a toast and leaves the user logged in.
                        mApplication.isLogin = false;
                        mApplication.exit();
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        Toast.makeText(SettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.setting_notification_layout:
                startActivity(new Intent(this, NotifiActivity.class));
                break;
            case R.id.setting_feedback_layout:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.setting_about_layout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_bind_layout:
                startActivity(new Intent(this, BindActivity.class));
                break;
            case R.id.setting_share_layout:
                // 链接尚未加载时不处理
                if (shareModel == null) {
                    break;
                }
                ShareUtil.showShareApp(this,"动动帮邀请函","我在动动帮，邀你和我一起运动，快来吧~",shareModel.getRjfx());
                break;
            case R.id.setting_question_layout:
                // Same guard as the share row: the question and terms pages need a link from
                // shareModel, so a tap is dropped while it is null.
                if (shareModel == null) {
                    break;
                }
                // HomeBannerAty receives the page address under "linkurl" and its title under
                // "title"; the terms branch below passes getYhtk the same way.
                Intent intent1 = new Intent(this, HomeBannerAty.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("linkurl", shareModel.getCjwt());
                intent1.putExtra("title","常见问题");
                startActivity(intent1);
                break;
            case R.id.setting_tiaokuan_layout:
                if (shareModel == null) {
                    break;
                }
                Intent intent2 = new Intent(this, HomeBannerAty.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("linkurl", shareModel.getYhtk());
                intent2.putExtra("title","用户条款");
                startActivity(intent2);
                break;
        }
    }
}
