/*
 * Shows the current user and their friends ranked by love count, highest first. initData posts the
 * friend query. The callback always ends the pull-to-refresh spinner; on success it passes the
 * parsed list to showRank. showRank adds a row for the current user, sorts, and refills the same
 * dataList object that setView handed to the adapter, then notifies it. A pull from the top runs
 * initData again, so every refresh rebuilds the whole list.
 */
package com.example.ddb.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.example.ddb.R;
import com.example.ddb.adapter.FriendsRankListAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.FriendsModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * 好友爱心值排行榜：我和好友（互相关注，focus Wherehyfy）按爱心值从高到低排名。
 * 列表为 [标题“我的排名”, 我的一行, 标题“好友排行”, 第一名, 第二名 ...]，
 * FriendsRankListAdapter以第4项（第一名）的爱心值作为进度条的最大值。
 */
@ContentView(R.layout.activity_friend_rank)
public class FriendRankActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(R.id.friends_rank_listView)
    private PullToRefreshListView mListView;

    /**
     * Passed to the adapter once in setView; showRank clears and refills this same list object
     * rather than assigning a new one.
     */
    private List<UserModel> dataList = new ArrayList<UserModel>();
    private FriendsRankListAdapter adapter;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("排行榜");
        adapter = new FriendsRankListAdapter(this, dataList);
        mListView.getRefreshableView().setAdapter(adapter);
        // Only a pull down from the top triggers onRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initData() {
        // Page size 1000 with page index 1 fetches up to 1000 friends in one request for the
        // logged-in user's id.
        OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx")
                .addParams("action", "Wherehyfy")
                .addParams("pageSize", "1000")
                .addParams("pageIndex", "1")
                .addParams("focususerID", "" + mApplication.mUser.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The spinner is stopped on failure too; dataList keeps what it showed before.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                mListView.onRefreshComplete();
                List<UserModel> rankList = new ArrayList<UserModel>();
                // A body of exactly "0" counts as no friends, so rankList stays empty and only the
                // user's own row is ranked.
                if (!response.equals("0")) {
                    rankList.addAll(GsonUtil.getList(FriendsModel.class, response));
                }
                showRank(rankList);
            }
        });
    }

    @Override
    public void setListener() {
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        initData();
    }

    /**
     * 把自己加进好友列表，按爱心值排序后组成带标题的列表
     */
    private void showRank(List<UserModel> rankList) {
        // A fresh row built from the cached logged-in user, so the user is ranked alongside
        // friends without editing mApplication.mUser.
        UserModel me = new UserModel();
        me.setId(mApplication.mUser.getId());
        me.setUimg(mApplication.mUser.getUimg());
        me.setUnic(mApplication.mUser.getUnic());
        me.setLoveCount(mApplication.mUser.getLoveCount());
        rankList.add(me);
        // Descending order: compare(lhs=30, rhs=50) returns 20, so 30 sorts after 50.
        // Collections.sort is stable, and the user's row was added last, so on a tie it ranks
        // below friends.
        Collections.sort(rankList, new Comparator<UserModel>() {
            @Override
            public int compare(UserModel lhs, UserModel rhs) {
                return rhs.getLoveCount() - lhs.getLoveCount();
            }
        });
        // Every ranked row, including the user's own, gets type 1, its 0-based rank as position
        // and its count as text.
        for (int i = 0; i < rankList.size(); i++) {
            UserModel model = rankList.get(i);
            model.setType(1);
            model.setPosition(i);
            model.setCount("" + model.getLoveCount());
        }

        // Header rows carry only a name and are not given type 1.
        UserModel myTitle = new UserModel();
        myTitle.setUname("我的排名");
        UserModel friendsTitle = new UserModel();
        friendsTitle.setUname("好友排行");

        // The same me object appears twice: as row 1 and again at its ranked slot inside rankList.
        dataList.clear();
        dataList.add(myTitle);
        dataList.add(me);
        dataList.add(friendsTitle);
        dataList.addAll(rankList);
        adapter.notifyDataSetChanged();
    }
}
