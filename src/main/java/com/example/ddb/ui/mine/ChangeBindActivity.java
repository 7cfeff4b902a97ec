/*
 * A form to bind or replace the user's phone number or email. setView reads the "type" extra:
 * "phone" shows the phone form, any other value shows the email form, and the title and hint
 * depend on whether mUser already holds a value. Tapping the right title-bar text validates the
 * input with CheckUtil and calls changeBind. On a reply other than "0", the new value is written
 * into mApplication.mUser, saved as JSON under "user", and the activity finishes.
 */
package com.example.ddb.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.util.CheckUtil;
import com.example.ddb.util.SharePreUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_bind)
public class ChangeBindActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.change_bind_mail_et)
    private EditText mail_et;
    @ViewInject(R.id.change_bind_mail_layout)
    private LinearLayout mail_layout;
    @ViewInject(R.id.change_bind_phone_et)
    private EditText phone_et;
    @ViewInject(R.id.change_bind_yanzhengma_et)
    private EditText yanzhnegma_et;
    @ViewInject(R.id.change_bind_phone_layout)
    private LinearLayout phone_layout;
    private String type;
    private LoadingDialog loadingDialog;
    /**
     * phoneStr and mailStr capture the input at tap time. changeBind's callback reads them later,
     * so they are fields rather than locals.
     */
    private String phoneStr;
    private String mailStr;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setRightTextVisibility(View.VISIBLE);
        setRightText("确定");

        // The extra must be present, because equals is called on it without a null check.
        // BindActivity sends "phone" or "mail".
        type = getIntent().getStringExtra("type");
        if(type.equals("phone")){
            phone_layout.setVisibility(View.VISIBLE);
            mail_layout.setVisibility(View.GONE);
            // An empty stored value means a first binding, and a non-empty one means a change,
            // which selects the title and hint wording.
            if(TextUtils.isEmpty(mApplication.mUser.getUphone().trim())){
                setTitleBarTitle("绑定手机账号");
                phone_et.setHint("输入手机号");
            }else{
                setTitleBarTitle("修改手机账号");
                phone_et.setHint("输入新手机号");
            }
        }else{
            phone_layout.setVisibility(View.GONE);
            mail_layout.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(mApplication.mUser.getUemail().trim())){
                setTitleBarTitle("绑定邮箱账号");
                mail_et.setHint("输入邮箱帐号");
            }else{
                setTitleBarTitle("修改邮箱账号");
                mail_et.setHint("输入新邮箱账号");
            }
        }

        loadingDialog = new LoadingDialog(ChangeBindActivity.this,"");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                // Both fields are read, but only the value matching type is put into the request.
                phoneStr = phone_et.getText().toString().trim();
                mailStr = mail_et.getText().toString().trim();
                Map<String,String> map = new HashMap<>();
                // The id is always sent. The action and value key follow type: "editsj" with
                // "uphone", or "editemail" with "uemail".
                map.put("id",""+mApplication.mUser.getId());
                if(type.equals("phone")){
                    // If CheckUtil rejects the input, no request is sent and the map is discarded.
                    if(CheckUtil.getInstance(ChangeBindActivity.this).isPhoneEnable(phoneStr)){
                        map.put("action","editsj");
                        map.put("uphone",phoneStr);
                        changeBind(map);
                    }
                }else{
                    if(CheckUtil.getInstance(ChangeBindActivity.this).isEmailEnable(mailStr)){
                        map.put("action","editemail");
                        map.put("uemail",mailStr);
                        changeBind(map);
                    }
                }
                break;
        }
    }

    public void changeBind(Map<String,String> map){
        loadingDialog.show();
        OkHttpUtils.post().url("http://ddbapp.example/ashx/UserInfoHandler.ashx").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call gets a non-null string.
                Log.i("TAG",String.valueOf(e.getMessage()));
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG",response);
                loadingDialog.dismiss();
                // Only "0" is treated as a duplicate account. Any other reply, including
                // unexpected text, is handled as success.
                if(response.equals("0")){
                    Toast.makeText(ChangeBindActivity.this,"账号已存在",Toast.LENGTH_SHORT).show();
                }else{
                    if (type.equals("phone")) {
                        mApplication.mUser.setUphone(phoneStr);
                    } else {
                        mApplication.mUser.setUemail(mailStr);
                    }
                    SharePreUtil.putMessage(ChangeBindActivity.this,"user",new Gson().toJson(mApplication.mUser));
                    // Finishing returns to BindActivity, whose onResume rebuilds its labels from
                    // the updated mUser.
                    ChangeBindActivity.this.finish();
                }
            }
        });
    }
}
