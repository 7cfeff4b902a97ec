/*
 * Shows the signed-in user's run history as a list grouped by month, with pull-to-refresh,
 * swipe-to-delete and tap-to-open. setView binds the adapter to dataList and wires the listeners.
 * initData posts a query for the user's runs and passes the parsed reply to addData, which puts a
 * month header before each month's runs. The adapter and all listeners read the same dataList, so
 * each change to it is followed by notifyDataSetChanged, and each server reply, success or error,
 * goes through onLoad to stop the indicators.
 */
package com.example.ddb.ui.run;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.HistoryAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.HistoryModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.TimeUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.util.RefreshTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_history2)
public class HistoryActivity extends BaseActivity implements IXListViewListener {
    @ViewInject(R.id.history_listView)
    private PullToRefreshSwipeMenuListView mListView;
    /**
     * Rows in display order: type 0 month headers and type 1 runs. The adapter holds this same
     * list object, so it is changed in place and never reassigned.
     */
    private List<HistoryModel> dataList = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Injects views, sets the title bar and adapter and enables both pull directions; filling the
     * rows is left to initData.
     */
    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("我的");
            historyAdapter = new HistoryAdapter(this, dataList);
        mListView.setAdapter(historyAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        initView();
    }

    private void initView() {

        // 侧滑删除，上拉加载，下拉刷新


        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called per row view type: view type 0 gets a zero-width delete item, so swiping it
            // shows no button, while other rows get a 90dp delete item.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        HistoryActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                Log.i("TAG","" + menu.getViewType());
                if(menu.getViewType() == 0){
                    deleteItem.setWidth(0);
                }else{
                    // set item width
                    deleteItem.setWidth(dp2px(90));

                }
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listen to menu item click events
        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            // Only one item is added to each menu, so index 0 is the delete action.
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "del");
                        // The model is captured before the request so the reply removes this exact
                        // object even if positions have shifted meanwhile.
                        final HistoryModel item = dataList.get(position);
                        params.put("id", item.getId()+ "");
                        OkHttpUtils.post().url("http://runlog.example/ashx/UserRunLogHandler.ashx").params(params).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String s) {
                                // Only the reply "1" removes the row; "0", any other text and
                                // network errors leave the list as it is. The month header's
                                // distance total is not recomputed after a removal.
                                if (!s.equals("0")) {
                                    if (s.equals("1")) {
                                        dataList.remove(item);
                                        historyAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        });
                        // delete
                        break;

                }
            }
        });


        // set SwipeListener
        mListView.setOnSwipeListener(new OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        //设置长按事件
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long press as not consumed.
                Toast.makeText(HistoryActivity.this, position + " long click", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        //设置点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The list position counts header views, so subtracting getHeaderViewsCount gives the
            // dataList index; only run rows (type 1) open the detail screen, headers do nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("TAG",""+dataList.size());
                if (dataList.get(position - mListView.getHeaderViewsCount()).getType() == 1){
                    // Both counts are stored as strings and parsed here; a non-numeric value
                    // throws NumberFormatException. With counts "3" and "2" the "lovecount" extra
                    // becomes "5".
                    int ax =   Integer.parseInt(dataList.get(position - 1).getLovecount());
                    int pk = Integer.parseInt(dataList.get(position - 1).getPkaixin());
                    // The run's stored JSON result is decoded to a RunMessageModel and sent with
                    // the row model to RunFinishActivity, with type 2.
                    RunMessageModel runMessageModel = new Gson().fromJson(dataList.get(position - mListView.getHeaderViewsCount()).getRunResult(), RunMessageModel.class);
                    startActivity(new Intent(HistoryActivity.this, RunFinishActivity.class)
                            .putExtra("data", runMessageModel)
                            .putExtra("id",dataList.get(position - 1).getId())
                            .putExtra("historyModel",dataList.get(position - mListView.getHeaderViewsCount()))
                            .putExtra("acId",dataList.get(position - 1).getActiveID())
                            .putExtra("type", 2)
                            .putExtra("lovecount",""+( ax + pk))
                            .putExtra("ax",ax)
                            .putExtra("pk",pk)
                            .putExtra("qstime",dataList.get(position - 1).getQstime()));
                }
            }
        });

    }

    /**
     * Reloads the whole history: clears the rows, then requests every run of the current user in
     * one call with no paging.
     */
    @Override
    public void initData() {
        // Clearing first means addData starts appending at index 0 instead of after stale rows.
        if (dataList.size() > 0) {
            dataList.clear();
            historyAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "WhereUID");
        params.put("uid", DDBApplication.getInstance().mUser.getId()+"");
        OkHttpUtils.post().url("http://runlog.example/ashx/UserRunLogHandler.ashx").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Stops the indicators on failure too, so a pull does not spin forever.
                onLoad();
            }

            @Override
            public void onResponse(String s) {
                onLoad();
                // A reply of "0" means nothing to show; any other text is parsed as a JSON list of
                // HistoryModel. The local list shadows the field and addData appends it to the
                // field.
                if(!s.equals("0")){
                    List<HistoryModel> dataList = GsonUtil.getList(HistoryModel.class, s);
                    if (dataList!=null) {
                        addData(dataList);
                    }

                }
            }
        });

    }

    @Override
    public void setListener() {

    }


    /**
     * Appends runs after the existing rows, adding a type 0 header whenever a run's createTime
     * month differs from the previous run's, and stores each month's summed distance on its
     * header. Only neighbours are compared, so runs must arrive grouped by month. Example: months
     * A, A, B with distances 2.0, 3.0, 4.0 give header A "5.0", run, run, header B "4.0", run.
     */
    private void addData(List<HistoryModel> newDataList) {

        // Index in dataList of the header whose total is being summed.
        int j = 0;

        if(newDataList.size() != 0){
            double distance = 0.0;
            for (int i = 0; i < newDataList.size();i++){

                if(i == 0){
                    j = dataList.size();
                    HistoryModel emptyModel = new HistoryModel();
                    emptyModel.setType(0);
                    emptyModel.setMonth(TimeUtil.getMonth(newDataList.get(i).getCreateTime()));
                    dataList.add(emptyModel);
                }else if(!TimeUtil.getMonth(newDataList.get(i).getCreateTime()).equals(TimeUtil.getMonth(newDataList.get(i - 1).getCreateTime()))){
                    // On a month change the finished total goes to the previous header before the
                    // sum resets and j moves to the new header.
                    dataList.get(j).setDistancemoth(distance + "");
                    distance = 0.0;
                    j = dataList.size();
                    HistoryModel emptyModel = new HistoryModel();
                    emptyModel.setType(0);
                    emptyModel.setMonth(TimeUtil.getMonth(newDataList.get(i).getCreateTime()));
                    dataList.add(emptyModel);
                }

                HistoryModel historyModel = newDataList.get(i);
                historyModel.setType(1);
                dataList.add(historyModel);
                RunMessageModel runMessageModel = new Gson().fromJson(newDataList.get(i).getRunResult(), RunMessageModel.class);

                // Distance is read as a string from each run's JSON result; a missing or
                // non-numeric value makes this line throw.
                distance += Double.parseDouble(runMessageModel.getDistance());
                // The last month has no later change to trigger its write, so its total is stored
                // here.
                if (i == newDataList.size() - 1){
                    dataList.get(j).setDistancemoth(distance + "");
                }
            }
            Log.i("TAG",""+dataList.size());

            historyAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Reloads after 500 ms through a Handler on the calling thread's looper.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    /**
     * Only stops the indicators after 1000 ms; no further page is requested.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        },1000);
    }

    /**
     * Updates the last-refresh label and stops both indicators; called on each request outcome and
     * after load-more.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(this));
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
