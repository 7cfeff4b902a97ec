/*
 * Friends tab. Each onResume runs initDatas, which posts three independent requests to the focus
 * handler for the logged-in user's follow count, fan count and friend list. The two counts are
 * written as bare numbers into two TextViews. The friend list is parsed with GsonUtil into
 * dataList, which gets a new FriendsAdapter. Tapping the follow or fan row opens the shared
 * follow/fans screen with a type extra, and tapping a friend opens that friend's home page using
 * the entry at the tapped position in dataList.
 */
package com.example.ddb.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.adapter.FriendsAdapter;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.FriendsModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.FollowAndFansActivity;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//朋友
@ContentView(R.layout.fragment_myfriend)
public class MyFriendsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.myfriends_attention_tv)
    private TextView attention_tv;
    @ViewInject(R.id.myfriends_attention_fans_tv)
    private TextView fans_tv;
    @ViewInject(R.id.myfriends_attention_layout)
    private RelativeLayout attention_layout;
    @ViewInject(R.id.myfriends_fans_layout)
    private RelativeLayout fans_layout;
    @ViewInject(R.id.myfriends_listView)
    private ListView listView;
    /**
     * Replaced rather than refilled by each friend-list reply; onItemClick reads positions from
     * whichever list is current.
     */
    private List<FriendsModel> dataList = new ArrayList<>();
    /**
     * Null until the first friend-list reply that is not "0".
     */
    private FriendsAdapter adapter;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        View view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything reloads on every resume, including when returning from a screen opened here.
        initDatas();
    }

    protected void initDatas() {
        //关注
        OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx").addParams("action", "Wherewdgz").addParams("focususerID", "" + DDBApplication.getInstance().mUser.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                // A "0" reply leaves the old number. Otherwise Column1 of the first array element
                // is shown as is, without the label prefix that MineFragment adds.
                if (!response.equals("0")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray != null) {
                            String number = jsonArray.getJSONObject(0).getString("Column1");
                            attention_tv.setText(number);
                        }
                    } catch (JSONException e) {
                        // Bad JSON, or an empty array where getJSONObject(0) throws, is only
                        // printed and leaves the number unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
        //粉丝
        OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx").addParams("action", "Wherewdfs").addParams("focusgzuserID", "" + DDBApplication.getInstance().mUser.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                if (!response.equals("0")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray != null) {
                            String number = jsonArray.getJSONObject(0).getString("Column1");
                            fans_tv.setText(number);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Empties the list bound to the current adapter before the request, so old friends
        // disappear at once. If the reply is "0", the list stays empty.
        if (dataList.size() > 0 && adapter != null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        //好友
        Map<String, String> params = new HashMap<>();
        params.put("action", "Wherehyfy");
        // Requests a single page of up to 1000 entries; no further pages are ever fetched.
        params.put("pageSize", "1000");
        params.put("pageIndex", "1");
        params.put("focususerID", "" + DDBApplication.getInstance().mUser.getId());
        OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                if (!response.equals("0")) {
                    // Assigns a new list and a new adapter instead of notifying the old one, so
                    // dataList and the displayed adapter keep referring to the same list.
                    dataList = GsonUtil.getList(FriendsModel.class, response);
                    adapter = new FriendsAdapter(getActivity(), dataList);
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        attention_layout.setOnClickListener(this);
        fans_layout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfriends_attention_layout:
                startActivity(new Intent(getActivity(), FollowAndFansActivity.class).putExtra("type", "follow"));
                break;
            case R.id.myfriends_fans_layout:
                startActivity(new Intent(getActivity(), FollowAndFansActivity.class).putExtra("type", "fans"));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes dataList directly, so it must match the adapter's list. The
        // assignment compiles only because FriendsModel is a subtype of UserModel.
        final UserModel userModel = dataList.get(position);
        startActivity(new Intent(getActivity(), PersonHomePageActivity.class).putExtra("data", userModel));
    }
}
