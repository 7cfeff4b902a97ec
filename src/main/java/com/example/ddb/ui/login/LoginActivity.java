/*
 * Signs a user in with phone and password, or hands off to third-party login. If the application
 * already marks a user as logged in, the screen goes straight to MainActivity. A password login
 * checks the input and posts it to the user handler. Any reply other than "0" starts the
 * chat-server login in the background and parses the reply as a list of UserModel. The first
 * element is stored on the application and in shared preferences under "user", a push alias is
 * set, and MainActivity opens without waiting for the chat login. Each social-login icon builds a
 * LoginApi for its platform name.
 */
package com.example.ddb.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.devspark.appmsg.AppMsg;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.SharePreUtil;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_loginBt)
    private Button loginBt;//确定登录
    @ViewInject(R.id.login_forgetTv)
    private TextView forgetTv;//忘记密码
    @ViewInject(R.id.login_registerTv)
    private TextView registerTv;//注册
    @ViewInject(R.id.login_passwordEt)
    private EditText passWordEt;
    @ViewInject(R.id.login_phoneEt)
    private EditText userNameEt;
    @ViewInject(R.id.login_qqImg)
    private ImageView QQImg;
    @ViewInject(R.id.login_weixinImg)
    private ImageView weixinImg;
    @ViewInject(R.id.login_weiboImg)
    private ImageView weiboImg;
    /**
     * Created in setView and shown just before the request; both request callbacks dismiss it
     * first.
     */
    private LoadingDialog loadingDialog;
    private String phoneStr;
    private String passwordStr;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("登录");
        setBackVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this, "登录中....");
    }

    @Override
    public void initData() {
        // When isLogin is already true the form is skipped. MainActivity opens and this screen
        // finishes, so back does not return here.
        if (mApplication.isLogin){
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void setListener() {

    }

    /**
     * One handler serves six views through the annotation; an id must be listed here for its
     * clicks to reach the switch.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.login_loginBt, R.id.login_registerTv,
            R.id.login_forgetTv, R.id.login_weixinImg, R.id.login_qqImg, R.id.login_weiboImg})
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.login_loginBt:

                phoneStr = userNameEt.getText().toString().trim();
                passwordStr = passWordEt.getText().toString().trim();

                // A failed check leaves the switch without showing the dialog or sending anything.
                if (!mApplication.checkUtil.isPhoneEnable(phoneStr)) {
                    break;
                }
                if (!mApplication.checkUtil.isPasswordEnable(passwordStr)) {
                    break;
                }

                loadingDialog.show();
                OkHttpUtils.post().url("http://api.example/ashx/UserInfoHandler.ashx").addParams("action", "Login").addParams("uname", phoneStr).
                        addParams("upass", passwordStr).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String s) {
                        loadingDialog.dismiss();
                        // "0" is the only failure reply; any other text is treated as a JSON list
                        // of users.
                        if (s.equals("0")){
                            AppMsg.makeText(LoginActivity.this, "登录失败", AppMsg.STYLE_ALERT).show();
                        }
                        else {

                            //登录聊天服务器
                            EMClient.getInstance().login(phoneStr, passwordStr, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    // Loading is posted with runOnUiThread rather than run
                                    // directly inside the callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            EMClient.getInstance().groupManager().loadAllGroups();
                                            EMClient.getInstance().chatManager().loadAllConversations();
                                            Log.d("main", "登录聊天服务器成功！");
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.d("main", "登录聊天服务器失败！");
                                }
                            });
                            // get(0) needs the parsed list to have at least one element.
                            List<UserModel> userModelList = GsonUtil.getList(UserModel.class, s);
                            mApplication.mUser = userModelList.get(0);
                            mApplication.isLogin = true;
                            // The alias is the user name with no tags; mAliasCallback receives the
                            // result.
                            JPushInterface.setAliasAndTags(getApplicationContext(), mApplication.mUser.getUname(), null, mAliasCallback);
                            AppMsg.makeText(LoginActivity.this, "登录成功", AppMsg.STYLE_INFO).show();
                            // The same first user is saved as JSON under the key "user", the key
                            // LoginApi also writes.
                            SharePreUtil.putMessage(LoginActivity.this, "user", new Gson().toJson(userModelList.get(0)));
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                });
                break;
            case R.id.login_registerTv:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.login_forgetTv:
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
                break;
            case R.id.login_weixinImg:
                login(Wechat.NAME);
                break;
            case R.id.login_qqImg:
                 login(QQ.NAME);
                break;
            case R.id.login_weiboImg:
                 login(SinaWeibo.NAME);
                break;
        }
    }
    /**
     * Builds a new LoginApi on every tap. onLogin returns true, which lets LoginApi go on to its
     * server login.
     */
    private void login(String platformName){
        LoginApi api = new LoginApi();
        //设置登陆的平台后执行登陆的方法
        api.setPlatform(platformName);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                return true;
            }
            public boolean onRegister(UserInfo info) {
                return true;
            }
        });
        //显示授权对话框
        api.login(this);
    }


    /**
     * Every result code, 0 included, leads to no action.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
            }
        }
    };
}
