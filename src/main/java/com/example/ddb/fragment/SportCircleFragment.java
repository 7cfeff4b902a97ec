/*
 * Shows two lists of groups for the current user, those found by the "Wherecsr" query and those by
 * the "Wherejrydt" member query, inside a pull-to-refresh scroll view. Both lists are reloaded on
 * every onResume and on pull-down through two independent requests keyed by the application user's
 * id. Each list has its own backing list and adapter, and only the second request ends the refresh
 * animation. Tapping a row opens GroupHomePagerActivity with the GroupModel at that position in
 * the matching list.
 */
package com.example.ddb.fragment;

import android.content.Intent;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.example.ddb.R;
import com.example.ddb.adapter.GroupsAdapter;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.GroupModel;
import com.example.ddb.ui.news.GroupHomePagerActivity;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.view.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_sportcircle)
public class SportCircleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {
	@ViewInject(R.id.sportcircle_scollview)
	private PullToRefreshScrollView scrollView;
	@ViewInject(R.id.sportcircle_myList)
	private MyListView myListView;
	@ViewInject(R.id.sportcircle_myjoinList)
	private MyListView myjoinListView;

	private GroupsAdapter myAdapter;
	private GroupsAdapter myjoinAdapter;

	/**
	 * Shared with the adapters and changed in place, never replaced.
	 */
	private List<GroupModel> myDataList = new ArrayList<>();
	private List<GroupModel> myjoinDataList = new ArrayList<>();

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		View view = x.view().inject(this,inflater,container);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		myAdapter = new GroupsAdapter(getActivity(),myDataList);
		myListView.setAdapter(myAdapter);
		myjoinAdapter = new GroupsAdapter(getContext(),myjoinDataList);
		myjoinListView.setAdapter(myjoinAdapter);
		return view;
	}

	@Override
	protected void initView(View rootView) {

	}

	/**
	 * Left empty; loading happens in initDatas from onResume, so the lists refresh each time the
	 * fragment comes back into view.
	 */
	@Override
	protected void initData() {

	}
	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}

	protected void initDatas() {
		// 获取我的群
		if(myDataList.size()>0){
			myDataList.clear();
			myAdapter.notifyDataSetChanged();
		}
		Map<String,String> myParams = new ArrayMap<>();
		myParams.put("action","Wherecsr");
		// Needs DDBApplication's mUser to be set; its id selects whose groups are returned.
		myParams.put("groupscsr",DDBApplication.getInstance().mUser.getId()+"");
		OkHttpUtils.post().url("http://api.example/ashx/groupsHandler.ashx").params(myParams).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				Log.i("TAG",response);
				// "0" leaves the list empty; otherwise clearing again before addAll keeps
				// overlapping reloads from stacking duplicate rows.
				if(!response.equals("0")){
					List<GroupModel> newDataList = GsonUtil.getList(GroupModel.class,response);
					if(newDataList != null){
						myDataList.clear();
						myDataList.addAll(newDataList);
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// 获取我加入的群
		if(myjoinDataList.size()>0){
			myjoinDataList.clear();
			myjoinAdapter.notifyDataSetChanged();
		}
		Map<String,String> myjoinParams = new ArrayMap<>();
		myjoinParams.put("action","Wherejrydt");
		myjoinParams.put("groupmemberuserID",DDBApplication.getInstance().mUser.getId()+"");
		OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx").params(myjoinParams).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.i("TAG",String.valueOf(e.getMessage()));
				// Only this second request's callbacks end the pull-down animation, on both error
				// and success.
				scrollView.onRefreshComplete();
			}
			@Override
			public void onResponse(String response) {
				Log.i("TAG",response);
				scrollView.onRefreshComplete();
				if(!response.equals("0")){
					List<GroupModel> newDataList = GsonUtil.getList(GroupModel.class,response);
					if(newDataList != null){
						myjoinDataList.clear();
						myjoinDataList.addAll(newDataList);
						myjoinAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void setListener() {
		myListView.setOnItemClickListener(this);
		myjoinListView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Waits 500 ms, then reloads both lists.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initDatas();
			}
		},500);
	}

	/**
	 * Never triggered, since the mode is pull-down only.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's id tells the lists apart, and position indexes that list's data, which is
		// passed under the "data" extra.
		switch (parent.getId()){
			case R.id.sportcircle_myList :
				startActivity(new Intent(getActivity(), GroupHomePagerActivity.class).putExtra("data",myDataList.get(position)));
				break;
			case R.id.sportcircle_myjoinList :
				startActivity(new Intent(getActivity(), GroupHomePagerActivity.class).putExtra("data",myjoinDataList.get(position)));
				break;
			default:
				break;
		}
	}
}
