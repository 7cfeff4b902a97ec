/*
 * Lists the topics posted under one activity, page by page, in a pull-to-refresh list. initData
 * fetches page pageIndex from sportsHandler with action GetAllhdhtqfy and appends it to dataList,
 * which the SportsAdapter reads. Pull-down resets pageIndex to 1 so that initData clears the list
 * first, and pull-up increments it to append the next page. The right title-bar text opens
 * ReleaseActivity, and an "HTREFSH" broadcast, registered in setView and removed in onDestroy,
 * triggers a refresh.
 */
package com.example.ddb.ui.active;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.example.ddb.R;
import com.example.ddb.adapter.SportsAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.SportsModel;
import com.example.ddb.ui.sports.ReleaseActivity;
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

@ContentView(R.layout.activity_topic)
public class TopicActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    @ViewInject(R.id.topic_listView)
    private PullToRefreshListView mListView;

    private ListView listView;

    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SportsModel> dataList = new ArrayList<>();
    private SportsAdapter adapter;
    /**
     * Also decides whether pull-up is offered, because only a full page suggests more rows exist.
     */
    private int pageSize = 10;
    private int pageIndex = 1;

    private ActiveModel activeModel;

    private LoadingDialog loadingDialog;
    /**
     * Guards onDestroy so the receiver is unregistered only when it was registered, and only once.
     */
    private boolean isReceiver;
    public RecefshHTReceiver fReceiver;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");

        initTitleBar();
        setTitleBarTitle(activeModel.getAcname());
        setRightText("发布话题");
        setRightTextVisibility(View.VISIBLE);

        listView = mListView.getRefreshableView();
        // Starts with pull-down only; pull-up is enabled once a full page arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);

        loadingDialog = new LoadingDialog(this, "正在获取信息...");

        adapter = new SportsAdapter(this, dataList);
        listView.setAdapter(adapter);

        //注册广播
        //设置接收广播的类型
        fReceiver = new RecefshHTReceiver();
        IntentFilter filter2 = new IntentFilter("HTREFSH");
        this.registerReceiver(fReceiver, filter2);
        isReceiver = true;
    }

    @Override
    public void initData() {
        // The list is cleared only on page 1, so a refresh replaces it while later pages append.
        // For example, after pages 1 and 2 (20 rows), a pull-down drops both and reloads 10.
        if (dataList.size() > 0 && pageIndex == 1) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        loadingDialog.show();
        OkHttpUtils
                .post()
                .url("http://sports.example/ashx/sportsHandler.ashx")
                .addParams("action", "GetAllhdhtqfy")
                .addParams("sportsactive", activeModel.getId() + "")
                .addParams("pageSize", pageSize + "")
                .addParams("pageIndex", pageIndex + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        mListView.onRefreshComplete();
                        // A reply of "0" means no rows, and the list and mode are left as they
                        // were.
                        if (!response.equals("0")) {
                            List<SportsModel> newDataList = GsonUtil.getList(SportsModel.class, response);
                            if (newDataList != null) {
                                //设置模式
                                if (newDataList.size() == pageSize) {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                dataList.addAll(newDataList);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    }
                });
    }

    @Override
    public void setListener() {
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // Posting to a new Handler defers the reload until the pull callback has returned on the
        // main thread.
        new Handler().post(new Runnable() {
            public void run() {
                pageIndex = 1;
                initData();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        new Handler().post(new Runnable() {
            public void run() {
                // pageIndex is advanced before the request, and onError does not move it back.
                pageIndex++;
                initData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiver) {
            if (fReceiver != null)
                unregisterReceiver(fReceiver);//取消注册广播
            isReceiver = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Passes type 3 and the activity id as extras to ReleaseActivity.
                startActivity(new Intent(this, ReleaseActivity.class).putExtra("type", 3).putExtra("id", activeModel.getId()));
                break;
        }
    }

    private class RecefshHTReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // setRefreshing shows the refresh header. In this library it also calls
            // onPullDownToRefresh, so the list reloads from page 1.
            mListView.setRefreshing();
        }
    }
}
