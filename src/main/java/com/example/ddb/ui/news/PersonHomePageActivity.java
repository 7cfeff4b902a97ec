/*
 * Shows one user's profile page: a pull-to-refresh list whose two header views hold the profile
 * card and the interest and personality tag rows, followed by that user's posts, loaded ten per
 * page. setView inflates the headers, wires the scroll-driven title bar fade and registers two
 * broadcast receivers. initData reads the UserModel passed as the "data" extra and sends
 * independent POST requests for follow state, block state, profile details and the first posts
 * page. The fields gz_type and ishmd keep the follow and block state those callbacks report, and
 * the click and menu handlers read them to choose the next request and how the chat button looks.
 */
package com.example.ddb.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.adapter.SportsAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.SportsModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.mine.MineMessageActivity;
import com.example.ddb.util.ColorUtil;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.DensityUtil;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, and fields marked ViewInject are bound only
 * when x.view().inject runs in setView, so they are null before that call. The class serves as the
 * paging listener for the list, the click listener for every button and the item listener for the
 * block and report action sheet.
 */
@ContentView(R.layout.activity_personhomepage)
public class PersonHomePageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, OnItemClickListener {
    /**
     * Title bar whose alpha and background colour handleTitleBarColorEvaluate change as the
     * profile header scrolls.
     */
    @ViewInject(R.id.person_homepager_title)
    private RelativeLayout title_layout;
    /**
     * Chat button: disabled with a "follow each other to chat" label unless the follow state
     * allows chatting, and hidden on the user's own page.
     */
    @ViewInject(R.id.person_homepager_chat_bt)
    private Button cheat_bt;
    /**
     * Set once both receivers are registered, so onDestroy unregisters them at most once.
     */
    private boolean isReceiver;

    /**
     * These views are found inside the two inflated header layouts rather than injected, so they
     * exist only after setView has inflated them.
     */
    private TextView name_tv, id_tv, fans_tv, lovecount_tv, nianling_tv, gexing_tv, xq_tv, qm_tv, tv_ydq, dengji_tv;
    @ViewInject(R.id.personhomepage_listView)
    private PullToRefreshListView mListView;
    /**
     * First list header (the profile card); the scroll listener also measures it to find how far
     * it has scrolled off.
     */
    private View headView;
    private View contentView;
    /**
     * Its label doubles as state: a click sends a follow request when it reads 关注 and an unfollow
     * request otherwise.
     */
    private TextView focus_bt;// 关注
    private LinearLayout xq_lay, gexing_lay;
    private ListView listView;
    private SportsAdapter sportsAdapter;
    private CircleImageView head_img;
    private ImageView dengji_img, bgwall_img;
    /**
     * Backing list shared with sportsAdapter; initMydt appends each page to it and clears it
     * before reloading page 1.
     */
    private List<SportsModel> dataList = new ArrayList<>();
    /**
     * Id of the profile's owner, taken from the intent extra and sent with every request.
     */
    private int userID;
    private UserModel userModel;
    /**
     * Rows per page sent to the posts request; a reply of exactly this many rows keeps pull-up
     * paging enabled.
     */
    private int pageSize = 10;
    /**
     * 1-based page number: pull-up increments it, pull-down resets it to 1.
     */
    private int pageIndex = 1;
    private int headTop;// 头部布局滑出屏幕的高度
    /**
     * Header height in pixels, the scroll distance over which the title bar goes from transparent
     * to opaque.
     */
    private int headerHeight;
    public RecefshReceiver fReceiver;
    public GeXingReceiver geXingReceiver;
    /**
     * Follow relationship code (0 to 3) from the wheregz reply; after a successful follow, codes 2
     * and 3 enable chat. Later follow or unfollow clicks do not change it.
     */
    private int gz_type;
    /**
     * True when the current user has blocked this user; it picks the first action sheet label and
     * whether that item sends del or Insert.
     */
    private boolean ishmd;

