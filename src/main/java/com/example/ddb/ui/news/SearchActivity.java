/*
 * Screen for one of three lookups chosen by the "type" intent extra. With "friends" or "group" it
 * searches the server by a typed keyword; any other value lists the phone's contacts. handleIntent
 * sets the title, hint and list behaviour for the mode and, in contacts mode, loads the contacts
 * after a delay. afterTextChanged shows the search button only while there is text, onClick posts
 * the keyword and puts a fresh adapter on listView, and onItemClick opens the chosen friend or
 * group. All three read the type field, and listView must be taken from mListView in setView
 * before any adapter is set.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.FriendsAdapter;
import com.example.ddb.adapter.GroupsAdapter;
import com.example.ddb.adapter.PhoneMessageAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.FriendsModel;
import com.example.ddb.model.GroupModel;
import com.example.ddb.model.PhoneMessageModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation and is bound, along with the ViewInject fields,
 * by the xUtils inject call in setView.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.search_search_bt)
    private TextView search_bt;
    @ViewInject(R.id.search_search_et)
    private EditText search_et;
    @ViewInject(R.id.search_listView)
    private PullToRefreshListView mListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper, fetched in setView; every adapter in this
     * class is set on it rather than on mListView.
     */
    private ListView listView;
    @ViewInject(R.id.search_search_layout)
    private LinearLayout search_layout;

    /**
     * Read once in handleIntent. onClick treats any value but "friends" as a group search, and
     * onItemClick treats any value but "group" as a friend.
     */
    private String type;//类型  friends  group  其他为通讯录

    /**
     * Only contacts mode fills this list. The two search lists below are replaced whole by each
     * server reply rather than appended to.
     */
    private List<PhoneMessageModel> phoneMessageModelList = new ArrayList<>();
    private PhoneMessageAdapter phoneMessageAdapter;
    private List<GroupModel> groupModelList = new ArrayList<>();
    private GroupsAdapter groupsAdapter;
    private List<FriendsModel> userModelList = new ArrayList<>();
    private FriendsAdapter friendsAdapter;

    /**
     * Needs the injected views to exist already, since it sets hints, modes and visibility on
     * them. A missing "type" extra makes the String switch throw a NullPointerException.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = intent.getStringExtra("type");
        switch (type) {
            case "friends"://找好友
                setTitleBarTitle("找好友");
                search_et.setHint("昵称");
                // Item clicks are wired only in the two search modes, so contact rows never reach
                // onItemClick, which casts items to GroupModel or FriendsModel.
                mListView.setOnItemClickListener(this);
                break;
            case "group"://找团
                setTitleBarTitle("找团");
                search_et.setHint("团名称/团号");
                mListView.setOnItemClickListener(this);
                break;
            default:
                setTitleBarTitle("添加通讯录好友");
                // Contacts mode has no keyword: pull-to-refresh is turned off and the search bar
                // is hidden, so the search button and onClick can't be reached.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                search_layout.setVisibility(View.GONE);
                // The contact query runs 500 ms later on this thread's looper, not on a background
                // thread, and its result is appended to phoneMessageModelList.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneMessageModelList.addAll(CommonUtil.getPhoneContacts(SearchActivity.this));
                        if (!phoneMessageModelList.isEmpty()) {
                            phoneMessageAdapter = new PhoneMessageAdapter(SearchActivity.this, phoneMessageModelList);
                            listView.setAdapter(phoneMessageAdapter);
                        } else {
                            // With no contacts, no adapter is set and a centred placeholder
                            // becomes the list's empty view.
                            TextView textView = new TextView(SearchActivity.this);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            textView.setText("没有联系人");
                            textView.setTextSize(36);
                            textView.setGravity(Gravity.CENTER);
                            mListView.setEmptyView(textView);
                        }
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        listView = mListView.getRefreshableView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        search_et.addTextChangedListener(this);
        search_bt.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any nonempty text shows the button, including spaces only. onClick trims, so "   " is
        // sent as an empty wherevalue.
        if (s.length() > 0) {
            search_bt.setVisibility(View.VISIBLE);
        } else {
            search_bt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_search_bt:
                String url;
                String action;
                // A friends search posts to the user handler with action "userhync"; every other
                // type, which here means "group", goes to the groups handler with "userhy".
                if(type.equals("friends")){
                    url = "http://api.example/ashx/UserInfoHandler.ashx";
                    action="userhync";
                }else{
                    url = "http://api.example/ashx/groupsHandler.ashx";
                    action="userhy";
                }
                String searchStr = search_et.getText().toString().trim();
                OkHttpUtils.post()
                        .url(url)
                        .addParams("action",action)
                        .addParams("wherevalue",searchStr)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(SearchActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String s) {
                                // A reply of "0" is dropped without a message and leaves the
                                // current list as it was. Any other reply is parsed as a JSON list
                                // of the mode's model.
                                if(!s.equals("0")){
                                    if(type.equals("friends")){
                                        // Each search that finds something builds a new adapter on
                                        // the new list, so earlier results are fully replaced. An
                                        // empty list leaves the old adapter showing and only
                                        // raises a toast.
                                        userModelList = GsonUtil.getList(FriendsModel.class, s);
                                        if(userModelList.size()>0){
                                            friendsAdapter = new FriendsAdapter(SearchActivity.this,userModelList);
                                            listView.setAdapter(friendsAdapter);
                                        }else{
                                            Toast.makeText(SearchActivity.this, "未查询到", Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        groupModelList = GsonUtil.getList(GroupModel.class, s);
                                        if(groupModelList.size()>0){
                                            groupsAdapter = new GroupsAdapter(SearchActivity.this,groupModelList);
                                            listView.setAdapter(groupsAdapter);
                                        }else{
                                            Toast.makeText(SearchActivity.this, "未查询到", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter view itself, so it is whatever model the current search
        // adapter holds at that position; type only decides the cast and the target screen.
        if(type.equals("group")){
            startActivity(new Intent(this, GroupHomePagerActivity.class)
                    .putExtra("data",(GroupModel) parent.getItemAtPosition(position)));
        }else{
            startActivity(new Intent(this, PersonHomePageActivity.class)
                    .putExtra("data",(FriendsModel) parent.getItemAtPosition(position)));
        }
    }
}
