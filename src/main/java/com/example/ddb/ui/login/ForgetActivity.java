/*
 * Resets a password by phone number. Tapping the code label starts a 60-second CountTimer and asks
 * the server to send an SMS code; any reply other than "0" is kept in code. The submit button
 * checks the phone and password through the application's check utility and requires both a typed
 * code and a stored reply. It then posts the phone, new password and typed code. The timer's ticks
 * and finish set the label's text and clickability. The label's click handler acts only while that
 * text is the idle 发送验证码, so taps during the countdown send nothing.
 */
package com.example.ddb.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码页面
 */
@ContentView(R.layout.activity_forget)
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.forget_phone_et)
    private EditText phone_et;//手机号
    @ViewInject(R.id.forget_password_et)
    private EditText password_et;//重置新密码
    @ViewInject(R.id.forget_yanzhengma_et)
    private EditText yanzhengma_et;//验证码
    @ViewInject(R.id.forget_yanzhengma_tv)
    private TextView yanzhengma_tv;//获取验证码
    @ViewInject(R.id.forget_submit_bt)
    private Button submit_bt;

    /**
     * Stays empty until getCode gets a reply other than "0". Submit refuses while it is empty, so
     * a code must have been requested from this screen first.
     */
    private String code = "";
    private String yanzhengmaStr;
    private String phoneStr;
    private String passStr;

    /**
     * Created once in setView with 60,000 ms in total and 1,000 ms steps, giving about 60 ticks.
     * The label handler calls start on it, so setView must run before any tap.
     */
    public CountTimer mTimer;


    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("忘记密码");
        // 倒数时间
        mTimer = new CountTimer(60 * 1000, 1000);

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        submit_bt.setOnClickListener(this);
        yanzhengma_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as state. This string must match the one onFinish sets,
                // or sending stays disabled after the first countdown.
                if (yanzhengma_tv.getText().toString().equals("发送验证码")) {
                    // 重新发送验证码
                    if (!phone_et.getText().toString().equals("") && phone_et.getText().toString().length() == 11) {
                        // The phone must be exactly 11 characters. The timer starts before the
                        // request, so a slow or failed request still locks the label for the full
                        // countdown.
                        mTimer.start();
                        getCode();
                    } else {
                        ToastUtil.showToast(ForgetActivity.this,"手机号不正确");
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_submit_bt:
                // The values are trimmed before the checks, so a password with leading or trailing
                // spaces is sent without them.
                phoneStr = phone_et.getText().toString().trim();
                passStr = password_et.getText().toString().trim();
                yanzhengmaStr = yanzhengma_et.getText().toString().trim();

                // A failed check just breaks out of the switch; no request is sent.
                if (!DDBApplication.getInstance().checkUtil.isPhoneEnable(phoneStr)) {
                    break;
                }
                if (!DDBApplication.getInstance().checkUtil.isPasswordEnable(passStr)) {
                    break;
                }
                // code is the server's answer that a code was sent; the server checks the typed one
                if (!yanzhengmaStr.isEmpty() && !code.equals("")){

                }else {
                    ToastUtil.showToast(this,"验证码错误");
                    break;
                }

                // Sent only after all three checks pass; whether the typed code matches is decided
                // by the server's reply.
                OkHttpUtils
                        .post()
                        .url("http://api.example/ashx/UserInfoHandler.ashx")
                        .addParams("action", "editmm")
                        .addParams("uname", phoneStr)
                        .addParams("upass", passStr)
                        .addParams("yzm", yanzhengmaStr)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String s) {
                                // Replies are compared exactly. "2" shows success and finishes the
                                // screen, "0" reports that the account does not exist, and any
                                // other text reports failure. A network error shows nothing.
                                if (s.equals("2")) {
                                    Toast.makeText(ForgetActivity.this, "密码修改成功!", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if(s.equals("0")){
                                    Toast.makeText(ForgetActivity.this, "没有此帐号!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ForgetActivity.this, "密码修改失败!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                break;
        }
    }

    //获取验证码
    private void getCode() {
        // The phone is read again here and trimmed, not taken from phoneStr, because only submit
        // fills phoneStr.
        Map params = new ArrayMap();
        params.put("action", "dxyz");
        params.put("wherevalue", phone_et.getText().toString().trim());
        OkHttpUtils
                .post()
                .url("http://api.example/ashx/UserInfoHandler.ashx")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        // A "0" reply leaves code unchanged, so a non-"0" reply from an earlier
                        // request still lets submit go ahead.
                        if (!response.equals("0")) {
                            code = response.trim();
                        }
                    }
                });
    }

    /**
     * Inner, non-static class so it can reach yanzhengma_tv. onTick shows the whole seconds left
     * using integer division; for example, 59,400 ms shows 重新发送59s.
     */
    public class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            yanzhengma_tv.setText("重新发送" + millisUntilFinished / 1000 + "s");
            yanzhengma_tv.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the idle text that the click handler checks, together with clickability.
            yanzhengma_tv.setText("发送验证码");
            yanzhengma_tv.setClickable(true);
        }
    }
}
