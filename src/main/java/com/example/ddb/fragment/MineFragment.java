/*
 * Profile screen for the logged-in user held in DDBApplication's mUser. initView shows the love
 * count, while onResume refreshes the avatar and nickname and fires four independent POSTs: the
 * sign-in status plus the follow, fan and group counts. Each reply writes only into its own view,
 * so replies may arrive in any order. setListener routes taps on eight bound views to onClick.
 * onClick either opens another screen or, for the sign-in button, posts a sign-in and updates the
 * button from the reply.
 */
package com.example.ddb.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.ui.mine.FriendRankActivity;
import com.example.ddb.ui.mine.SettingActivity;
import com.example.ddb.ui.news.FollowAndFansActivity;
import com.example.ddb.ui.news.MyGroupAty;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.ui.run.HistoryActivity;
import com.example.ddb.util.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//我的
@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.mine_head_img)
    private CircleImageView head_img;
    /**
     * Its text and enabled state show the sign-in status. They are set by the status query in
     * onResume and by a successful sign-in in onClick.
     */
    @ViewInject(R.id.mine_sign_bt)
    private TextView sign_bt;
    @ViewInject(R.id.mine_set_img)
    private ImageView set_img;
    @ViewInject(R.id.mine_name_tv)
    private TextView name_tv;
    @ViewInject(R.id.mine_lovecount_tv)
    private TextView lovecount_tv;
    @ViewInject(R.id.mine_message_layout)
    private LinearLayout message_layout;
    @ViewInject(R.id.mine_follow_tv)
    private TextView follow_tv;
    @ViewInject(R.id.mine_fans_tv)
    private TextView fans_tv;
    @ViewInject(R.id.mine_group_tv)
    private TextView group_tv;
    @ViewInject(R.id.mine_history_layout)
    private RelativeLayout history_layout;
    @ViewInject(R.id.mine_ranklist_layout)
    private RelativeLayout ranklist_layout;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        // Inflates the @ContentView layout and fills every @ViewInject field; the other methods
        // can use those fields only after this returns.
        View view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        // Set here rather than in onResume, so the onResume requests do not refresh it.
        lovecount_tv.setText("爱心值 " + DDBApplication.getInstance().mUser.getLoveCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image URL is the thumbnail path plus the user's image name, passed together with the
        // R.mipmap.touxiang drawable and the target view.
        CommonUtil.setImageView(getActivity(), "http://api.example/suoluetu/" + DDBApplication.getInstance().mUser.getUimg(), R.mipmap.touxiang, 0, head_img);
        name_tv.setText(DDBApplication.getInstance().mUser.getUnic());
        //签到
        OkHttpUtils.post().url("http://api.example/ashx/UserInfoHandler.ashx")
                .addParams("action", "wherejrqd")
                .addParams("userID", "" + DDBApplication.getInstance().mUser.getId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error the button is disabled with an error label. No sign-in can be
                // tried until the next resume reruns this query.
                sign_bt.setText("网络连接失败");
                sign_bt.setEnabled(false);
            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                // "0" means the user has not signed in yet, so the button is enabled. Any other
                // reply, including unexpected text, marks the user as already signed in and
                // disables the button.
                if (response.equals("0")) {
                    sign_bt.setText("签到");
                    sign_bt.setEnabled(true);
                } else {
                    sign_bt.setText("已签到");
                    sign_bt.setEnabled(false);
                }
            }
        });
        //获取我的关注数
        OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx")
                .addParams("action", "Wherewdgz")
                .addParams("focususerID", "" + DDBApplication.getInstance().mUser.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                // A "0" reply leaves the previous label. Otherwise the count is read from the
                // Column1 field of the first array element; for example, [{"Column1":"5"}] shows
                // "关注 5".
                if (!response.equals("0")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray != null) {
                            String number = jsonArray.getJSONObject(0).getString("Column1");
                            follow_tv.setText("关注 " + number);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or an empty array where getJSONObject(0) throws, is only
                        // printed, and the label stays unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
        //获取我的粉丝数
        OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx")
                .addParams("action", "Wherewdfs")
                .addParams("focusgzuserID", "" + DDBApplication.getInstance().mUser.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                // Same parsing as the follow count, but this request sends the user ID under
                // focusgzuserID with the action Wherewdfs.
                if (!response.equals("0")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray != null) {
                            String number = jsonArray.getJSONObject(0).getString("Column1");
                            fans_tv.setText("粉丝 " + number);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //我的运动团
        OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx")
                .addParams("action", "Wherewdydt")
                .addParams("groupmemberuserID", "" + DDBApplication.getInstance().mUser.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Same "0" check and Column1 parsing as the two count requests above, except that
                // this reply is not logged.
                if (!response.equals("0")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray != null) {
                            String number = jsonArray.getJSONObject(0).getString("Column1");
                            group_tv.setText("运动团 " + number);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // All eight views share onClick, which dispatches on the view ID.
        set_img.setOnClickListener(this);
        message_layout.setOnClickListener(this);
        history_layout.setOnClickListener(this);
        ranklist_layout.setOnClickListener(this);
        sign_bt.setOnClickListener(this);
        follow_tv.setOnClickListener(this);
        fans_tv.setOnClickListener(this);
        group_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_set_img:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.mine_message_layout:
                // Passes the mUser object itself as the "data" extra. That putExtra overload
                // compiles only if the user type is Parcelable or Serializable.
                startActivity(new Intent(getActivity(), PersonHomePageActivity.class).putExtra("data", DDBApplication.getInstance().mUser));
                break;
            case R.id.mine_sign_bt:
                Log.i("TAG", "" + DDBApplication.getInstance().mUser.getId());
                // Posts the sign-in. The status query in onResume is not rerun, so the button
                // state here comes from this reply alone.
                OkHttpUtils.post().url("http://api.example/ashx/UserInfoHandler.ashx")
                        .addParams("action", "Insertqd")
                        .addParams("userID", "" + DDBApplication.getInstance().mUser.getId()).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG", String.valueOf(e.getMessage()));
                        // The clicked view v is captured by the callback and supplies the Context
                        // for the toast.
                        Toast.makeText(v.getContext(), "签到失败, 请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", response);
                        // "0" means failure and leaves the button enabled so the user can retry.
                        // Any other reply counts as success and disables the button.
                        if (response.equals("0")) {
                            Toast.makeText(v.getContext(), "签到失败", Toast.LENGTH_SHORT).show();
                        } else {
                            sign_bt.setText("已签到");
                            sign_bt.setEnabled(false);
                            Toast.makeText(v.getContext(), "签到成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            // Follow and fans open the same activity, and the type extra ("follow" or "fans") is
            // the only thing that tells them apart.
            case R.id.mine_follow_tv:
                //关注
                startActivity(new Intent(getActivity(), FollowAndFansActivity.class).putExtra("type", "follow"));
                break;
            case R.id.mine_fans_tv:
                //粉丝
                startActivity(new Intent(getActivity(), FollowAndFansActivity.class).putExtra("type", "fans"));
                break;
            // Opens the group screen with no extras, relying on the logged-in user held by the
            // application.
            case R.id.mine_group_tv:
                //我的运动团
                startActivity(new Intent(getActivity(), MyGroupAty.class));
                break;
            case R.id.mine_history_layout:
                //运动历史
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.mine_ranklist_layout:
                startActivity(new Intent(getActivity(), FriendRankActivity.class));
                break;
        }

    }
}
