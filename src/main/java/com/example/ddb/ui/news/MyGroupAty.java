/*
 * Shows two lists of the current user's groups, those they created and those they joined, inside a
 * pull-to-refresh scroll view, and opens a group's home page on tap. setView binds each list to a
 * GroupsAdapter over a list the class keeps for its whole lifetime. Later loads therefore only
 * change those lists in place and notify the adapters. onResume and a pull-down both run
 * initDatas, which sends one request per list; only the joined-groups request ends the refresh
 * animation.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.example.ddb.R;
import com.example.ddb.adapter.GroupsAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.GroupModel;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.view.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_group)
public class MyGroupAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {
    @ViewInject(R.id.sportcircle_scollview)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.sportcircle_myList)
    private MyListView myListView;
    @ViewInject(R.id.sportcircle_myjoinList)
    private MyListView myjoinListView;
    private GroupsAdapter myAdapter;
    private GroupsAdapter myjoinAdapter;
    
    /**
     * These list instances are never replaced, because the adapters built in setView hold them;
     * reloads clear and refill them in place.
     */
    private List<GroupModel> myDataList = new ArrayList<>();
    private List<GroupModel> myjoinDataList = new ArrayList<>();

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("运动团");
        // Only pull-down is enabled, so onPullUpToRefresh is not reached in this mode.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
        myAdapter = new GroupsAdapter(this,myDataList);
        myListView.setAdapter(myAdapter);
        myjoinAdapter = new GroupsAdapter(this,myjoinDataList);
        myjoinListView.setAdapter(myjoinAdapter);
    }

    /**
     * Loading happens in onResume instead, so it runs on first show and again each time the user
     * returns, for example from a group home page.
     */
    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        myListView.setOnItemClickListener(this);
        myjoinListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    /**
     * Fires two independent requests. Each list is emptied first, and each answer replaces its list,
     * so two reloads in flight don't add the results twice.
     */
    protected void initDatas() {

        //请求我创建的团数据
        if (myDataList.size()>0){
            // Emptying the list and notifying at once hides stale rows while the request is in
            // flight.
            myDataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        Map<String,String> myParams = new ArrayMap<>();
        myParams.put("action","Wherecsr");
        // The creator id is the signed-in user's id from the application singleton.
        myParams.put("groupscsr",DDBApplication.getInstance().mUser.getId()+"");
        OkHttpUtils
                .post()
                .url("http://api.example/ashx/groupsHandler.ashx")
                .params(myParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG",response);
                        // "0" means no created groups; the list then stays empty from the clear
                        // above.
                        if (!response.equals("0")){
                            List<GroupModel> newDataList = GsonUtil.getList(GroupModel.class,response);
                            // A null parse leaves the list as it was cleared.
                            if (newDataList!=null){
                                myDataList.clear();
                                myDataList.addAll(newDataList);
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        //请求我加入的数据
        if (myjoinDataList.size()>0){
            myjoinDataList.clear();
            myjoinAdapter.notifyDataSetChanged();
        }
        Map<String,String> myjoinParams = new ArrayMap<>();
        myjoinParams.put("action","Wherejrydt");
        // Joined groups are looked up by the same user id, sent as the member's user id.
        myjoinParams.put("groupmemberuserID",""+DDBApplication.getInstance().mUser.getId());
        OkHttpUtils
                .post()
                .url("http://api.example/ashx/groupmemberHandler.ashx")
                .params(myjoinParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG",String.valueOf(e.getMessage()));
                        // The refresh spinner is stopped on failure too, so a failed pull does not
                        // leave it spinning.
                        scrollView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG",response);
                        // Stopped before the body is checked, so it also ends on a "0" reply; the
                        // created-groups request never stops it, so that list can still be loading
                        // when the spinner disappears.
                        scrollView.onRefreshComplete();
                        if (!response.equals("0")){
                            List<GroupModel> newDataList = GsonUtil.getList(GroupModel.class,response);
                            if (newDataList!=null){
                                myjoinDataList.clear();
                                myjoinDataList.addAll(newDataList);
                                myjoinAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener; the id of the tapped list decides which data list the
        // position indexes.
        switch (parent.getId()){
            //我创建的团
            case R.id.sportcircle_myList:
                startActivity(new Intent(this, GroupHomePagerActivity.class).putExtra("data",myDataList.get(position)));
                break;
            //我加入的团
            case R.id.sportcircle_myjoinList:
                startActivity(new Intent(this,GroupHomePagerActivity.class).putExtra("data",myjoinDataList.get(position)));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The Handler is created on the UI thread, so initDatas runs there after a 500 ms delay,
        // where changing the adapters is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        },500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

}
