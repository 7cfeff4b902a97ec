/*
 * Lists the members of a PK or a group in a pull-down-to-refresh list. setView reads the type and
 * PkListModel extras, sets the title, and picks the host user id that the adapter receives.
 * initData fetches the members for the PK's id and appends them to dataList, which the adapter
 * shares. Pulling down runs initData again after a short delay.
 */
package com.example.ddb.ui.active;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.PersonManagerAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.PersonManagerModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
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
public class PersonManagerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.personmanager_listView)
    private PullToRefreshListView mListView;
    private ListView listView;
    private List<PersonManagerModel> dataList = new ArrayList<>();
    private int userID;
    private PkListModel pkListModel;
    private PersonManagerAdapter personManagerAdapter;
    private String type;


    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        type = getIntent().getStringExtra("type");
        // The title depends on whether the type extra is exactly "pk". Any other value gets the
        // group title.
        if (type.equals("pk")) {
            setTitleBarTitle("PK成员");
        } else {
            setTitleBarTitle("团成员");
        }

        pkListModel = (PkListModel) getIntent().getSerializableExtra("pkdata");
        //找出主持人的userID
        if (pkListModel.getUserID1() != 0) {
            userID = pkListModel.getUserID1();
        } else {

            userID = pkListModel.getUserID();
        }
        // Only pull-down from the start is enabled, so refreshing always reloads the full member
        // list.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mListView.getRefreshableView();
        personManagerAdapter = new PersonManagerAdapter(this, dataList, userID);
        listView.setAdapter(personManagerAdapter);
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // Clears the old rows before the request, so a refresh replaces the list instead of adding
        // to it.
        if (dataList.size() > 0) {
            dataList.clear();
            personManagerAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "pkBMry");
        // pkID is used when present. Otherwise the model's id is sent as the PK id.
        if (pkListModel.getPkID() == null) {
            params.put("pkID", pkListModel.getId() + "");
        } else {
            params.put("pkID", pkListModel.getPkID() + "");
        }
        OkHttpUtils.post().url("http://ddbapp.example/ashx/PkListJoinHandler.ashx").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mListView.onRefreshComplete();
                Toast.makeText(PersonManagerActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s) {
                Log.i("TAG", s);
                // The refresh spinner stops on both success and error.
                mListView.onRefreshComplete();
                // A "0" reply means failure and leaves the list empty. A null parse result also
                // adds nothing.
                if (s.equals("0")) {
                    Toast.makeText(PersonManagerActivity.this, "失败", Toast.LENGTH_LONG).show();
                } else {
                    List<PersonManagerModel> newDataList = GsonUtil.getList(PersonManagerModel.class, s);
                    if (newDataList != null) {
                        dataList.addAll(newDataList);
                        personManagerAdapter.notifyDataSetChanged();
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
        // Runs initData after a 500 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
