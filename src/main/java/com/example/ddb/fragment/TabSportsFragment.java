/*
 * Shows one tab of a sports list, with a swipeable banner carousel added as the list header; the
 * integer "position" argument picks which server actions are called and which adapter is shown.
 * initData sends two independent POST requests: one fills the banner through setImages, the other
 * pages list rows into dataList or ziXunModelList. pageIndex ties them together: pull-down resets
 * it to 1, which makes initData clear the lists, and pull-up increments it, so new rows are
 * appended. While the fragment is started, an executor advances currentItem every 5 seconds and
 * hands the page change to the main-thread handler. initData relies on the adapters, dialog and
 * list built in setView.
 */
package com.example.ddb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.ddb.R;
import com.example.ddb.adapter.ImgViewPagerAdapter_Home;
import com.example.ddb.adapter.SportsAdapter;
import com.example.ddb.adapter.ZiXunAdapter;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.BannerModel;
import com.example.ddb.model.SportsModel;
import com.example.ddb.model.ZiXunModel;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_friends_rank)
public class TabSportsFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, OnRefreshListener2 {

	/**
	 * Tab selector read from the arguments: 0 and 1 choose their own banner and list actions, and
	 * 2 also switches the list to ZiXunAdapter.
	 */
	private int position;
	@ViewInject(R.id.friends_rank_listView)
	private PullToRefreshListView mListView;
	private ListView listView;

	private SportsAdapter sportsAdapter;
	private ZiXunAdapter ziXunAdapter;
	/**
	 * Rows for the SportsAdapter tabs; ziXunModelList below serves tab 2 only, but both are
	 * cleared when page 1 is requested.
	 */
	private List<SportsModel> dataList = new ArrayList<SportsModel>();
	private List<ZiXunModel> ziXunModelList = new ArrayList<ZiXunModel>();

	private LoadingDialog loadingDialog;

	private int pageSize = 10;
	/**
	 * 1-based page number sent to the server; it is incremented before a load-more request and
	 * rolled back if that request fails.
	 */
	private int pageIndex = 1;

	private ViewPager imageViewPager;
	private ImgViewPagerAdapter_Home imgAdapter;
	private ArrayList<ImageView> imageViewList;
	private LinearLayout llPoints; // 图片下放的点 用来标记当前位置
	private List<Integer> bannerList = new ArrayList<Integer>();
	private int previousSelectPosition = 0;

	/**
	 * Written from two threads: ScrollTask increments it on the executor thread and onPageSelected
	 * overwrites it on the main thread.
	 */
	private int currentItem = 0; // 轮询位置
	private View bannerView;

	/**
	 * Built fresh in each onStart and shut down in onStop, because a shut-down executor cannot
	 * take new tasks.
	 */
	private ScheduledExecutorService sExecutorService;
	// 是否注册广播
	private boolean isReceiver;

