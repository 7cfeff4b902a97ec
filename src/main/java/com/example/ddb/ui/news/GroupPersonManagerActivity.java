/*
 * Shows a pull-to-refresh list of the members of the group passed in the launching Intent. setView
 * reads the GroupModel extra and binds an adapter to the shared dataList. initData posts the group
 * id to the server and appends the parsed RequestModel entries to that list. A pull down from the
 * top waits 500 ms and reruns initData. initData relies on groupModel and listAdapter, which
 * setView sets.
 */
package com.example.ddb.ui.news;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.adapter.RequestListAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.GroupModel;
import com.example.ddb.model.RequestModel;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personmanager)
public class GroupPersonManagerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener,OnItemClickListener {

    @ViewInject(R.id.personmanager_listView)
    private PullToRefreshListView mListView;
    /**
     * The adapter holds this list, so it is only changed in place and never reassigned.
     */
    private List<RequestModel>dataList=new ArrayList<>();
    private RequestListAdapter listAdapter;
    private GroupModel groupModel;
    private ListView listView;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("团成员");
        groupModel= (GroupModel)getIntent().getSerializableExtra("data");
        // Only the pull-down gesture is enabled, so refreshing always goes through
        // onPullDownToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView=mListView.getRefreshableView();
        // The adapter gets the creator id only when the signed-in user created the group,
        // otherwise -2; for example, creator 7 with user 7 passes 7, while user 9 passes -2.
        if(groupModel.getGroups_csr()==mApplication.mUser.getId()){
            listAdapter=new RequestListAdapter(this,dataList,groupModel.getGroups_csr());
        }else {
            listAdapter=new RequestListAdapter(this,dataList,-2);
        }
        listView.setAdapter(listAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Clearing first keeps a refresh from appending a second copy of every member; notifying
        // shows the empty list while the request is pending.
        if(dataList.size()>0){
            dataList.clear();
            listAdapter.notifyDataSetChanged();
        }
        Map<String,String>params=new HashMap<>();
        String url= "http://ddbapp.example/ashx/groupmemberHandler.ashx";
        params.put("action","Wheretcy");
        params.put("groupmembergroup",groupModel.getId()+"");
        PostFormBuilder builder= OkHttpUtils.post();
        builder.url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The refresh header is closed on both error and success, so the spinner stops
                // either way.
                mListView.onRefreshComplete();
                Toast.makeText(GroupPersonManagerActivity.this,"网络连接失败",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response) {
                Log.i("TAG",response);
                mListView.onRefreshComplete();
                // A bare "0" reply means failure; any other reply is parsed as a JSON list, and a
                // null parse leaves the cleared list empty.
                if(response.equals("0")){
                    Toast.makeText(GroupPersonManagerActivity.this,"失败",Toast.LENGTH_LONG).show();
                }else{
                    List<RequestModel>newDataList= GsonUtil.getList(RequestModel.class,response);
                    if(newDataList!=null){
                        dataList.addAll(newDataList);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onItemClick(Object o, int position) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The Handler is created on the main thread, so the delayed initData runs there too and
        // may touch the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
