/*
 * Shows a paged list of activities under an auto-scrolling image banner, with pull-to-refresh in
 * both directions. setView injects the views, adds the banner as a list header, binds the adapter
 * and starts a refresh after 500 ms; the refresh callbacks set pageIndex and call initDatas, which
 * requests the banner images and one page of activities. Activity results are appended to
 * activeModels, the list the adapter reads. While the fragment is started, ScrollTask advances
 * currentItem every 5 seconds and the handler moves the pager on the main thread. A "RENSHU"
 * broadcast starts another refresh.
 */
package com.example.ddb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.devspark.appmsg.AppMsg;
import com.example.ddb.R;
import com.example.ddb.adapter.ActiveAdapter;
import com.example.ddb.adapter.ImgViewPagerAdapter_Home;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.BannerModel;
import com.example.ddb.ui.active.ActiveDeActivity;
import com.example.ddb.ui.active.MyActiveActivity;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_active)
public class ActiveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.fragment_active_listview)
    private PullToRefreshListView mListView;


    /**
     * The adapter holds this same list object, so it is cleared and appended in place rather than
     * replaced.
     */
    private List<ActiveModel> activeModels = new ArrayList<>();
    private ActiveAdapter activeAdapter;
    private int pageSize = 10;
    /**
     * Page numbers start at 1: a pull-down resets to 1, a pull-up adds one, and a failed request
     * takes the increment back.
     */
    private int pageIndex = 1;
    private ListView listView;
    private LoadingDialog loadingDialog;
    public FromCanjiaRenshuReceiver dReceiver;
    private boolean isReceiver;


    private ViewPager imageViewPager;
    private LinearLayout llPoints;
    private ArrayList<ImageView> imageViewList;
    private ImgViewPagerAdapter_Home imgAdapter;
    /**
     * Index of the dot indicator currently enabled, always stored modulo the banner count.
     */
    private int previousSelectPosition = 0;
    private View bannerView;
    /**
     * Pager position written by ScrollTask on the executor thread and read by the handler on the
     * main thread.
     */
    private int currentItem = 0;
    private ScheduledExecutorService sExecutorService;
    private ArrayList<BannerModel> bannerModels = new ArrayList<BannerModel>();
    /**
     * Only message 1, from ScrollTask, moves the pager; the 0 sent by setImages falls to the
     * default branch and does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // Ticks that arrive before any banner data has loaded are ignored.
                    if (bannerModels != null && bannerModels.size() > 0) {
                        imageViewPager.setCurrentItem(currentItem);
                    }

                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        View rootView = x.view().inject(this, inflater, container);
        initTitleBar(rootView);

        setTitleBarTitle(rootView, getString(R.string.official_activities));
        setBackVisibility(rootView, View.INVISIBLE);
        setRightTextVisibility(rootView, View.VISIBLE);
        setRightText(rootView, getString(R.string.participating_activities));
        initBanner();

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        activeAdapter = new ActiveAdapter(getActivity(), activeModels);
        // listView is assigned inside initBanner, so initBanner must run before this line.
        listView.setAdapter(activeAdapter);
        mListView.setOnRefreshListener(this);
        // Showing the refreshing state programmatically fires onPullDownToRefresh, which loads the
        // first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 500);
        mListView.setOnItemClickListener(this);
        loadingDialog = new LoadingDialog(getContext(),"正在加载");
        dReceiver = new FromCanjiaRenshuReceiver();
        IntentFilter filter = new IntentFilter("RENSHU");

        // The receiver is registered on the activity and kept until onDestroyView; isReceiver makes
        // sure it is unregistered at most once.
        getActivity().registerReceiver(dReceiver, filter);
        isReceiver = true;
        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        // Pager positions map to dots by modulo; with 3 banners, position 100001 gives 100001 % 3
        // = 2, so dot 2 is enabled and stored.
        llPoints.getChildAt(previousSelectPosition).setEnabled(false);
        llPoints.getChildAt(position % bannerModels.size()).setEnabled(true);
        previousSelectPosition = position % bannerModels.size();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver twice throws, so the flag is checked and then cleared.
        if (isReceiver){
            if (dReceiver!=null){
                getActivity().unregisterReceiver(dReceiver);
            }
            isReceiver = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A shut-down executor cannot be reused, so each onStart creates a new one to replace the
        // one stopped in onStop.
        sExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First tick after 5 seconds, then every 5 seconds until onStop.
        sExecutorService.scheduleAtFixedRate(
                new ScrollTask(),
                5,
                5,
                TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sExecutorService != null) {
            sExecutorService.shutdown();
        }
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initBanner() {
        // Inflated without a parent because it is attached as a list header below.
        bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_layout1, null);
        imageViewPager = (ViewPager) bannerView.findViewById(R.id.home_pager);
        llPoints = (LinearLayout) bannerView.findViewById(R.id.ll_points);
        listView = mListView.getRefreshableView();
        mListView.getRefreshableView().addHeaderView(bannerView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Event(R.id.tv_right)
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                startActivity(new Intent(getActivity(), MyActiveActivity.class));
                break;
        }
    }

    /**
     * With two header views in front, the first activity row arrives as position 2 and maps to
     * index 0 of activeModels.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has two header views: the pull-to-refresh header and the banner
        startActivity(new Intent(getActivity(), ActiveDeActivity.class).putExtra("data", activeModels.get(position - 2)));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The reset and reload are posted to the main looper and run 10 ms later, not inside the
        // listener call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                initDatas();
            }
        }, 10);
    }

    private void setImages(ArrayList<BannerModel> bannerModels) {
        if (bannerModels != null && bannerModels.size() != 0) {
            // The old dots are cleared before the new adapter is built; afterwards the dot at
            // previousSelectPosition modulo the new banner count is enabled.
            llPoints.removeAllViewsInLayout();
            imageViewList = new ArrayList<>();
            imgAdapter = new ImgViewPagerAdapter_Home(getActivity(), bannerModels, imageViewList, llPoints, 1);
            imageViewPager.setAdapter(imgAdapter);
            imageViewPager.setOnPageChangeListener(this);
            llPoints.getChildAt(previousSelectPosition % bannerModels.size()).setEnabled(true);
            // Starts the pager at a large position; every position is mapped back to a banner by
            // modulo.
            imageViewPager.setCurrentItem(100000);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * The banner request and the page request are sent independently, so the banner is also
     * fetched again on every pull-up.
     */
    private void initDatas() {
        OkHttpUtils.post().url("http://api.example/ashx/groupsHandler.ashx").addParams("action", "sygg").build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // A response of "0" is how the server reports failure; banner failures and
                        // errors are ignored, leaving the old banner in place.
                        if(!response.equals("0")){
                            bannerModels = (ArrayList<BannerModel>) GsonUtil.getList(BannerModel.class, response);
                            setImages(bannerModels);
                        }


                    }
                });


        // On a first-page load, the existing rows are cleared before the request, so the list is
        // empty while it runs.
        if (activeModels.size() > 0 && pageIndex == 1) {
            activeModels.clear();
            activeAdapter.notifyDataSetChanged();
        }
        loadingDialog.show();
        OkHttpUtils.post().url("http://api.example/ashx/ActiveListHandler.ashx")
                .addParams("action", "GetAllfy")
                .addParams("pageSize", pageSize + "")
                .addParams("pageIndex", pageIndex + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                // Rolls back the pull-up increment so the next pull-up requests the same page
                // again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mListView.onRefreshComplete();
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                mListView.onRefreshComplete();
                if (response.equals("0")) {
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    AppMsg appMsg = AppMsg.makeText(getActivity(), "请求失败", AppMsg.STYLE_ALERT);
                    appMsg.show();
                } else {
                    List<ActiveModel> newActiveList = GsonUtil.getList(ActiveModel.class, response);
                    if (newActiveList != null) {
                        // A full page means more may follow, so pull-up is enabled; with pageSize
                        // 10, a page of 10 gives BOTH, while 7 allows only pull-down.
                        if (newActiveList.size() == pageSize) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        activeModels.addAll(newActiveList);
                        activeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Posted with no delay, so the increment and load run on the main thread after this
        // callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                initDatas();
            }
        });

    }

    private class FromCanjiaRenshuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshing this way runs onPullDownToRefresh and reloads from page 1.
            mListView.setRefreshing();
        }
    }

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // The increment runs on the executor thread; the lock on the pager object guards
            // currentItem only between holders of that lock, and the main thread reads it without
            // one.
            synchronized (imageViewPager) {
                currentItem++;
                handler.sendEmptyMessage(1);
            }
        }
    }
}
