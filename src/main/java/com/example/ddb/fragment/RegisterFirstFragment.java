/*
 * Collects a phone number, password and SMS verification code, asks the server to send the code,
 * and submits the registration. Tapping the code label starts a 60-second CountTimer and calls
 * getCode, whose reply fills the code field. The submit handler refuses to post until both that
 * field and the typed code are non-empty. On a success reply, the activity's shared
 * RegisterNextFragment receives the phone number and is swapped in on the back stack; the login
 * row just closes the host activity.
 */
package com.example.ddb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.ui.login.RegisterActivity;
import com.example.ddb.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册页
 */
@ContentView(R.layout.fragment_register_first)
public class RegisterFirstFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.register_phone_et)
    private EditText phone_et;
    @ViewInject(R.id.register_password_et)
    private EditText password_et;
    @ViewInject(R.id.register_qucode_rl)
    private RelativeLayout qucode_rl;
    @ViewInject(R.id.register_yanzhengma_et)
    private EditText yanzhengma_et;
    @ViewInject(R.id.register_yanzhengma_tv)
    private TextView yanzhengma_tv;
    @ViewInject(R.id.register_submit_bt)
    private Button submit_bt;
    @ViewInject(R.id.register_login_ll)
    private LinearLayout login_ll;

    /**
     * Starts empty, so submission is blocked until getCode receives a reply other than "0". The
     * shown code only ever sets it and never clears it, so a later failed request leaves the
     * earlier value in place.
     */
    private String code = "";
    private String phoneStr, passStr, yanzhengmaStr;
    private LoadingDialog loadingDialog;
    /**
     * Created in setView so it exists before setListener wires the code label. Its callbacks write
     * to yanzhengma_tv, which injection has filled by the time the label can be tapped.
     */
    public CountTimer mTimer;

    public RegisterFirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        // Runs 60 000 ms in total with a 1 000 ms step, counting down from about 60 seconds to
        // zero before onFinish restores the label.
        mTimer = new CountTimer(60 * 1000, 1000);
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initView(View rootView) {
        loadingDialog = new LoadingDialog(getActivity(), "注册中....");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        submit_bt.setOnClickListener(this);
        login_ll.setOnClickListener(this);
        yanzhengma_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as state. While counting it reads "重新发送Ns", so this check
                // ignores taps until onFinish resets it to the send text.
                if (yanzhengma_tv.getText().toString().equals("发送验证码")) {
                    // Only the length is checked, and on untrimmed text, so any 11 characters
                    // pass. getCode then sends the trimmed value.
                    if (phone_et.getText().toString().equals("") || phone_et.getText().toString().length() != 11) {
                        ToastUtil.showToast(getActivity(), "手机号不正确");
                    } else {
                        // The timer starts before the request, so the 60-second lock applies even
                        // if getCode fails.
                        mTimer.start();
                        getCode();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_submit_bt:
                phoneStr = phone_et.getText().toString().trim();
                passStr = password_et.getText().toString().trim();
                yanzhengmaStr = yanzhengma_et.getText().toString().trim();
                // code is the server's answer that a code was sent; the server checks the typed one
                if (code.isEmpty() || yanzhengmaStr.isEmpty()) {
                    ToastUtil.showToast(getActivity(), "验证码错误");
                } else {
                    // Both checks must pass. If either fails, no message is shown and no request
                    // is sent, because there is no else branch.
                    if (DDBApplication.getInstance().checkUtil.isPhoneEnable(phoneStr) && DDBApplication.getInstance().checkUtil.isPasswordEnable(passStr)) {

                        loadingDialog.show();

                        // Posts action Insert with the trimmed phone, password and typed code.
                        OkHttpUtils
                                .post()
                                .url("http://ddbapp.example/ashx/UserInfoHandler.ashx")
                                .addParams("action", "Insert")
                                .addParams("uname", phoneStr)
                                .addParams("upass", passStr)
                                .addParams("yzm", yanzhengmaStr)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // On a network error only the loading dialog is dismissed.
                                        // The user gets no message and can press submit again.
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onResponse(String s) {
                                        loadingDialog.dismiss();
                                        // Replies are compared as exact strings: "0" means the
                                        // user exists, "1" failure and "2" success. Any other
                                        // text, including a digit with surrounding whitespace,
                                        // falls through silently after the dialog closes.
                                        if (s.equals("0")) {
                                            Toast.makeText(getActivity(), "用户已存在", Toast.LENGTH_SHORT).show();
                                        } else if (s.equals("1")) {
                                            Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_SHORT).show();
                                        } else if (s.equals("2")) {
                                            Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();

                                            // The next fragment is held on RegisterActivity and
                                            // created only once. Repeated successes therefore
                                            // reuse the same instance and only replace its
                                            // arguments.
                                            if (((RegisterActivity) activity).nextFragment == null) {
                                                ((RegisterActivity) activity).nextFragment = new RegisterNextFragment();
                                            }
                                            FragmentTransaction fragmentTransaction = ((RegisterActivity) activity).fragmentManager.beginTransaction();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("username", phoneStr);
                                            ( (RegisterActivity)activity).nextFragment.setArguments(bundle);
                                            fragmentTransaction.replace(R.id.regist_frame, ((RegisterActivity) activity).nextFragment);
                                            // Adding to the back stack lets the back button return
                                            // to this form instead of leaving the activity.
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();

                                        }
                                    }
                                });
                    }
                }

                break;
            case R.id.register_login_ll:
                // The login row finishes the hosting activity rather than opening a new screen.
                activity.finish();
                break;

        }
    }

    private void getCode() {
        // Requests an SMS code with action dxyz, sending the trimmed phone number as wherevalue.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("action", "dxyz");
        params.put("wherevalue", phone_et.getText().toString().trim());
        OkHttpUtils
                .post()
                .url("http://ddbapp.example/ashx/UserInfoHandler.ashx")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged. code keeps its previous value, so submission
                        // stays blocked if no earlier request succeeded.
                        Log.i("TAG", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {

                        // A reply of "0" means no code was sent. Anything else is trimmed before
                        // being stored, so surrounding spaces or a newline are dropped.
                        if (!response.equals("0")) {
                            code = response.trim();
                        }
                    }
                });
    }

    /**
     * 计时器
     */
    public class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            yanzhengma_tv.setText("发送验证码");
            yanzhengma_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division floors the remaining time, e.g. 45 500 ms shows "重新发送45s".
            // Clickability is cleared on every tick, so taps during the countdown have no effect.
            yanzhengma_tv.setText("重新发送" + millisUntilFinished / 1000 + "s");
            yanzhengma_tv.setClickable(false);
        }
    }
}
