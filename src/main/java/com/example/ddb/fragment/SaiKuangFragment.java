/*
 * Shows a paged, pull-to-refresh list of SaiKuangModel rows loaded from one of two handlers chosen
 * by the "type" argument. Type 1 queries by activity id and any other type by PK id. pageIndex is
 * shared state: pull-down resets it to 1, pull-up increments it, and initData clears the list on
 * page 1 before appending each fetched page. A full page turns pull-up on and a shorter page turns
 * it off. onAttach must run before initData because it sets type and the id.
 */
package com.example.ddb.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.ddb.R;
import com.example.ddb.adapter.SaiKuangAdapter;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.model.SaiKuangModel;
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

@ContentView(R.layout.fragment_saikuang)
public class SaiKuangFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
	@ViewInject(R.id.saikuang_listView)
	private PullToRefreshListView mListView;
	private ListView listView;
	private SaiKuangAdapter adapter;
	/**
	 * The adapter draws from this same list, so every change is followed by notifyDataSetChanged.
	 */
	private List<SaiKuangModel> dataList = new ArrayList<>();
    private String acId;
    private int pageSize = 10;
    /**
     * One-based page number sent with each request.
     */
    private int pageIndex = 1;
	private int type;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Type defaults to 1 when absent, and only the id matching the type is read.
		type = getArguments().getInt("type", 1);
		if(type == 1){
			acId = getArguments().getString("acId");
		}else {
			pkId = getArguments().getString("pkId");
		}
	}

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		View view = x.view().inject(this,inflater,container);
		// Starts with pull-down only; pull-up is enabled once a full page arrives.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mListView.getRefreshableView();
		adapter = new SaiKuangAdapter(getActivity(),dataList);
		listView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		return view;
	}

	@Override
	protected void initView(View rootView) {

	}
    private String pkId;
	@Override
	protected void initData() {
        // Page 1 means a full reload, so old rows are cleared first; later pages are appended to
        // what is already shown.
        if(dataList.size()>0&&pageIndex==1){
            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        Map<String, String> params = new HashMap<>();
		String url;
		params.put("action","lovecountfy");
        // Both branches send the same action and paging values and differ only in handler and id
        // key.
        if(type == 1){
            url = "UserRunLogHandler.ashx";
			params.put("activeID",acId);
            params.put("pageIndex",pageIndex +"");
            params.put("pageSize",pageSize+"");
        }else {
            url = "PkListJoinHandler.ashx";
			params.put("pkID",pkId);
            params.put("pageIndex",pageIndex +"");
            params.put("pageSize",pageSize+"");
        }
        OkHttpUtils.post().url("http://api.example/ashx/" + url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Rolls back a failed page so the next pull-up asks for it again, e.g. a failed
                // fetch of page 3 returns pageIndex to 2; page 1 is never reduced.
                if(pageIndex>1){
                    pageIndex--;
                }
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String s) {
                mListView.onRefreshComplete();
                // "0" is treated as no data, leaving the list unchanged.
                if(!s.equals("0")){
                    List<SaiKuangModel> newdataList = GsonUtil.getList(SaiKuangModel.class,s);
                    if(newdataList != null){
						// With pageSize 10, a page of 10 rows enables pull-up because more may
						// exist, while 7 rows marks the last page.
						if(newdataList.size() == pageSize){
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}else {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
                        dataList.addAll(newdataList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Waits 500 ms, then reloads from page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 1;
                initData();
			}
		},500);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Posted to the main thread, then advances one page and appends it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
                pageIndex++;
                initData();
			}
		});

	}
}
