/*
 * Lists either the users the current user follows or the user's fans, loaded page by page from the
 * focus handler into a pull-to-refresh list. The intent extra type picks the mode: "follow"
 * queries with action Wheregz, and any other value queries with action Wherefs. Pulling down or
 * resuming the screen resets to page 1 and clears the list, while pulling up fetches the next page
 * and appends it. Tapping a row opens that user's home page.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.adapter.FriendsAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.FriendsModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_followandfans)
public class FollowAndFansActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{

    @ViewInject(R.id.followandfans_listView)
    private PullToRefreshListView mListView;

    private ListView listView;
    private List<FriendsModel> dataList = new ArrayList<>();
    private FriendsAdapter friendsAdapter;
    private String type;
    /**
     * Page size sent to the server; a response with exactly this many rows is taken as a sign that
     * more pages may follow.
     */
    private int pageSize = 10;
    /**
     * One-based page number, reset to 1 on resume and on pull-down, and incremented on pull-up.
     */
    private int pageIndex = 1;


    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        listView = mListView.getRefreshableView();
        friendsAdapter = new FriendsAdapter(this,dataList);
        listView.setAdapter(friendsAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        type = getIntent().getStringExtra("type");
        if(type.equals("follow")){
            setTitleBarTitle("关注");
        }else{
            setTitleBarTitle("粉丝");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 here means that returning from a profile refreshes the whole list.
        pageIndex = 1;
        initDatas();
    }


    public void initDatas(){

        Map<String,String> params = new ArrayMap<>();
        if(type.equals("follow")){
            params.put("action","Wheregz");
            params.put("focususerID",mApplication.mUser.getId()+"");
        }else{
            params.put("action","Wherefs");
            params.put("focusgzuserID",mApplication.mUser.getId()+"");
        }

        params.put("pageSize",pageSize+"");
        params.put("pageIndex",pageIndex+"");
        // Only a first-page load clears the existing rows, and it does so before the request, so
        // the list is empty while waiting; later pages append.
        if(dataList.size()>0&&pageIndex==1){
            dataList.clear();
            friendsAdapter.notifyDataSetChanged();
        }

        OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mListView.onRefreshComplete();
                        Log.i("TAG",e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        mListView.onRefreshComplete();
                        Log.i("TAG",response);
                        // A body of "0" is treated as no data, and an empty view is installed
                        // instead of parsing the response.
                        if(response.equals("0")){
                            View viewe = LayoutInflater.from(FollowAndFansActivity.this).inflate(R.layout.emptyview,null);
                            ((TextView)viewe.findViewById(R.id.text_e)).setText("暂无数据");
                            mListView.setEmptyView(viewe);
                        }else {
                            List<FriendsModel> newDataList = GsonUtil.getList(FriendsModel.class,response);
                            if (newDataList != null) {
                                // A full page, for example 10 of 10, enables pull-up for the next
                                // page; a short page, for example 7, leaves only pull-down, which
                                // marks the last page.
                                if(newDataList.size() == pageSize){
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }else {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }

                                dataList.addAll(newDataList);
                                friendsAdapter.notifyDataSetChanged();
                            }
                        }


                    }
                });
    }


    @Override
    public void setListener() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The reload is posted 500 ms later on a new Handler rather than run directly inside the
        // refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                initDatas();
            }
        }, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                initDatas();
            }
        }, 500);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views of the refreshable list also take positions, so the header count is
        // subtracted before indexing dataList.
        final FriendsModel friendsModel = dataList.get(position-listView.getHeaderViewsCount());
        // The same list object is used as a UserModel. Its id is overwritten with id1 before it is
        // passed as the data extra, so the row in dataList keeps the new id.
        final UserModel userModel = friendsModel;
        userModel.setId(friendsModel.getId1());
        startActivity(new Intent(this, PersonHomePageActivity.class).putExtra("data",userModel));
    }
}