	/**
	 * Replaced wholesale by each successful banner response; its size is the modulus used to map
	 * pager pages to indicator dots.
	 */
	private ArrayList<BannerModel> bannerModels = new ArrayList<BannerModel>();
	/**
	 * The no-argument Handler uses the looper of the thread that creates the fragment. Message 1
	 * moves the pager to currentItem only once banners exist; every other message code falls
	 * through and does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (bannerModels != null && bannerModels.size() > 0) {
					imageViewPager.setCurrentItem(currentItem);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		View view = x.view().inject(this, inflater, container);
		// getInt yields 0 when the key is absent, which selects the first tab's actions.
		position = getArguments().getInt("position");
		loadingDialog = new LoadingDialog(getActivity(), "正在加载");
		sportsAdapter = new SportsAdapter(getActivity(), dataList);
		ziXunAdapter = new ZiXunAdapter(getActivity(), ziXunModelList);
		// Fetched before initBanner, because initBanner adds the banner to this inner ListView as
		// a header.
		listView = mListView.getRefreshableView();
		// The header is added before setAdapter below, an order older ListView versions require.
		initBanner();
		// Only pull-down works at first; load-more is enabled once a full page has arrived.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		if (position == 2) {
			listView.setAdapter(ziXunAdapter);
		} else {
			listView.setAdapter(sportsAdapter);
		}

		// A "REFSH" broadcast starts a pull-down refresh. isReceiver makes onDestroyView unregister
		// only once.
		fReceiver = new RecefshReceiver();
		IntentFilter filter2 = new IntentFilter("REFSH");
		getActivity().registerReceiver(fReceiver, filter2);
		isReceiver = true;

		return view;
	}

	@Override
	protected void initView(View view) {

	}

	/*
	 * 
	 * 运动广告轮播页
	 * 
	 * 
	 */

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

	}
	/**
	 * Runs on the executor thread and changes no view itself; the pager moves when the handler
	 * processes message 1 on its own thread.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (imageViewPager) {
				currentItem++;
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {

		// Keeps auto-scroll going from the page the user swiped to, rather than from the last
		// timer value.
		currentItem = position;

		llPoints.getChildAt(previousSelectPosition).setEnabled(false);
		// Page indexes map to dots modulo the banner count; for example, with 3 banners, page 7
		// lights dot 7 % 3 = 1 after the previous dot is turned off.
		llPoints.getChildAt(position % bannerModels.size()).setEnabled(true);
		previousSelectPosition = position
				% bannerModels.size();

	}

	@Override
	public void onStart() {
		super.onStart();
		sExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes 5 seconds after start, and later ticks follow every 5 seconds.
		sExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (sExecutorService != null)
			sExecutorService.shutdown();
	}

	private void initBanner() {
		// Inflated with no parent and added as a header that is not selectable, so list item
		// positions are offset by one.
		bannerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.banner_layout1, null);
		imageViewPager = (ViewPager) bannerView
				.findViewById(R.id.home_pager);
		llPoints = (LinearLayout) bannerView.findViewById(R.id.ll_points);

		listView.addHeaderView(bannerView, null, false);
		listView.setHeaderDividersEnabled(false);
	}

	/**
	 * Returns without changing anything for a null or empty list, so the previous banner stays on
	 * screen.
	 */
	private void setImages(ArrayList<BannerModel> bannerImages) {

		// 如果有网络图片
		if (bannerImages != null && bannerImages.size() != 0) {
			// 移除所有的指示点
			llPoints.removeAllViewsInLayout();

			imageViewList = new ArrayList<ImageView>();

			// 网络图片
			imgAdapter = new ImgViewPagerAdapter_Home(
					getActivity(), bannerImages, imageViewList,
					llPoints, 2);

			imageViewPager.setAdapter(imgAdapter);
			// 注意viewPager要设置监听事件否则不能滑动图片
			imageViewPager.setOnPageChangeListener(this);
			// 默认设第一个点处于选中状态
			llPoints.getChildAt((previousSelectPosition)
					% bannerModels.size()).setEnabled(true);
			// Starts far from page 0; with three banners, onPageSelected maps page 100000 to dot
			// 100000 % 3 = 1.
			imageViewPager.setCurrentItem(100000);
			handler.sendEmptyMessageDelayed(0, 5000);

		}
	}

	@Override
	protected void initData() {

		String action = null;
		// Any position other than 0 or 1 falls to the third action, whereas the list request below
		// sets no action for positions above 2.
		if (position == 0) {
			action = "lbggdt";
		} else if (position == 1) {
			action = "lbgggc";
		} else {
			action = "lbggzx";
		}
		// The banner and list requests run independently, so their responses can arrive in either
		// order.
		OkHttpUtils
				.post()
				.url("http://api.example/ashx/groupsHandler.ashx")
				.addParams("action", action).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.i("TAG", String.valueOf(e.getMessage()));
					}

					@Override
					public void onResponse(String response) {
						Log.i("TAG", response);
						// A reply of "0" or an empty reply leaves the existing banner untouched.
						if (response.equals("0") || TextUtils.isEmpty(response)) {

						} else {
							bannerModels = (ArrayList<BannerModel>) GsonUtil
									.getList(BannerModel.class, response);
							setImages(bannerModels);

						}

					}

				});

		// Page 1 means a refresh, so old rows are dropped before the request; later pages append
		// to what is already shown.
		if (dataList.size() > 0 && pageIndex == 1) {
			dataList.clear();
			sportsAdapter.notifyDataSetChanged();
		}
		if (ziXunModelList.size() > 0 && pageIndex == 1) {
			ziXunModelList.clear();
			ziXunAdapter.notifyDataSetChanged();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("pageIndex", pageIndex + "");
		if (position == 0) {
			params.put("action", "GetAlldtfy");
			// Only tab 0 sends the current user's id, taken from the application's user object.
			params.put("sportsuserID", "" + DDBApplication.getInstance().mUser.getId());
		} else if (position == 1) {
			params.put("action", "GetAllfy");
		} else if (position == 2) {
			params.put("action", "zxadvert");
		}
		// Shown here and dismissed in both callbacks, together with ending the pull-to-refresh
		// spinner.
		loadingDialog.show();
		OkHttpUtils.post().url("http://api.example/ashx/sportsHandler.ashx")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				loadingDialog.dismiss();
				mListView.onRefreshComplete();
				// If page 3 fails, pageIndex drops back to 2, so the next pull-up asks for page 3
				// again.
				if (pageIndex > 1)
					pageIndex--;
			}

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				mListView.onRefreshComplete();
				// A "0" reply appends nothing and leaves the pull mode as it was.
				if (response.equals("0")) {

				} else {
					if (position == 2) {
						List<ZiXunModel> newDataList = GsonUtil.getList(
								ZiXunModel.class, response);
						if (newDataList != null) {
							// A full page of 10 rows enables pull-up for more; a shorter page, say
							// 7 rows, is treated as the last and allows pull-down only.
							if (newDataList.size() == pageSize) {
								mListView.setMode(Mode.BOTH);
							} else {
								mListView.setMode(Mode.PULL_FROM_START);
							}
							ziXunModelList.addAll(newDataList);
							ziXunAdapter.notifyDataSetChanged();
						}
					} else {
						List<SportsModel> newDataList = GsonUtil.getList(
								SportsModel.class, response);
						if (newDataList != null) {
							if (newDataList.size() == pageSize) {
								mListView.setMode(Mode.BOTH);
							} else {
								mListView.setMode(Mode.PULL_FROM_START);
							}
							dataList.addAll(newDataList);
							sportsAdapter.notifyDataSetChanged();
						}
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
		// Defers the reload to a later message on the current thread's loop instead of running it
		// inside the listener callback.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// Resetting to 1 makes initData clear both lists before the fresh request.
				pageIndex = 1;
				initData();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// Incremented before the request; a failed request decrements it back.
				pageIndex++;

				initData();
			}
		});
	}
	
	public RecefshReceiver fReceiver;

	/**
	 * Registered in setView; putting the list view into its refreshing state is how an outside
	 * broadcast triggers a reload.
	 */
	private class RecefshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mListView.setRefreshing();
		}
	}

	/**
	 * The isReceiver flag pairs one unregister with the single register in setView, so a repeated
	 * call does not unregister twice.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if (isReceiver) {
			if (fReceiver != null) {
				getActivity().unregisterReceiver(fReceiver);
			}
			isReceiver = false;
		}
	}
}
