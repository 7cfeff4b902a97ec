/*
 * Lists the activities the logged-in user has signed up for, in a pull-to-refresh list that starts
 * a refresh by itself half a second after setup. Each pull clears the list and, after a one-second
 * delay, posts the user's id to the server. The reply is either "0", meaning none, which is shown
 * as a toast, or JSON that is parsed into ActiveModel items and added to the activeModels list
 * behind the adapter. Tapping a row opens its details with that model.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.ActiveAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ActiveModel;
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
 * 参与的活动
 */
@ContentView(R.layout.fragment_active)
public class MyActiveActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    @ViewInject(R.id.fragment_active_listview)
    private PullToRefreshListView mListView;
    /**
     * Backing list shared with activeAdapter. It is changed in place and never replaced, so the
     * adapter sees the same list after each refresh.
     */
    private List<ActiveModel> activeModels = new ArrayList<>();
    private ActiveAdapter activeAdapter;
    private ListView listView;
    private List<Integer> bannerList = new ArrayList<>();
    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("参与的活动");
        // Only pulling down from the start is enabled, which is why onPullUpToRefresh has no work
        // to do.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mListView.getRefreshableView();
        activeAdapter = new ActiveAdapter(this, activeModels);
        listView.setAdapter(activeAdapter);
        mListView.setOnRefreshListener(this);
        // After 500 ms, setRefreshing starts a refresh as if the user had pulled. This calls
        // onPullDownToRefresh and loads the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 500);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 1000);
    }


    private void refreshData() {
        // The list is cleared before the request, so a failed request leaves it empty. The adapter
        // is told now so the old rows disappear at once.
        if (activeModels.size() > 0) {
            activeModels.clear();
            activeAdapter.notifyDataSetChanged();
        }
        OkHttpUtils.post().url("http://app.example/ashx/ActiveBMListHandler.ashx")
                .addParams("action", "ReadActiveBMwhereUserID")
                .addParams("userID", "" + mApplication.mUser.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String s) {
                // The refresh indicator is stopped in both the error and response paths, so the
                // list does not stay in the refreshing state.
                mListView.onRefreshComplete();
                Log.i("TAG", s);
                if (s.equals("0")) {
                    Toast.makeText(MyActiveActivity.this, "暂无参加任何活动", Toast.LENGTH_SHORT).show();
                } else {
                    // A null parse result leaves the list empty without any message.
                    List<ActiveModel> newActiveList = GsonUtil.getList(ActiveModel.class, s);
                    if (newActiveList != null) {
                        activeModels.addAll(newActiveList);
                        activeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one maps the clicked row to activeModels, since row 0 of the wrapped
        // ListView is the pull-to-refresh header. Copying activeID into id means the model sent to
        // ActiveDeActivity carries that value in its id field too.
        ActiveModel model = activeModels.get(position - 1);
        model.setId(model.getActiveID());
        startActivity(new Intent(MyActiveActivity.this, ActiveDeActivity.class).putExtra("data", activeModels.get(position - 1)));
    }
}
