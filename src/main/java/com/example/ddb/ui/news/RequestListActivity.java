/*
 * Shows the pending join requests for one group. initData takes the group id from the "id" intent
 * extra and posts action Wheretsh to the group-review handler. On a reply other than "0" it parses
 * RequestModel rows into a new RequestListAdapter for the list. Failures are only logged.
 */
package com.example.ddb.ui.news;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.example.ddb.R;
import com.example.ddb.adapter.RequestListAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.RequestModel;
import com.example.ddb.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:申请列表页面
 */
@ContentView(R.layout.activity_request_list)
public class RequestListActivity extends BaseActivity{

    @ViewInject(R.id.request_list_listView)
    private ListView listView;
    private RequestListAdapter adapter;
    private int id;
    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("加团申请");
    }

    @Override
    public void initData() {
        // Read here, not in setView; a missing extra yields 0, which is still sent as the group
        // id.
        id = getIntent().getIntExtra("id",0);
        OkHttpUtils
                .post()
                .url("http://api.example/ashx/groupshHandler.ashx")
                .addParams("action","Wheretsh")
                .addParams("groupshgroup",id+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG",e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG",response);
                        // "0" means no requests, and the list then keeps no adapter.
                        if (!response.equals("0")){
                            List<RequestModel> dataList = GsonUtil.getList(RequestModel.class,response);
                            if (dataList!=null){
                                // A new adapter is made for each response from the parsed list, so
                                // no shared list needs clearing.
                                adapter = new RequestListAdapter(RequestListActivity.this,dataList,-1);
                                listView.setAdapter(adapter);
                            }

                        }
                    }
                });
    }

    @Override
    public void setListener() {

    }
}
