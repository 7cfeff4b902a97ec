/*
 * Hosts the four bottom tabs in one container. Each tab's fragment is created on first use, and
 * switching uses hide and show, so fragments keep their views. The sports tab has three sub-pages,
 * each its own TabSportsFragment, cached by index and given that index as the "position" argument;
 * sportsPosition picks which one the tab shows. The nearby and release buttons open action sheets,
 * and the chosen row index plus one is sent as the "type" extra. selectTab is the single path for
 * changing pages, and it also updates the sports bar's visibility and all tab and title colours.
 */
package com.example.ddb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.fragment.ActiveFragment;
import com.example.ddb.fragment.MineFragment;
import com.example.ddb.fragment.NewsFragment;
import com.example.ddb.fragment.TabSportsFragment;
import com.example.ddb.ui.sports.NearByActivity;
import com.example.ddb.ui.sports.ReleaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面：底部四个标签 运动圈 / 活动 / 消息 / 我的。
 * 运动圈顶部切换 动态、广场、资讯 三个TabSportsFragment（参数position 0/1/2），左边“附近”、右边“发布”；
 * 消息标签显示会话列表，从那里打开联系人页面。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    @ViewInject(R.id.main_sports_bar)
    private LinearLayout sportsBar;
    @ViewInject(R.id.main_sports_nearby)
    private TextView nearbyTv;
    @ViewInject(R.id.main_sports_release)
    private TextView releaseTv;
    @ViewInject(R.id.main_sports_dongtai)
    private TextView dongtaiTv;
    @ViewInject(R.id.main_sports_guangchang)
    private TextView guangchangTv;
    @ViewInject(R.id.main_sports_zixun)
    private TextView zixunTv;

    @ViewInject(R.id.main_tab_sports)
    private TextView sportsTab;
    @ViewInject(R.id.main_tab_active)
    private TextView activeTab;
    @ViewInject(R.id.main_tab_news)
    private TextView newsTab;
    @ViewInject(R.id.main_tab_mine)
    private TextView mineTab;

    private FragmentManager fragmentManager;
    /**
     * Indexed by sportsPosition; each slot is filled the first time it is selected and reused
     * afterwards.
     */
    private TabSportsFragment[] sportsFragments = new TabSportsFragment[3];
    private ActiveFragment activeFragment;
    private NewsFragment newsFragment;
    private MineFragment mineFragment;
    /**
     * The fragment now shown, hidden on the next switch.
     */
    private Fragment currentFragment;
    /** 运动圈当前显示第几个（0动态 1广场 2资讯） */
    private int sportsPosition = 0;

    /**
     * Kept so onItemClick can tell by reference which sheet a click came from.
     */
    private AlertView nearbyAlertView;
    private AlertView releaseAlertView;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        // Set here because selectTab, called from initData, needs it, and setView runs first.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void initData() {
        // Starts on the sports tab with sportsPosition 0, the first sub-page.
        selectTab(R.id.main_tab_sports);
    }

    @Override
    public void setListener() {
        nearbyTv.setOnClickListener(this);
        releaseTv.setOnClickListener(this);
        dongtaiTv.setOnClickListener(this);
        guangchangTv.setOnClickListener(this);
        zixunTv.setOnClickListener(this);
        sportsTab.setOnClickListener(this);
        activeTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_sports:
            case R.id.main_tab_active:
            case R.id.main_tab_news:
            case R.id.main_tab_mine:
                selectTab(v.getId());
                break;
            case R.id.main_sports_dongtai:
                // Sub-title clicks set the index first, since selectTab reads it to pick and
                // colour the sports page.
                sportsPosition = 0;
                selectTab(R.id.main_tab_sports);
                break;
            case R.id.main_sports_guangchang:
                sportsPosition = 1;
                selectTab(R.id.main_tab_sports);
                break;
            case R.id.main_sports_zixun:
                sportsPosition = 2;
                selectTab(R.id.main_tab_sports);
                break;
            case R.id.main_sports_nearby:
                // A new sheet is built on every click and replaces the stored one, so the
                // reference check in onItemClick matches the sheet just shown.
                nearbyAlertView = new AlertView(null, null, "取消", new String[]{"附近的人", "附近的团"}, null,
                        this, AlertView.Style.ActionSheet, this).setCancelable(true);
                nearbyAlertView.show();
                break;
            case R.id.main_sports_release:
                releaseAlertView = new AlertView(null, null, "取消", new String[]{"发布图片", "发布文字"}, null,
                        this, AlertView.Style.ActionSheet, this).setCancelable(true);
                releaseAlertView.show();
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Cancel is ignored; other rows map to type = position + 1, so the first row sends 1 and
        // the second sends 2.
        if (position == AlertView.CANCELPOSITION) {
            return;
        }
        if (o == nearbyAlertView) {
            // type 1 附近的人，2 附近的团
            startActivity(new Intent(this, NearByActivity.class).putExtra("type", position + 1));
        } else if (o == releaseAlertView) {
            // type 1 图片+文字，2 纯文字
            startActivity(new Intent(this, ReleaseActivity.class).putExtra("type", position + 1));
        }
    }

    /**
     * 显示某个标签的页面，其余的隐藏
     */
    private void selectTab(int tabId) {
        Fragment fragment;
        switch (tabId) {
            case R.id.main_tab_active:
                if (activeFragment == null) {
                    activeFragment = new ActiveFragment();
                }
                fragment = activeFragment;
                break;
            case R.id.main_tab_news:
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                }
                fragment = newsFragment;
                break;
            case R.id.main_tab_mine:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                fragment = mineFragment;
                break;
            // Any id not matched above, including the sports tab, lands here and shows the sports
            // page at sportsPosition.
            default:
                if (sportsFragments[sportsPosition] == null) {
                    TabSportsFragment sportsFragment = new TabSportsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", sportsPosition);
                    sportsFragment.setArguments(bundle);
                    sportsFragments[sportsPosition] = sportsFragment;
                }
                fragment = sportsFragments[sportsPosition];
                break;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The previous page is hidden only when it differs; selecting the same page again just
        // shows it.
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        // A fragment is added once and only shown after that, so it is never added to the
        // container twice.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_fragment, fragment);
        }
        transaction.commit();
        // Recorded after the commit so the next switch knows which page to hide.
        currentFragment = fragment;

        sportsBar.setVisibility(tabId == R.id.main_tab_sports ? View.VISIBLE : View.GONE);
        int select = getResources().getColor(R.color.home_text_select);
        // Unselected tabs use a fixed opaque grey instead of a resource colour.
        int normal = 0xFF666666;
        sportsTab.setTextColor(tabId == R.id.main_tab_sports ? select : normal);
        activeTab.setTextColor(tabId == R.id.main_tab_active ? select : normal);
        newsTab.setTextColor(tabId == R.id.main_tab_news ? select : normal);
        mineTab.setTextColor(tabId == R.id.main_tab_mine ? select : normal);
        TextView[] sportsTitles = {dongtaiTv, guangchangTv, zixunTv};
        for (int i = 0; i < sportsTitles.length; i++) {
            // The current sub-title is opaque white; the others use alpha 0x99, about 60 percent
            // opacity.
            sportsTitles[i].setTextColor(i == sportsPosition ? 0xFFFFFFFF : 0x99FFFFFF);
        }
    }
}
