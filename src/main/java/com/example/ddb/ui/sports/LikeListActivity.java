/*
 * Shows the users who reacted to one sports entry, identified by the integer "id" extra. setView
 * binds the still-empty shared dataList to the list view. initData then posts that id to the
 * server and appends the parsed LikeModel entries to dataList. Tapping a row opens
 * PersonHomePageActivity for that entry. setView has to run before initData, because the response
 * handler writes to listView.
 */
package com.example.ddb.ui.sports;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.ddb.R;
import com.example.ddb.adapter.LikeListAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.LikeModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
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

@ContentView(R.layout.activity_like_list)
public class LikeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.like_list_listView)
    private PullToRefreshListView mListView;
    private ListView listView;
    private LikeListAdapter likeListAdapter;
    private List<LikeModel> dataList = new ArrayList<>();
    /**
     * Entry id read from the launching Intent; it is 0 when the extra is absent, and it is sent to
     * the server as a decimal string.
     */
    private int id;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("");
        id = getIntent().getIntExtra("id", 0);
        listView = mListView.getRefreshableView();
        // Pull-to-refresh gestures are turned off, so the widget serves only as a holder for the
        // plain ListView.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        likeListAdapter = new LikeListAdapter(this, dataList);
        listView.setAdapter(likeListAdapter);
    }

    @Override
    public void initData() {
        OkHttpUtils.post().url("http://api.example/ashx/exceptionalHandler.ashx")
                .addParams("action", "Whereds")
                .addParams("exceptionalsports", id + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("TAG", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                // "0" means the server has no entries
                if (!response.equals("0")) {
                    List<LikeModel> list = GsonUtil.getList(LikeModel.class, response);
                    if (list != null) {
                        // Entries are appended rather than replacing earlier ones, so dataList
                        // grows if initData runs again; a new adapter over the same list is then
                        // set on the list view.
                        dataList.addAll(list);
                        likeListAdapter = new LikeListAdapter(LikeListActivity.this, dataList);
                        listView.setAdapter(likeListAdapter);
                    }

                }
            }
        });
    }

    @Override
    public void setListener() {
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count header rows, so they are shifted back before indexing; with one
        // header, position 3 maps to dataList index 2.
        LikeModel model = dataList.get(position - listView.getHeaderViewsCount());
        // LikeModel is a UserModel, so this is the same object, not a copy; setting its id to
        // getId1 also changes the entry held in dataList before it is sent as the "data" extra.
        UserModel userModel = model;
        userModel.setId(model.getId1());
        startActivity(new Intent(this, PersonHomePageActivity.class).putExtra("data", userModel));
    }
}