    @Override
    public void setView(Bundle savedInstanceState) {
        // Must run first, because it binds title_layout, cheat_bt and mListView, which the
        // following lines use.
        x.view().inject(this);
        initTitleBar();
        setRightImgVisibility(View.VISIBLE);
        setRightImg(R.mipmap.uui_more);
        // Starts with pull-up only; initMydt later switches the mode depending on how full each
        // returned page is.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = mListView.getRefreshableView();

        // Inflated with no parent because addHeaderView attaches it; the two headers take list
        // positions 0 and 1, ahead of the adapter's rows.
        headView = LayoutInflater.from(this).inflate(R.layout.personhomepage_head, null);
        focus_bt = (TextView) headView.findViewById(R.id.personhomepage_focus_bt);
        bgwall_img = (ImageView) headView.findViewById(R.id.personhomepage_bgwall_img);
        head_img = (CircleImageView) headView.findViewById(R.id.personhomepage_head_img);
        id_tv = (TextView) headView.findViewById(R.id.person_homepager_id_tv);
        fans_tv = (TextView) headView.findViewById(R.id.person_homepager_fans_tv);
        lovecount_tv = (TextView) headView.findViewById(R.id.person_homepager_lovecount_tv);
        name_tv = (TextView) headView.findViewById(R.id.person_homepager_name_tv);
        dengji_img = (ImageView) headView.findViewById(R.id.personhomepage_dengji_img);
        dengji_tv = (TextView) headView.findViewById(R.id.personhomepage_dengji_tv);
        nianling_tv = (TextView) headView.findViewById(R.id.person_homepager_nianling_tv);
        listView.addHeaderView(headView);

        contentView = LayoutInflater.from(this).inflate(R.layout.personhomepager_message, null);
        gexing_tv = (TextView) contentView.findViewById(R.id.person_homepager_gexing_tv);
        qm_tv = (TextView) contentView.findViewById(R.id.person_homepager_qm_tv);
        xq_tv = (TextView) contentView.findViewById(R.id.person_homepager_xq_tv);
        tv_ydq = (TextView) contentView.findViewById(R.id.tv_ydq);
        xq_lay = (LinearLayout) contentView.findViewById(R.id.person_homepager_xq_lay);
        gexing_lay = (LinearLayout) contentView.findViewById(R.id.person_homepager_gexing_lay);
        listView.addHeaderView(contentView);
        sportsAdapter = new SportsAdapter(this, dataList);
        // Both headers are added before setAdapter, which older Android versions require for
        // header views to appear.
        listView.setAdapter(sportsAdapter);
        mListView.setOnRefreshListener(this);
        // Every scroll event remeasures the profile header and reruns the title bar fade, so the
        // bar follows the list position continuously.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (headView == null) {
                    headView = mListView.getChildAt(1 - firstVisibleItem);
                }
                if (headView != null) {
                    // headTop is positive while the header's top sits below the list's top and
                    // negative by the number of pixels scrolled off; the divider height is
                    // subtracted from it.
                    headTop = headView.getTop() - listView.getDividerHeight();// 头部布局滑出屏幕的高度
                    headerHeight = headView.getHeight();// 头部布局的高度
                }
                handleTitleBarColorEvaluate();
            }
        });
        // A broadcast with action REFSH puts the posts list into its refreshing state; one with
        // action GEXING replaces the tag rows from its extras.
        fReceiver = new RecefshReceiver();
        IntentFilter filter = new IntentFilter("REFSH");
        registerReceiver(fReceiver, filter);

        geXingReceiver = new GeXingReceiver();
        filter = new IntentFilter("GEXING");
        registerReceiver(geXingReceiver, filter);
        isReceiver = true;
    }

    /**
     * 处理标题栏渐变色
     */
    private void handleTitleBarColorEvaluate() {
        // While headTop is positive the whole bar fades out over 60 pixels: headTop 30 gives alpha
        // 1 - 30/60 = 0.5, and 60 or more gives 0 after the clamp.
        if (headTop > 0) {
            float fraction = 1 - headTop * 1.0f / 60;
            if (fraction < 0) fraction = 0;
            title_layout.setAlpha(fraction);
        } else {
            float space = Math.abs(headTop) * 1.0f;
            // Once the header is scrolling under the top, the bar itself stays fully visible and
            // only its background and title fade in, by the share of scroll space used: with
            // headerHeight 400, a 100-pixel bar and headTop -150, fraction = 150 / 300 = 0.5.
            float fraction = space / (headerHeight - title_layout.getHeight());
            if (fraction < 0) fraction = 0;
            if (fraction > 1) fraction = 1;
            title_layout.setAlpha(1);
            // At fraction 1 the final colour is set directly; below it, ColorUtil blends from
            // transparent toward home_text_select by the fraction.
            if (fraction >= 1) {
                tvMainTitle.setAlpha(1);
                title_layout.setBackgroundColor(getResources().getColor(R.color.home_text_select));
            } else {
                tvMainTitle.setAlpha(fraction);
                title_layout.setBackgroundColor(ColorUtil.getNewColorByStartEndColor(this, fraction, R.color.transparent, R.color.home_text_select));
            }
        }
    }

    /**
     * Adds one TextView tag per comma-separated entry of xq to my_lay, while null or blank text
     * empties the layout instead. Tags are appended to whatever views are already there, so
     * GeXingReceiver calls removeAllViews before refilling a row.
     */
    private void setXingQuGeXingTag(String xq, LinearLayout my_lay) {
        // One shared LayoutParams with a 10dp left margin, given to every tag after the first so
        // the first tag sits flush with the row start.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(this, 10), 0, 0, 0);
        if (xq != null && !xq.trim().equals("")) {
            // For example "run,swim,ball" yields three tags, the last two indented by the margin;
            // entries are not trimmed, so spaces around commas stay in the tag text.
            String[] xqarr = xq.split(",");
            if (xqarr != null) {
                if (xqarr.length == 1) {
                    TextView tv = new TextView(this);
                    tv.setText(xqarr[0]);
                    tv.setBackgroundResource(R.drawable.tag_bg);
                    // Horizontal padding is converted from 10dp, while vertical padding is 10 raw
                    // pixels.
                    tv.setPadding(DensityUtil.dip2px(this, 10), 10, DensityUtil.dip2px(this, 10), 10);
                    my_lay.addView(tv);
                } else {
                    for (int i = 0; i < xqarr.length; i++) {
                        TextView tv = new TextView(this);
                        tv.setText(xqarr[i]);
                        tv.setBackgroundResource(R.drawable.tag_bg);
                        tv.setPadding(DensityUtil.dip2px(this, 10), 10, DensityUtil.dip2px(this, 10), 10);
                        if (i != 0) {
                            tv.setLayoutParams(lp);
                        }
                        my_lay.addView(tv);
                    }
                }
            } else {
                my_lay.removeAllViews();
            }
        } else {
            my_lay.removeAllViews();
        }
    }

    /**
     * Hides the chat button on one's own page and shows it for anyone else; each follow-state
     * callback calls this before restyling the button.
     */
    private void btnGone() {
        if (userID == mApplication.mUser.getId()) {
            cheat_bt.setVisibility(View.GONE);
        } else {
            cheat_bt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The caller must pass a UserModel as the "data" extra; its name, id and avatar fill the
        // header at once, before the profile request returns fuller data.
        userModel = (UserModel) getIntent().getSerializableExtra("data");
        setTitleBarTitle(userModel.getUnic());
        userID = userModel.getId();
        name_tv.setText(userModel.getUnic());
        // The displayed ID is the numeric id plus 10000, e.g. id 25 shows as 10025.
        id_tv.setText("动动帮ID:" + (userID + 10000));
        CommonUtil.setImageView(this, "http://api.example/" + userModel.getUimg(), R.mipmap.touxiang, 0, head_img);
        // On one's own page the follow button and chat button are hidden and the title shows the
        // edit icon. User id 1 also loses the follow button and gets the edit icon, but its chat
        // button is left to the follow-state callback.
        if (userID == mApplication.mUser.getId()) {
            focus_bt.setVisibility(View.GONE);
            setRightImg(R.mipmap.uui_editor);
            cheat_bt.setVisibility(View.GONE);
        } else if (userID == 1) {
            focus_bt.setVisibility(View.GONE);
            setRightImg(R.mipmap.uui_editor);
        }
        setData();

        // The follow-state, block-state, profile and posts requests are sent back to back, so
        // their callbacks can arrive in any order; each one writes only its own fields and views.
        Map<String, String> params = new HashMap<>();
        params.put("action", "wheregz");
        params.put("focususerID", mApplication.mUser.getId() + "");
        params.put("focusgzuserID", userID + "");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx");
        postFormBuilder.params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Codes 0 and 2 mean the current user already follows this user, 1 and 3 that they
                // do not; only 2 enables chat, keeping the button's existing text and colour. An
                // error or any other reply leaves gz_type at its default 0 and the views as they
                // were.
                if (response.equals("0")) {// 已关注
                    gz_type = 0;
                    focus_bt.setText("已关注");
                    btnGone();
                    cheat_bt.setText("互相关注，才能聊天");
                    cheat_bt.setBackgroundColor(0xffA9A9A9);
                    cheat_bt.setEnabled(false);
                } else if (response.equals("1")) {
                    gz_type = 1;
                    focus_bt.setText("关注");
                    btnGone();
                    cheat_bt.setText("互相关注，才能聊天");
                    cheat_bt.setBackgroundColor(0xffA9A9A9);
                    cheat_bt.setEnabled(false);
                } else if (response.equals("2")) {
                    gz_type = 2;
                    focus_bt.setText("已关注");
                    btnGone();
                    cheat_bt.setEnabled(true);
                } else if (response.equals("3")) {   // 关注我
                    gz_type = 3;
                    focus_bt.setText("关注");
                    btnGone();
                    cheat_bt.setText("互相关注，才能聊天");
                    cheat_bt.setBackgroundColor(0xffA9A9A9);
                    cheat_bt.setEnabled(false);
                }
            }
        });

        //判断是否已拉黑对方
        OkHttpUtils.post().url("http://api.example/ashx/hmdsHandler.ashx")
                .addParams("action", "wheresfhmd").addParams("userID", mApplication.mUser.getId() + "")
                .addParams("bjbuserID", userID + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("TAG", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                // Any reply other than 0 counts as blocked; on a network error ishmd keeps its
                // default false.
                if (response.equals("0")) {// 未拉黑
                    ishmd = false;
                } else {
                    ishmd = true;
                }
            }
        });


        OkHttpUtils.post().url("http://api.example/ashx/UserInfoHandler.ashx").addParams("action", "grzy")
                .addParams("id", userID + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // A reply of 0 leaves the header as filled from the intent; otherwise the first
                // user in the parsed JSON array replaces userModel, so later clicks and the level
                // screen use the server's data.
                if (!response.equals("0")) {
                    userModel = GsonUtil.getList(UserModel.class, response).get(0);
                    name_tv.setText(userModel.getUnic());
                    id_tv.setText("动动帮ID:" + (userID + 10000));
                    CommonUtil.setImageView(PersonHomePageActivity.this, "http://api.example/" + userModel.getUimg(), R.mipmap.touxiang, 0, head_img);
                    qm_tv.setText(userModel.getUqianm());
                    fans_tv.setText("粉丝:" + userModel.getFensi());
                    lovecount_tv.setText("爱心值:" + userModel.getLoveCount());
                    String xq = userModel.getUxingq(), gexing = userModel.getUgex();
                    setXingQuGeXingTag(xq, xq_lay);
                    setXingQuGeXingTag(gexing, gexing_lay);
                    // 男 selects the male icon; any other value selects the female icon.
                    if (userModel.getUxingb().equals("男")) {
                        nianling_tv.setBackgroundResource(R.mipmap.ic_man);
                    } else {
                        nianling_tv.setBackgroundResource(R.mipmap.ic_woman);
                    }
                    nianling_tv.setText(userModel.getUnianl());
                    dengji_tv.setText(userModel.getUserlevel() + "级");
                    // Levels 1 to 11 each pick their badge image; any other level keeps the
                    // current image while the text still shows the number.
                    switch (userModel.getUserlevel()) {
                        case 1:
                            dengji_img.setImageResource(R.mipmap.l1);
                            break;
                        case 2:
                            dengji_img.setImageResource(R.mipmap.l2);
                            break;
                        case 3:
                            dengji_img.setImageResource(R.mipmap.l3);
                            break;
                        case 4:
                            dengji_img.setImageResource(R.mipmap.l4);
                            break;
                        case 5:
                            dengji_img.setImageResource(R.mipmap.l5);
                            break;
                        case 6:
                            dengji_img.setImageResource(R.mipmap.l6);
                            break;
                        case 7:
                            dengji_img.setImageResource(R.mipmap.l7);
                            break;
                        case 8:
                            dengji_img.setImageResource(R.mipmap.l8);
                            break;
                        case 9:
                            dengji_img.setImageResource(R.mipmap.l9);
                            break;
                        case 10:
                            dengji_img.setImageResource(R.mipmap.l10);
                            break;
                        case 11:
                            dengji_img.setImageResource(R.mipmap.l11);
                            break;
                    }
                }
            }
        });

        // Loads the first page of posts, since pageIndex starts at 1.
        initMydt();
    }

    /**
     * Fetches page pageIndex of the user's posts and appends it to dataList. On page 1 the old
     * rows are cleared first, so a pull-down replaces the list while a pull-up extends it.
     */
    private void initMydt() {

        if (dataList.size() > 0 && pageIndex == 1) {
            dataList.clear();
            sportsAdapter.notifyDataSetChanged();
        }
        OkHttpUtils.post().url("http://api.example/ashx/sportsHandler.ashx")
                .addParams("action", "GetAllwdhtqfy").addParams("sportsuserID", userID + "")
                .addParams("pageSize", pageSize + "").addParams("pageIndex", pageIndex + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // onRefreshComplete is called on both error and success, so the pull indicator
                // stops in either case.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                mListView.onRefreshComplete();
                // A reply of 0, or one that parses to no list, hides tv_ydq and leaves the pull
                // mode unchanged.
                if (response.equals("0")) {// 没有动态
                    tv_ydq.setVisibility(View.GONE);
                } else {
                    List<SportsModel> newDataList = GsonUtil.getList(SportsModel.class, response);
                    if (newDataList != null) {
                        // A full page (10 rows) keeps both pull directions on; a shorter page,
                        // e.g. 7 rows, turns pull-up off and leaves only pull-down to reload from
                        // page 1.
                        if (newDataList.size() == pageSize) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        dataList.addAll(newDataList);
                        sportsAdapter.notifyDataSetChanged();
                    } else {
                        tv_ydq.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setData() {

    }

    @Override
    public void setListener() {
        // Both level views open the same IntegralActivity screen; imgRight is the title bar's
        // right image set in setView and initData.
        focus_bt.setOnClickListener(this);
        cheat_bt.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        dengji_img.setOnClickListener(this);
        dengji_tv.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Posting to a Handler runs the reload after the refresh callback returns; resetting
        // pageIndex to 1 makes initMydt clear the list and load from the start.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                initMydt();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request, so each pull-up asks for the page after the last
                // one requested.
                pageIndex++;
                initMydt();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // On one's own page this opens the messages screen; otherwise it shows an action sheet
            // whose first item reads unblock or block according to ishmd, answered in onItemClick.
            case R.id.iv_hint_dot:
                if (userID == mApplication.mUser.getId()) {
                    startActivity(new Intent(this, MineMessageActivity.class));
                } else {
                    String strs[];
                    if (ishmd) {
                        strs = new String[]{"解除拉黑", "举报"};
                    } else {
                        strs = new String[]{"拉黑", "举报"};
                    }
                    new AlertView(null, null, "取消", strs, null, this, AlertView.Style.ActionSheet, this).setCancelable(true).show();
                }
                break;
            case R.id.personhomepage_dengji_img:
            case R.id.personhomepage_dengji_tv:
                // Passes the current userModel, which the profile reply may already have replaced.
                startActivity(new Intent(this, IntegralActivity.class).putExtra("data", userModel));
                break;
            case R.id.person_homepager_chat_bt://聊天
                //判断是否是自己
                if (mApplication.mUser.getUname().equals(userModel.getUname())) {
                    Toast.makeText(this, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", userModel.getUname());
                    startActivity(intent);
                }
                break;
            case R.id.personhomepage_focus_bt:// 关注
                Map<String, String> params = new HashMap<>();

                // The action follows the button label at click time: Insert when it reads 关注,
                // delqx otherwise.
                if (focus_bt.getText().toString().equals("关注")) {
                    params.put("action", "Insert");
                } else {
                    params.put("action", "delqx");
                }

                params.put("focususerID", mApplication.mUser.getId() + "");
                params.put("focusgzuserID", userID + "");
                PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx");
                postFormBuilder.params(params).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Reply 0 is treated as a new follow: chat is enabled only if the earlier
                        // wheregz code was 2 or 3, otherwise it stays disabled with the
                        // mutual-follow label.
                        if (response.equals("0")) {
                            focus_bt.setText("已关注");
                            Toast.makeText(PersonHomePageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            if (gz_type == 3 || gz_type == 2) {
                                btnGone();
                                cheat_bt.setText("聊天");
                                cheat_bt.setBackgroundColor(0xffF94343);
                                cheat_bt.setEnabled(true);
                            } else {
                                btnGone();
                                cheat_bt.setText("互相关注，才能聊天");
                                cheat_bt.setBackgroundColor(0xffA9A9A9);
                                cheat_bt.setEnabled(false);
                            }
                        } else if (response.equals("1")) {
                            // Reply 1 is read against the label: if it still reads 关注 it is
                            // handled as a follow, otherwise as an unfollow, which disables chat
                            // and broadcasts DELE with the user's phone number as "id".
                            if (focus_bt.getText().toString().equals("关注")) {

                                focus_bt.setText("已关注");
                                if (gz_type == 3 || gz_type == 2) {
                                    btnGone();
                                    cheat_bt.setText("聊天");
                                    cheat_bt.setBackgroundColor(0xffF94343);
                                    cheat_bt.setEnabled(true);
                                } else {
                                    btnGone();
                                    cheat_bt.setText("互相关注，才能聊天");
                                    cheat_bt.setBackgroundColor(0xffA9A9A9);
                                    cheat_bt.setEnabled(false);
                                }
                                Toast.makeText(PersonHomePageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            } else {
                                focus_bt.setText("关注");
                                btnGone();
                                cheat_bt.setText("互相关注，才能聊天");
                                cheat_bt.setBackgroundColor(0xffA9A9A9);
                                cheat_bt.setEnabled(false);
                                Intent intent = new Intent("DELE");
                                intent.putExtra("id", userModel.getUphone());
                                sendBroadcast(intent);
                                Toast.makeText(PersonHomePageActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any reply other than 0 or 1 is shown as the cannot-follow-yourself
                            // message.
                            Toast.makeText(PersonHomePageActivity.this, "不能关注自己", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Cancel does nothing; position 0 is the block toggle and any other position sends a
        // report.
        if (position != AlertView.CANCELPOSITION) {
            if (position == 0) {
                Map<String, String> params = new HashMap<>();
                // ishmd chose the menu label, so it also chooses del to unblock or Insert to
                // block.
                if (ishmd) {
                    params.put("action", "del");
                } else {
                    params.put("action", "Insert");
                }
                params.put("userID", mApplication.mUser.getId() + "");
                params.put("bjbuserID", userID + "");
                PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.example/ashx/hmdsHandler.ashx");
                postFormBuilder.params(params).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", response);
                        // A reply of 0 changes nothing; any other reply flips ishmd, so the next
                        // action sheet offers the opposite action.
                        if (response.equals("0")) {// 操作失败

                        } else {
                            if (ishmd) {// 已拉黑则改为未拉黑
                                ishmd = false;
                                Toast.makeText(PersonHomePageActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                ishmd = true;
                                Toast.makeText(PersonHomePageActivity.this, "拉黑成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                // Report request; only a reply other than 0 shows the success toast, and errors
                // are silent.
                OkHttpUtils.post().url("http://api.example/ashx/focusHandler.ashx")
                        .addParams("action", "Insertjb").addParams("reports_userID", mApplication.mUser.getId() + "")
                        .addParams("reports_bjbuserID", userID + "")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("0")) {
                            Toast.makeText(PersonHomePageActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles REFSH by switching the pull-to-refresh list into its refreshing state.
     */
    private class RecefshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mListView.setRefreshing();
        }
    }

    /**
     * Handles GEXING: each of the xq and gexing extras that is present and non-blank replaces its
     * tag row, while a missing or blank extra leaves that row untouched, so this receiver never
     * empties a row.
     */
    private class GeXingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("xq") != null && !intent.getStringExtra("xq").trim().equals("")) {
                xq_lay.removeAllViews();
                setXingQuGeXingTag(intent.getStringExtra("xq"), xq_lay);
            }
            if (intent.getStringExtra("gexing") != null && !intent.getStringExtra("gexing").trim().equals("")) {
                gexing_lay.removeAllViews();
                setXingQuGeXingTag(intent.getStringExtra("gexing"), gexing_lay);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiver) {
            if (fReceiver != null)
                unregisterReceiver(fReceiver);
            if (geXingReceiver != null)
                unregisterReceiver(geXingReceiver);
            isReceiver = false;
        }
    }
}
