/*
 * Lets the current user pick one of their own recent exercise records for an activity, then either
 * return it to the caller or post it as a topic. initData requests the records for the user and
 * the "id" extra, tags each with type 1 and shows them through a new HistoryAdapter. A list tap
 * returns the chosen record as JSON under "data" with RESULT_OK. The AlertView callback instead
 * posts the record to sportsHandler with action Insertyd and finishes on success.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.adapter.HistoryAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.HistoryModel;
import com.example.ddb.util.GsonUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_topic_list)
public class TopicListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnItemClickListener {

    @ViewInject(R.id.topic_list_listview)
    private ListView listView;

    private LoadingDialog loadingDialog;//加载
    private int position;//点中的位置
    private List<HistoryModel> dataList=new ArrayList<>();
    private HistoryAdapter historyAdapter;

    /**
     * The activity id, read from the "id" extra. If the extra is absent it stays null, and id+""
     * then sends the text "null".
     */
    private String id;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        id=getIntent().getStringExtra("id");

        initTitleBar();
        setTitleBarTitle("发布话题");

        loadingDialog=new LoadingDialog(this,"正在加载....");
    }

    @Override
    public void initData() {//获得用户的最近运动记录
        loadingDialog.show();
        OkHttpUtils
                .post()
                .url("http://sports.example/ashx/UserRunLogHandler.ashx")
                .addParams("action","Wheregeren")
                .addParams("uid",mApplication.mUser.getId()+"")
                .addParams("activeID",id+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG",e.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG",response);
                        loadingDialog.dismiss();
                        // A reply of "0" means no records, so only a toast is shown and any
                        // earlier list stays on screen.
                        if (response.equals("0")){
                           Toast.makeText(TopicListActivity.this,"还没有运动哦。。。",Toast.LENGTH_SHORT).show();
                        }else{
                            // The list is cleared before the new rows are added, so a repeated
                            // load does not duplicate entries.
                            if (dataList.size()>0){
                                        dataList.clear();
                            }
                            List<HistoryModel> newdataList= GsonUtil.getList(HistoryModel.class,response);
                            if (newdataList!=null){
                                for(int i=0;i<newdataList.size();i++){
                                    HistoryModel model=newdataList.get(i);
                                    // Each record is tagged with type 1 before the adapter sees
                                    // it.
                                    model.setType(1);
                                    dataList.add(model);
                                }
                                // A new adapter is built on every successful load rather than
                                // notifying the old one.
                                historyAdapter=new HistoryAdapter(TopicListActivity.this,dataList);
                                listView.setAdapter(historyAdapter);

                            }
                        }
                    }
                });
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // The record goes back as a Gson JSON string, so the caller receives text rather than a
        // HistoryModel object.
        intent.putExtra("data",new Gson().toJson(dataList.get(position)));
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Any button other than cancel triggers the post, and position indexes dataList directly.
        if (position!=AlertView.CANCELPOSITION
                ){
         OkHttpUtils
                    .post()
                    .url("http://sports.example/ashx/sportsHandler.ashx")
                    .addParams("action","Insertyd")
                    .addParams("sportsadd","示例小区")
                    .addParams("sportsuserID",mApplication.mUser.getId()+"")
                    .addParams("sportsactive",id+"")
                    .addParams("sportscontent",new Gson().toJson(dataList.get(position)))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i("TAG",e.getMessage());
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("TAG",response);
                            // As in the other handlers, "0" means failure; any other reply counts
                            // as success and closes the screen.
                            if (response.equals("0")){
                                Toast.makeText(TopicListActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(TopicListActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                    });
        }
    }
}
