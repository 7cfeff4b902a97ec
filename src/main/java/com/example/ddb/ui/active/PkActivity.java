/*
 * Shows two lists of PK entries for the one activity passed in the intent: the current user's own
 * PKs and a recommended list, both reloaded by pull-to-refresh. setView reads the intent extras,
 * gives each list its own PkAdapter and backing list, and starts the first refresh half a second
 * later. onRefresh waits another second, then getRefreshData sends two independent requests whose
 * callbacks append the parsed rows and notify the adapters. Item clicks open PkDetailsActivity
 * with the tapped row and a pkidStatus of 1 or 2 that records which list it came from, while the
 * title-bar text, the set-up button and the rules text open other screens.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.adapter.PkAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.model.ShareModel;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.TimeUtil;
import com.example.ddb.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PK列表
 */
@ContentView(R.layout.activity_pk)
public class PkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView>,AdapterView.OnItemClickListener,View.OnClickListener{

    @ViewInject(R.id.activity_pk_scollview)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.pk_mypkList)
    private MyListView mypkListView;
    @ViewInject(R.id.pk_recommendpkList)
    private MyListView recommendpkListView;
    @ViewInject(R.id.pk_setupPk)
    private Button setupPk;
    @ViewInject(R.id.pk_rulesTv)
    private TextView rulesTv;
    @ViewInject(R.id.pk_nodisplayTv)
    private TextView nodisplayTv;

    /**
     * The activity whose PKs are listed, read from the "data" extra; its id is sent as activeID in
     * both list requests, and it is forwarded to every screen opened from here.
     */
    private ActiveModel activeModel;
    private PkAdapter mypkAdapter;
    /**
     * Backing list shared by reference with mypkAdapter, so it is only ever cleared and refilled
     * in place, never reassigned; reassigning it would leave the adapter showing the old list.
     */
    private List<PkListModel> mypklistdata = new ArrayList<>();
    private PkAdapter tjpkAdapter;
    private List<PkListModel> tjpklistdata = new ArrayList<>();
    /**
     * Read from the "issign" extra (default false); it decides whether the set-up button is shown
     * and is passed on to the details and my-PK screens.
     */
    private boolean issign;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        issign = getIntent().getBooleanExtra("issign",false);

        initTitleBar();
        setTitleBarTitle("为爱PK");
        setRightText("我的PK");
        setRightTextVisibility(View.VISIBLE);

        // The third argument (1 here, 2 for the recommended adapter) uses the same 1/2 pairing
        // that onItemClick sends as pkidStatus.
        mypkAdapter = new PkAdapter(this,mypklistdata,1);
        mypkListView.setAdapter(mypkAdapter);

        tjpkAdapter = new PkAdapter(this,tjpklistdata,2);
        recommendpkListView.setAdapter(tjpkAdapter);

        // Only a pull from the top triggers a refresh; there is no load-more, so every refresh
        // reloads both lists in full.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);

        // setRefreshing puts the view into its refreshing state, which calls onRefresh; since
        // initData is empty, this delayed call is what loads both lists the first time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setRefreshing();
            }
        },500);

        // INVISIBLE rather than GONE keeps the button's space in the layout when the user cannot
        // set up a PK.
        if(issign){
            setupPk.setVisibility(View.VISIBLE);
        }else{
            setupPk.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        tvRight.setOnClickListener(this);
        setupPk.setOnClickListener(this);
        rulesTv.setOnClickListener(this);
        nodisplayTv.setOnClickListener(this);
        mypkListView.setOnItemClickListener(this);
        recommendpkListView.setOnItemClickListener(this);
    }

    /**
     * Clears each list before its request so stale rows disappear at once; the two requests run in
     * parallel, either callback may end the refresh indicator first, and on a network error the
     * cleared list stays empty.
     */
    public void getRefreshData(){
        if( mypklistdata.size() > 0 )
        {
            mypklistdata.clear();
            mypkAdapter.notifyDataSetChanged();
        }
        Map<String ,String> params = new HashMap<String,String>();
        params.put("action","pkBMuserIDzzjx");
        params.put("activeID",activeModel.getId());
        params.put("userID",mApplication.mUser.getId()+"");
        OkHttpUtils.post()
                .url("http://app.example/ashx/PkListJoinHandler.ashx")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        scrollView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String s) {
                        scrollView.onRefreshComplete();
                        // A body of exactly "0" is treated as no data; anything else is parsed as
                        // a JSON array of PkListModel.
                        if( !s.equals("0") ) {
                            List<PkListModel> newMyPkListData = GsonUtil.getList(PkListModel.class, s);
                            // Only the first element decides: the whole batch is kept only if
                            // element 0 has getPks() == 0 and its start/end times give status 0 or
                            // 1. For example, if element 0 has pks 1, nothing is added even when
                            // later rows have 0, and status 2 (the value PkDetailsActivity labels
                            // as ended) also drops the batch.
                            if( newMyPkListData != null && !newMyPkListData.isEmpty() && newMyPkListData.get(0).getPks() == 0 ) {
                                try {
                                    int status = TimeUtil.getPkType(newMyPkListData.get(0).getPstime(), newMyPkListData.get(0).getPetime());
                                    if (status == 1 || status == 0) {
                                        mypklistdata.addAll(newMyPkListData);
                                        mypkAdapter.notifyDataSetChanged();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

        if( tjpklistdata.size() > 0 )
        {
            tjpklistdata.clear();
            tjpkAdapter.notifyDataSetChanged();
        }
        // The recommended request sends no userID, only the activity id.
        Map<String ,String> readtParams = new HashMap<>();
        readtParams.put("action","Readtjpk");
        readtParams.put("activeID",activeModel.getId());
        OkHttpUtils.post()
                .url("http://app.example/ashx/PkListHandler.ashx")
                .params(readtParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        scrollView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String s) {
                        scrollView.onRefreshComplete();
                        if( !s.equals("0") )
                        {
                            List<PkListModel> newTjPkListData = GsonUtil.getList(PkListModel.class, s);
                            // Unlike the my-PK list, recommended rows are added without any pks or
                            // time filtering.
                            if( newTjPkListData != null )
                            {
                                tjpklistdata.addAll(newTjPkListData);
                                tjpkAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Each pull schedules the fetch one second later; getRefreshData clears the lists itself,
        // so a refresh replaces rows rather than appending to them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getRefreshData();
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's view id selects the backing list, so position indexes the same list the
        // tapped MyListView displays; pkidStatus 1 marks the user's own list and 2 the recommended
        // list.
        switch (parent.getId()){
            case R.id.pk_mypkList:
                startActivity(new Intent(this,PkDetailsActivity.class)
                        .putExtra("data",activeModel)
                        .putExtra("pkidStatus",1)
                        .putExtra("pklist",mypklistdata.get(position))
                        .putExtra("issign",issign));
                break;
            case R.id.pk_recommendpkList:
                startActivity(new Intent(this,PkDetailsActivity.class)
                        .putExtra("data",activeModel)
                        .putExtra("pkidStatus",2)
                        .putExtra("pklist",tjpklistdata.get(position))
                        .putExtra("issign",issign));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                startActivity(new Intent(this,MyPkActivity.class)
                        .putExtra("data", activeModel)
                        .putExtra("issign", issign));
                break;
            case R.id.pk_setupPk:
                startActivity(new Intent(this, SetUpPkActivity.class)
                        .putExtra("data", activeModel));
                break;
            case R.id.pk_rulesTv:
                // The rules page address is not fixed; it is fetched from the server first and
                // opened only once the reply arrives.
                getShareUrl();
                break;
        }
    }


    /**
     * 获取pk规则网页地址
     */
    private void getShareUrl()
    {
        // Posts "GetAll" and expects a JSON array of ShareModel; the first element's getPkgz() is
        // opened as the link in HomeBannerAty titled "PK规则" (PK rules). Network errors, a "0"
        // reply or an empty array open nothing.
        Map<String,String > params = new HashMap<>();
        params.put("action","GetAll");
        OkHttpUtils.post()
                .url("http://app.example/ashx/speedHandler.ashx")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String s) {
                        if( !s.equals("0") )
                        {
                            // The TypeToken keeps the generic element type, which erasure would
                            // otherwise lose, so Gson builds ShareModel objects rather than maps.
                            Type type=new TypeToken<ArrayList<ShareModel>>(){}.getType();
                            ArrayList<ShareModel> models = new Gson().fromJson(s, type);
                            if( models != null && models.size() > 0 )
                            {
                                ShareModel shareModel = models.get(0);
                                Intent intent = new Intent(PkActivity.this, HomeBannerAty.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("linkurl",shareModel.getPkgz());
                                intent.putExtra("title","PK规则");
                                startActivity(intent);
                            }
                        }
                    }
                });
    }
}
