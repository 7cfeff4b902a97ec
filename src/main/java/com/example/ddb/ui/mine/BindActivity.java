/*
 * Shows which sign-in channels (phone, email, WeChat, Weibo, QQ) are bound to the current user and
 * lets the user bind or unbind them. onResume reads the shared mApplication.mUser and sets each
 * row's label. onClick either opens ChangeBindActivity for phone and email, sends an unbind
 * request through initjcbind, or starts third-party authorization through shouquan, whose success
 * callback calls initbind. On success both server calls update mUser and save it as JSON under the
 * "user" preference key, so the labels and later screens agree. loadingDialog is shown before
 * requests and dismissed in the callbacks and when the activity pauses, stops or is destroyed.
 */
package com.example.ddb.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bind)
public class BindActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bind_phone_layout)
    private RelativeLayout phone_layout;
    @ViewInject(R.id.bind_weixin_layout)
    private RelativeLayout weixin_layout;
    @ViewInject(R.id.bind_weibo_layout)
    private RelativeLayout weibo_layout;
    @ViewInject(R.id.bind_qq_layout)
    private RelativeLayout qq_layout;
    @ViewInject(R.id.bind_mail_layout)
    private RelativeLayout mail_layout;
    @ViewInject(R.id.bind_phone_tv)
    private TextView phone_tv;
    @ViewInject(R.id.bind_phone_chage_tv)
    private TextView phone_chage_tv;
    @ViewInject(R.id.bind_weixin_chage_tv)
    private TextView weixin_change_tv;
    @ViewInject(R.id.bind_weibo_chage_tv)
    private TextView weibo_change_tv;
    @ViewInject(R.id.bind_qq_chage_tv)
    private TextView qq_change_tv;
    @ViewInject(R.id.bind_mail_tv)
    private TextView mail_tv;
    @ViewInject(R.id.bind_mail_chage_tv)
    private TextView mail_change_tv;
    /**
     * One progress dialog is shared by every request. It is created in setView, so it exists
     * before any click can show it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(BindActivity.this);
        initTitleBar();
        setTitleBarTitle("账号绑定");

        loadingDialog = new LoadingDialog(BindActivity.this,"");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs in onResume rather than setView, so returning from ChangeBindActivity re-reads
        // mUser. Each getter must return non-null because trim() is called on it directly, and a
        // whitespace-only value counts as unbound. The phone and email rows also show the stored
        // value, while the social rows only switch their label.
        if(!TextUtils.isEmpty(mApplication.mUser.getUphone().trim())){
            phone_tv.setVisibility(View.VISIBLE);
            phone_tv.setText(mApplication.mUser.getUphone());
            phone_chage_tv.setText("更换绑定");
        }else{
            phone_tv.setVisibility(View.GONE);
            phone_chage_tv.setText("去绑定");
        }

        if(!TextUtils.isEmpty(mApplication.mUser.getUweixin().trim())){
            weixin_change_tv.setText("解除绑定");
        }else{
            weixin_change_tv.setText("去绑定");
        }

        if(!TextUtils.isEmpty(mApplication.mUser.getUweibo().trim())){
            weibo_change_tv.setText("解除绑定");
        }else{
            weibo_change_tv.setText("去绑定");
        }

        if(!TextUtils.isEmpty(mApplication.mUser.getUqq().trim())){
            qq_change_tv.setText("解除绑定");
        }else{
            qq_change_tv.setText("去绑定");
        }

        if(!TextUtils.isEmpty(mApplication.mUser.getUemail().trim())){
            mail_tv.setVisibility(View.VISIBLE);
            mail_tv.setText(mApplication.mUser.getUemail());
            mail_change_tv.setText("更换绑定");
        }else{
            mail_tv.setVisibility(View.GONE);
            mail_change_tv.setText("去绑定");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        phone_layout.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
        weibo_layout.setOnClickListener(this);
        qq_layout.setOnClickListener(this);
        mail_layout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_phone_layout:
                // The phone and email rows both open ChangeBindActivity, and the "type" extra
                // ("phone" or "mail") picks which form it shows.
                startActivity(new Intent(BindActivity.this,ChangeBindActivity.class).putExtra("type","phone"));
                break;
            case R.id.bind_weixin_layout:
                // A stored WeChat id makes the tap an unbind request, and the return keeps it from
                // reaching shouquan. The request is also gated on the row showing the unbind
                // label, so if the label differs the tap does nothing.
                if(!TextUtils.isEmpty(mApplication.mUser.getUweixin().trim())){
                    //解除绑定接口
                    if (weixin_change_tv.getText().toString().trim().equals("解除绑定")) {
                        Map<String,String> map = new ArrayMap<>();
                        map.put("action","editjcweixin");
                        map.put("id",""+mApplication.mUser.getId());
                        // Sending an empty uweixin under the editjcweixin action asks the server
                        // to clear the binding. The Weibo and QQ branches below follow the same
                        // pattern with their own action and field.
                        map.put("uweixin","");
                        initjcbind(weixin_change_tv,map);
                    }
                    return;
                }
                shouquan(Wechat.NAME);
                break;
            case R.id.bind_weibo_layout:
                // The same unbind-or-authorize choice as the WeChat row, keyed on the stored Weibo
                // id.
                if(!TextUtils.isEmpty(mApplication.mUser.getUweibo().trim())){
                    //解除绑定接口
                    if (weibo_change_tv.getText().toString().trim().equals("解除绑定")) {
                        Map<String,String> m = new ArrayMap<>();
                        m.put("action","editjcweibo");
                        m.put("id",""+mApplication.mUser.getId());
                        m.put("uweibo","");
                        initjcbind(weibo_change_tv,m);
                    }
                    return;
                }
                shouquan(SinaWeibo.NAME);
                break;
            case R.id.bind_qq_layout:
                // The same choice again, keyed on the stored QQ id.
                if(!TextUtils.isEmpty(mApplication.mUser.getUqq().trim())){
                    //解除绑定接口
                    if (qq_change_tv.getText().toString().trim().equals("解除绑定")) {
                        Map<String,String> map = new ArrayMap<>();
                        map.put("action","editjcqq");
                        map.put("id",""+mApplication.mUser.getId());
                        map.put("uqq","");
                        initjcbind(qq_change_tv,map);
                    }
                    return;
                }
                shouquan(QQ.NAME);
                break;
            case R.id.bind_mail_layout:
                startActivity(new Intent(BindActivity.this,ChangeBindActivity.class).putExtra("type","mail"));
                break;
        }
    }

    //解除绑定接口
    public void initjcbind(final TextView textView, Map<String,String> map){
        // Any response other than "0" counts as success: the row's label goes back to the bind
        // label, the mUser field picked by comparing textView against the three rows is cleared,
        // and the user is saved. A "0" reply or a network error only hides the dialog.
        loadingDialog.show();
        OkHttpUtils.post().url("http://ddbapp.example/ashx/UserInfoHandler.ashx").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                if (!response.equals("0")) {
                    textView.setText("去绑定");
                    if (textView == weixin_change_tv) {
                        mApplication.mUser.setUweixin("");
                    } else if (textView == weibo_change_tv) {
                        mApplication.mUser.setUweibo("");
                    } else if (textView == qq_change_tv) {
                        mApplication.mUser.setUqq("");
                    }
                    SharePreUtil.putMessage(BindActivity.this,"user", new Gson().toJson(mApplication.mUser));
                }
            }
        });
    }

    //获取授权成功发送绑定接口
    public void initbind(final TextView textView, final String name){
        // initbind does not show loadingDialog itself; it relies on shouquan having shown it
        // before authorization began.
        Map<String,String> map = new ArrayMap<>();
        // The row determines the action and field names. For qq_change_tv, f is "qq", giving
        // action "editqq" with "uqq" set to the platform user id. Any view other than the QQ and
        // Weibo rows falls through to "weixin".
        String f = textView == qq_change_tv ? "qq" : textView == weibo_change_tv ? "weibo" : "weixin";
        map.put("action","edit"+f);
        map.put("id",""+mApplication.mUser.getId());
        map.put("u"+f,name);
        OkHttpUtils.post().url("http://ddbapp.example/ashx/UserInfoHandler.ashx").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // "0" shows the already-bound toast, "1" is success, and any other reply shows the
                // failure toast. Only on "1" does the label switch to unbind, mUser receive the id
                // and the user get saved.
                if(response.equals("0")){
                    ToastUtil.showToast(BindActivity.this,"该账号已经绑定过");
                }else if(response.equals("1")){
                    textView.setText("解除绑定");
                    if (textView == qq_change_tv) mApplication.mUser.setUqq(name); else if (textView == weibo_change_tv) mApplication.mUser.setUweibo(name); else mApplication.mUser.setUweixin(name);
                    SharePreUtil.putMessage(BindActivity.this,"user", new Gson().toJson(mApplication.mUser));
                }else{
                    ToastUtil.showToast(BindActivity.this,"绑定失败");
                }
            }
        });
    }

    //授权接口
    private void shouquan(final String platformName) {
        // The dialog goes up before authorization starts and stays up until initbind's callbacks
        // dismiss it.
        loadingDialog.show();
        ShareSDK.initSDK(this);
        Platform plat = ShareSDK.getPlatform(platformName);
        if (null != plat) {
            // Removing an existing valid authorization forces a fresh login, so the id passed to
            // initbind belongs to the account the user picks now.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
            //使用SSO授权，通过客户单授权
            plat.SSOSetting(false);

            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // The platform name chosen in onClick maps back to the row whose label
                        // initbind updates. The id comes from the platform's stored user data
                        // after authorization.
                        if (platformName.equals(Wechat.NAME)) {
                            initbind(weixin_change_tv,platform.getDb().getUserId());
                        } else if (platformName.equals(QQ.NAME)) {
                            initbind(qq_change_tv,platform.getDb().getUserId());
                        } else if (platformName.equals(SinaWeibo.NAME)) {
                            initbind(weibo_change_tv,platform.getDb().getUserId());
                        }
                }
                // 失败的回调
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                // 取消的回调
                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            // The listener must be set before this call, since the result arrives through it.
            plat.showUser(null);// 獲取資料并且提交到OnComplite函數中
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same dismissal runs in onPause, onStop and onDestroy, so the dialog is hidden as
        // soon as this activity is covered or left.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
