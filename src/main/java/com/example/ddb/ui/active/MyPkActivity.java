/*
 * Shows the current user's PK entries for one activity in a pull-to-refresh list with swipe
 * actions, and switches between two tabs that load from different server handlers. setView reads
 * the ActiveModel and the sign flag from the Intent, selects the first tab and wires up the list.
 * initFragment stores the chosen tab in selectId and resets pageIndex, and initDatas builds its
 * requests from those two fields. On page one, initDatas also sends a second request whose result
 * is inserted at the front of pkListModelList, while the paged reply is appended to the same list
 * that PkAdapter shows. Refresh, load-more and swipe-menu actions all finish by calling initDatas
 * again.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.devspark.appmsg.AppMsg;
import com.example.ddb.R;
import com.example.ddb.adapter.PkAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.TimeUtil;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mypk)
public class MyPkActivity extends BaseActivity implements View.OnClickListener, IXListViewListener {
    @ViewInject(R.id.mypk_radiogroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.mypk_mycreate_rb)
    private RadioButton rb_mycreate;
    @ViewInject(R.id.mypk_involvement_rb)
    private RadioButton rb_involvement;
    @ViewInject(R.id.mypk_mycreate_rb_img)
    private ImageView img_mycreate;
    @ViewInject(R.id.mypk_involvement_rb_img)
    private ImageView img_involvement;
    @ViewInject(R.id.mypk_swipelistview)
    private PullToRefreshSwipeMenuListView listView;
    @ViewInject(R.id.mypk_setupPk)
    private Button bt_setuppk;
    @ViewInject(R.id.appmsg_ll)
    private LinearLayout ll_appmsg;
    private boolean issign; //判断是否为签约用户
    private Map<String, String> params = new HashMap<>();
    /**
     * This is the list instance PkAdapter displays. Code changes it in place and then calls
     * notifyDataSetChanged, so it must never be replaced with a new list.
     */
    private List<PkListModel> pkListModelList = new ArrayList<>();
    /**
     * Set to 1 when mypk_mycreate_rb is checked and to 2 when mypk_involvement_rb is checked.
     * initDatas uses it to choose the handler URL and the action names.
     */
    private int selectId = 1;
    private PkAdapter adapter;
    /**
     * Sent as the page size and compared with each paged reply's length. For example, a reply of
     * 10 rows keeps load-more enabled, and a reply of 7 rows turns it off.
     */
    private int pageSize = 10;
    /**
     * A 1-based page number. A value of 1 makes initDatas clear the list and send the extra
     * front-row request.
     */
    private int pageIndex = 1;
    private ActiveModel activeModel;


    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        // The caller must supply this extra, because initDatas reads its id for every request.
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        issign = getIntent().getBooleanExtra("issign", false);
        //设置title
        initTitleBar();
        setTitleBarTitle("我的PK");
        rb_mycreate.setChecked(true);
        // This runs initDatas before the adapter is created further down. It works only because
        // pkListModelList is still empty here, so the clear-and-notify branch is skipped.
        initFragment(R.id.mypk_mycreate_rb);


        //关于PullToRefreshSwipemenuListView的使用
        listView.setPullRefreshEnable(true);
        // This is only the starting state. Each paged reply switches load-more on or off again.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // INVISIBLE rather than GONE, so the button keeps its layout space for users who are not
        // signed.
        if (issign) {
            bt_setuppk.setVisibility(View.VISIBLE);
        } else {
            bt_setuppk.setVisibility(View.INVISIBLE);
        }
        // Builds one red item per swiped row, chosen by view type. Types 0, 2 and 4 get zero
        // width, so nothing is visible. Type 1 gets 80dp with "解散", and type 3 and every other
        // type get 80dp with "退出". Type 4 also receives the "退出" title, but its width stays 0,
        // because the later else branch never resets the width.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem argeeItem = new SwipeMenuItem(getApplicationContext());
                argeeItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                if (menu.getViewType() == 4) {
                    argeeItem.setWidth(dp2px(0));
                } else {
                    argeeItem.setWidth(dp2px(80));
                }
                if (menu.getViewType() == 0) {
                    argeeItem.setWidth(dp2px(0));
                } else if (menu.getViewType() == 1) {
                    argeeItem.setTitle("解散");
                    argeeItem.setTitleColor(Color.WHITE);
                    argeeItem.setTitleSize(18);
                } else if (menu.getViewType() == 2) {
                    argeeItem.setWidth(dp2px(0));
                } else {
                    argeeItem.setTitle("退出");
                    argeeItem.setTitleSize(18);
                    argeeItem.setTitleColor(Color.WHITE);
                }
                menu.addMenuItem(argeeItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Types 0 and 1 send pkBMjiesan with the row's id. Types 2 and 3 send pkBMedituser
                // with the row's pkID and the current user id. Any other type does nothing.
                switch (menu.getViewType()) {
                    case 0:
                    case 1:
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "pkBMjiesan");
                        // A row may carry its PK id in pkID or in id. pkID is used when it is
                        // present.
                        if (pkListModelList.get(position).getPkID() != null) {
                            params.put("pkID", pkListModelList.get(position).getPkID() + "");
                        } else {
                            params.put("pkID", pkListModelList.get(position).getId() + "");
                        }
                        OkHttpUtils.post().url("http://ddbapp.example/ashx/PkListJoinHandler.ashx").params(params).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                // Any reply except "0" counts as success and reloads the list
                                // through initDatas with the current pageIndex. Errors are ignored
                                // and leave the list unchanged.
                                if (!response.equals("0")) {
                                    initDatas();
                                }
                            }
                        });
                        break;
                    case 2:
                    case 3:
                        OkHttpUtils.post().url("http://ddbapp.example/ashx/PkListJoinHandler.ashx").addParams("action", "pkBMedituser")
                                .addParams("pkID", pkListModelList.get(position).getPkID() + "").addParams("userID", mApplication.mUser.getId() + "").build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {

                                    }

                                    @Override
                                    public void onResponse(String response) {

                                        if (!response.equals("0")) {
                                            initDatas();
                                        }
                                    }
                                });
                        break;
                }

            }
        });
        //监听侧滑状态
        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });
        //item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the list view are one higher than indexes in pkListModelList, so
                // position 1 maps to entry 0. A row whose pstime is null or empty does not open
                // the details screen.
                if (!TextUtils.isEmpty(pkListModelList.get(position - 1).getPstime())) {
                    startActivity(new Intent(MyPkActivity.this, PkDetailsActivity.class).
                            putExtra("data", activeModel).putExtra("pklist", pkListModelList.get(position - 1)));
                }
            }
        });
        adapter = new PkAdapter(this, pkListModelList, 1);

        listView.setAdapter(adapter);
    }


    /**
     * Only the two radio ids are handled; any other id leaves the state unchanged. Resetting
     * pageIndex to 1 makes the following initDatas call clear the old tab's rows first.
     */
    private void initFragment(int id) {
        switch (id) {
            case R.id.mypk_mycreate_rb:
                selectId = 1;
                pageIndex = 1;
                img_mycreate.setVisibility(View.VISIBLE);
                img_involvement.setVisibility(View.INVISIBLE);
                initDatas();
                break;
            case R.id.mypk_involvement_rb:
                selectId = 2;
                pageIndex = 1;
                img_mycreate.setVisibility(View.INVISIBLE);
                img_involvement.setVisibility(View.VISIBLE);
                initDatas();
                break;
        }

    }


    @Override
    public void initData() {
    }

    private void initDatas() {
        // Rows are dropped only when page one is requested. Later pages are appended to what is
        // already shown.
        if (pkListModelList.size() > 0 && pageIndex == 1) {
            pkListModelList.clear();
            adapter.notifyDataSetChanged();
        }
        String url = null;
        Map<String, String> params = new HashMap<>();
        Map<String, String> zzparams = new HashMap<String, String>();
        if (selectId == 1) {
            url = "PkListHandler.ashx";
            params.put("action", "ReadwdPKfy");
            zzparams.put("action", "ReadwdPKzzjx");
        }
        if (selectId == 2) {
            url = "PkListJoinHandler.ashx";
            params.put("action", "pkBMuserIDfy");
            zzparams.put("action", "pkBMuserIDzzjx");

        }
        // The front-row request sends only the user and activity ids, with no paging fields.
        zzparams.put("userID", mApplication.mUser.getId() + "");
        zzparams.put("activeID", activeModel.getId() + "");

        params.put("userID", "" + mApplication.mUser.getId());
        params.put("pageSize", pageSize + "");
        params.put("pageIndex", pageIndex + "");
        params.put("activeID", activeModel.getId() + "");

        // Both requests run asynchronously. The front-row entries are always inserted at indexes 0
        // and 1, so they end up ahead of the paged rows whichever reply arrives first.
        if (pageIndex == 1) {
            OkHttpUtils.post().url("http://ddbapp.example/ashx/" + url).params(zzparams).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // On failure, an empty PkListModel still takes the first row, so the front
                    // slot exists in every outcome.
                    pkListModelList.add(0, new PkListModel());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(String s) {
                    Log.i("TAG", s);

                    // A "0" reply and an empty reply are both treated as no data, and each inserts
                    // one empty placeholder at the front.
                    if (s.equals("0")) {
                        pkListModelList.add(0, new PkListModel());
                        adapter.notifyDataSetChanged();
                    } else {
                        if (TextUtils.isEmpty(s)) {
                            pkListModelList.add(0, new PkListModel());
                        } else {
                            // Only the first element of the reply is used.
                            final List<PkListModel> newMyPkListData = GsonUtil.getList(PkListModel.class, s);
                            try {
                                // If getPkType returns 2, a further request decides the order of
                                // the first element and the placeholder. A ParseException is
                                // caught and inserts nothing, but the notify below still runs.
                                if (TimeUtil.getPkType(newMyPkListData.get(0).getPstime(), newMyPkListData.get(0).getPetime()) == 2) {
                                    String pkID;
                                    if (newMyPkListData.get(0).getPkID() == null) {
                                        pkID = newMyPkListData.get(0).getId() + "";
                                    } else {
                                        pkID = newMyPkListData.get(0).getPkID();
                                    }
                                    //根据返回值重新排列
                                    OkHttpUtils.post().url("http://ddbapp.example/ashx/PkListJoinHandler.ashx").addParams("action", "pkBMjiesan").addParams("pkID", pkID).
                                            addParams("userID", mApplication.mUser.getId() + "").build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            pkListModelList.add(0, newMyPkListData.get(0));
                                            pkListModelList.add(1, new PkListModel());
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            if (response.equals("1")) {
                                                pkListModelList.add(0, new PkListModel());
                                                pkListModelList.add(1, newMyPkListData.get(0));
                                            } else {
                                                pkListModelList.add(0, newMyPkListData.get(0));
                                                pkListModelList.add(1, new PkListModel());
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                                } else {
                                    // For any other PK type, the row goes first and the empty
                                    // placeholder second, with no further request.
                                    pkListModelList.add(0, newMyPkListData.get(0));
                                    pkListModelList.add(1, new PkListModel());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // This runs right away, before the nested request answers. That reply
                            // calls notify again after inserting its entries.
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        }
        // This paged request is sent for every page, including page one.
        OkHttpUtils.post().url("http://ddbapp.example/ashx/" + url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // onLoad runs first on both error and success, so the refresh and load-more
                // spinners always stop.
                onLoad();
                AppMsg appMsg = AppMsg.makeText(MyPkActivity.this, "网络连接失败", AppMsg.STYLE_ALERT);
                View view = appMsg.getView();
                view.findViewById(R.id.mypk_top);
                appMsg.show();
            }

            @Override
            public void onResponse(String s) {
                Log.i("TAG", s);
                onLoad();
                if (s.equals("0")) {
                    AppMsg appMsg = AppMsg.makeText(MyPkActivity.this, "网络连接失败", AppMsg.STYLE_ALERT);
                    View view = appMsg.getView();
                    view.findViewById(R.id.mypk_top);
                } else {
                    final List<PkListModel> newMyPkListData = GsonUtil.getList(PkListModel.class, s);
                    if (newMyPkListData != null) {
                        // A full page means more rows may exist, so load-more stays on. A shorter
                        // page, including zero rows, turns it off.
                        if (newMyPkListData.size() == pageSize) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        pkListModelList.addAll(newMyPkListData);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null parse result is reported as no data and adds nothing to the list.
                        AppMsg appMsg = AppMsg.makeText(MyPkActivity.this, "暂无数据", AppMsg.STYLE_ALERT);
                        // Attaches the message to the appmsg_ll container instead of the default
                        // position.
                        appMsg.setParent(R.id.appmsg_ll);
                        appMsg.show();
                    }


                }

            }
        });
    }

    @Override
    public void setListener() {
        bt_setuppk.setOnClickListener(this);
        // Every tab change goes through initFragment, which resets paging and reloads the list.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                initFragment(checkedId);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mypk_setupPk:
                // The same ActiveModel this screen received is passed on to the setup screen.
                startActivity(new Intent(this, SetUpPkActivity.class).putExtra("data", activeModel));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, pageIndex is reset to 1, so initDatas clears the list before it
        // reloads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                initDatas();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page. Because pageIndex is then above 1, initDatas keeps the existing
        // rows and appends the new ones.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                initDatas();

            }
        });
    }

    /**
     * Stamps the refresh time and ends both the pull-down and the load-more states. Both end
     * because either action may have started the request.
     */
    private void onLoad() {
        listView.setRefreshTime(RefreshTime.getRefreshTime(this));
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
