/*
 * Final registration step: picks sex, age, height and weight, saves them to the user's server
 * record and logs in. Submit chains three posts to one handler, each started from the previous
 * reply. Wherezh finds the user by name, edit writes the profile with the returned id, and Login
 * fetches the user with its stored name and password. A successful login starts the Hyphenate chat
 * sign-in, sets the JPush alias, stores the user in the application and shared preferences, then
 * opens MainActivity and closes the host. Values come from a bottom wheel dialog fed by getList
 * ranges.
 */
package com.example.ddb.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.devspark.appmsg.AppMsg;
import com.example.ddb.R;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.view.wheelview.WheelView;
import com.example.ddb.view.wheelview.adapter.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册信息完善
 */
@ContentView(R.layout.activity_fillinfotwo)
public class RegisterLastFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.fillinfo_man)
    private ImageView manImg;
    @ViewInject(R.id.fillinfo_women)
    private ImageView womanImg;
    /**
     * Check marks for the two sex images. The click handlers keep exactly one of them visible,
     * matching xingbie.
     */
    @ViewInject(R.id.fillinfo_man_gouxuan)
    private ImageView man_gouxuan;
    @ViewInject(R.id.fillinfo_women_gouxuan)
    private ImageView woman_gouxuan;
    /**
     * The three value TextViews are read back as text when the profile is sent, so whatever they
     * show at submit time is what goes to the server.
     */
    @ViewInject(R.id.fillinfo_age)
    private TextView ageTv;
    @ViewInject(R.id.fillinfo_hight)
    private TextView hightTv;
    @ViewInject(R.id.fillinfo_weight)
    private TextView weightTv;
    @ViewInject(R.id.fillinfo_submit)
    private Button submit;
    private LoadingDialog loadingDialog;

    /**
     * Defaults to male, matching initView, which shows only the male check mark.
     */
    private String xingbie = "男";
    /**
     * Read from the fragment arguments in initData. A key that is absent yields null.
     */
    private String username, photo, nickname;
    /**
     * Filled from the Wherezh reply and read by the nested edit and Login callbacks for the id,
     * name and password.
     */
    private UserModel userModel;
    // 标填充（全屏）对话框
    private Dialog dialog;

    public RegisterLastFragment() {
    }

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initView(View rootView) {
        man_gouxuan.setVisibility(View.VISIBLE);
        woman_gouxuan.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(activity, "正在加载....");
    }

    @Override
    protected void initData() {
        // Arguments must be set before this runs; if getArguments() returned null, these calls
        // would throw a NullPointerException.
        username = getArguments().getString("username");
        photo = getArguments().getString("imgUrl");
        nickname = getArguments().getString("nickname");
    }

    @Override
    protected void setListener() {
        ageTv.setOnClickListener(this);
        hightTv.setOnClickListener(this);
        weightTv.setOnClickListener(this);
        submit.setOnClickListener(this);
        manImg.setOnClickListener(this);
        womanImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fillinfo_submit:
                // The dialog is dismissed as soon as the first reply arrives, so the edit and
                // Login requests that follow run without it showing.
                loadingDialog.show();
                Map<String, String> params = new HashMap<>();
                // Step one looks up the account by user name to get its server record and id.
                params.put("action", "Wherezh");
                params.put("uname", username);

                OkHttpUtils.post()
                        .url("http://ddbapp.example/ashx/UserInfoHandler.ashx")
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response) {
                                loadingDialog.dismiss();
                                // "0" means no matching user, and the chain then stops with no
                                // message. Otherwise the reply is parsed as a JSON list of
                                // UserModel, and only its first entry is used.
                                if (!response.equals("0")) {
                                    userModel = GsonUtil.getList(UserModel.class, response).get(0);

                                    Map<String, String> params = new HashMap<>();
                                    params.put("action", "edit");
                                    // The edit call sends a full profile: loveCount fixed at "0",
                                    // signature, address and interests empty, and nickname and
                                    // photo taken from the arguments.
                                    params.put("loveCount", "0");
                                    params.put("id", userModel.getId() + "");
                                    params.put("unic", nickname);
                                    params.put("uimg", photo);
                                    params.put("uxingb", xingbie);
                                    // Values are the TextView texts as shown, e.g. "25" after
                                    // picking 25 on the age wheel.
                                    params.put("unianl", ageTv.getText().toString().trim());
                                    params.put("usheng", hightTv.getText().toString().trim());
                                    params.put("utiz", weightTv.getText().toString().trim());
                                    params.put("uqianm", "");
                                    params.put("uadd", "");
                                    params.put("uxingq", "");

                                    // Step two saves the profile to the record found by Wherezh.
                                    OkHttpUtils
                                            .post()
                                            .url("http://ddbapp.example/ashx/UserInfoHandler.ashx")
                                            .params(params)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e) {
                                                    loadingDialog.dismiss();
                                                    Log.i("TAG", String.valueOf(e.getMessage()));
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    loadingDialog.dismiss();
                                                    Log.i("TAG", response);
                                                    // Any reply other than "0" counts as a saved
                                                    // profile. It triggers Login with the name and
                                                    // password from the looked-up record, not from
                                                    // anything typed here.
                                                    if (!response.equals("0")) {
                                                        OkHttpUtils.post()
                                                                .url("http://ddbapp.example/ashx/UserInfoHandler.ashx")
                                                                .addParams("action", "Login")
                                                                .addParams("uname", userModel.getUname())
                                                                .addParams("upass", userModel.getUpass())
                                                                .build()
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onError(Call call, Exception e) {
                                                                        loadingDialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void onResponse(String s) {
                                                                        loadingDialog.dismiss();
                                                                        // "0" means login failed and shows an alert. Any
                                                                        // other reply is treated as a JSON user list.
                                                                        if (s.equals("0")) {
                                                                            AppMsg appMsg = AppMsg.makeText(activity,
                                                                                    "登录失败", AppMsg.STYLE_ALERT);
                                                                            appMsg.show();
                                                                        } else {
                                                                            // 调用sdk登陆方法登陆聊天服务器
                                                                            EMClient.getInstance().login(userModel.getUname(), userModel.getUpass(), new EMCallBack() {
                                                                                @Override
                                                                                public void onSuccess() {
                                                                                    // Group and conversation loading runs on the
                                                                                    // activity's UI thread through runOnUiThread.
                                                                                    activity.runOnUiThread(new Runnable() {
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
                                                                            // The Login reply, not the earlier lookup, becomes
                                                                            // the application's current user. The same first
                                                                            // entry is also saved as JSON under the "user" key.
                                                                            List<UserModel> userModelList = GsonUtil.getList(UserModel.class, s);
                                                                            DDBApplication.getInstance().mUser = userModelList.get(0);
                                                                            DDBApplication.getInstance().isLogin = true;
                                                                            // Sets the push alias to the user name with no tags;
                                                                            // mAliasCallback receives the result.
                                                                            JPushInterface.setAliasAndTags(activity, userModel.getUname(), null, mAliasCallback);
                                                                            AppMsg appMsg = AppMsg.makeText(activity,
                                                                                    "登录成功", AppMsg.STYLE_INFO);
                                                                            appMsg.show();
                                                                            //保存用户信息
                                                                            SharePreUtil.putMessage(activity, "user", new Gson().toJson(userModelList.get(0)));
                                                                            // Finishing the host after starting MainActivity
                                                                            // keeps the back button from returning to
                                                                            // registration.
                                                                            startActivity(new Intent(activity, MainActivity.class));
                                                                            activity.finish();
                                                                        }
                                                                    }
                                                                });

                                                    }
                                                }
                                            });
                                }
                            }
                        });
                break;

            case R.id.fillinfo_man:
                // Tapping a sex image updates xingbie and swaps which check mark is visible.
                xingbie = "男";
                man_gouxuan.setVisibility(View.VISIBLE);
                woman_gouxuan.setVisibility(View.GONE);
                break;
            case R.id.fillinfo_women:
                xingbie = "女";
                man_gouxuan.setVisibility(View.GONE);
                woman_gouxuan.setVisibility(View.VISIBLE);
                break;
            case R.id.fillinfo_age:
                // getList excludes its upper bound, so ages run from 4 to 79, heights from 50 to
                // 249 and weights from 20 to 149.
                showTipDialog(ageTv, getList(4, 80));
                break;
            case R.id.fillinfo_hight:
                showTipDialog(hightTv, getList(50, 250));
                break;
            case R.id.fillinfo_weight:
                showTipDialog(weightTv, getList(20, 150));
                break;

        }
    }

    /**
     * 声明一个tag 回调接口来返回设置结果
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Only code 0 is matched, and its branch does nothing, so every result is ignored.
            switch (code) {
                case 0:
                    break;
            }
        }
    };

    /**
     * Builds and shows a dialog holding a wheel over data, and OK writes the selected entry into
     * textView. Each call creates a new Dialog and overwrites the dialog field, which both button
     * listeners dismiss.
     */
    public void showTipDialog(final TextView textView, final ArrayList<String> data) {
        //创建自定义布局窗口
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_wheel, null);
        TextView cancle = (TextView) view.findViewById(R.id.wheel_cancle);
        TextView ok = (TextView) view.findViewById(R.id.wheel_ok);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current index is used directly on data, which works because the
                // adapter below is built from the same list in the same order.
                textView.setText(data.get(wheelView.getCurrentItem()));
                dialog.dismiss();
            }
        });

        // toArray produces a new String array in list order, sized to data.
        wheelView.setViewAdapter(new ArrayWheelAdapter<String>(activity, data.toArray(new String[data.size()])));

        //创建出Dialog
        dialog = new Dialog(activity, R.style.prompt_progress_dailog_dimenabled);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets the y offset to the full display height, with full width and wrapped height. These
        // attributes take effect through the onWindowAttributesChanged call below.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns decimal strings from start up to stop minus one, e.g. getList(4, 8) gives "4", "5",
     * "6" and "7". If start is not below stop, the list is empty.
     */
    public ArrayList<String> getList(int start, int stop) {
        ArrayList<String> strList = new ArrayList<String>();
        for (int i = start; i < stop; i++) {
            strList.add(i + "");
        }
        return strList;
    }
}
