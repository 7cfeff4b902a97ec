/*
 * Shows a group's home page from the GroupModel passed as the data extra, with its avatar, name,
 * member count and notice. initData starts three requests: yesterday's activity for a grid, this
 * week's ranking for a short list, and, unless the current user created the group, the user's
 * membership status. That status is kept only as the chat button's text, which onClick reads back
 * to decide whether to join the group or open the group chat. The title bar's right image opens
 * group settings, and an all-rank link opens the full ranking.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.GroupWeekAdapter;
import com.example.ddb.adapter.GroupYesterdayAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.GroupModel;
import com.example.ddb.model.WeekModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.view.MyGridView;
import com.example.ddb.view.MyListView;
import com.hyphenate.easeui.EaseConstant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_group_homepager)
public class GroupHomePagerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.group_homepager_photo_img)
    private CircleImageView photo_img;
    @ViewInject(R.id.group_homepager_name)
    private TextView group_name_tv;
    @ViewInject(R.id.group_homepager_number)
    private TextView group_number_tv;
    @ViewInject(R.id.group_homepager_content)
    private TextView group_content_tv;
    @ViewInject(R.id.group_homepager_chat_bt)
    private Button chat_bt;

    @ViewInject(R.id.group_homepager_allrank)
    private TextView group_allrank;
    @ViewInject(R.id.group_homepager_gridView)
    private MyGridView gridView;
    @ViewInject(R.id.group_homepager_rank_listView)
    private MyListView listView;
    @ViewInject(R.id.group_homepager_rank_layout)
    private RelativeLayout rank_layout;

    /**
     * Set once from the intent in setView and read by every request and click handler, so it must
     * be set before initData or onClick run.
     */
    private GroupModel groupModel;
    /**
     * True when the group's creator id groups_csr matches the current user's id.
     */
    private boolean ismycreate;
    private GroupYesterdayAdapter groupYesterdayAdapter;
    private GroupWeekAdapter groupWeekAdapter;

    private List<WeekModel> yesterdayDataList = new ArrayList<>();
    private List<WeekModel> weekDataList = new ArrayList<>();

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("团主页");
        setRightImg(R.mipmap.set_up);
        groupModel = (GroupModel) getIntent().getSerializableExtra("data");
        if (groupModel.getGroups_csr() == mApplication.mUser.getId()) {
            ismycreate = true;
        } else {
            ismycreate = false;
        }
        // The stored image path is prefixed with the server base address before loading.
        CommonUtil.setImageView(this, "http://api.example/" + groupModel.getGroups_img(), R.mipmap.touxiang,
                0, photo_img);
        group_name_tv.setText(groupModel.getGroups_mc());
        group_number_tv.setText("成员数: " + groupModel.getGroups_rs());
        group_content_tv.setText(groupModel.getGroups_gg());
    }

    @Override
    public void initData() {
        Map<String, String> yesterdayParams = new HashMap<>();
        yesterdayParams.put("action", "ZRYD");
        yesterdayParams.put("id", groupModel.getId()+"");
        OkHttpUtils.post().url("http://api.example/ashx/groupsHandler.ashx")
                .params(yesterdayParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // A body of "0" means no data, and the grid then gets no adapter.
                        if(!response.equals("0")) {
                            // Replaces the list rather than filling it, and the adapter is built
                            // on the new list.
                            yesterdayDataList = GsonUtil.getList(WeekModel.class,response);
                            if(yesterdayDataList.size()>0){
                                groupYesterdayAdapter = new GroupYesterdayAdapter(GroupHomePagerActivity.this,yesterdayDataList);
                                gridView.setAdapter(groupYesterdayAdapter);
                            }
                        }
                    }
                });

        Map<String, String> weekParams = new HashMap<>();
        weekParams.put("action", "BZLP");
        weekParams.put("id",groupModel.getId()+"");
        OkHttpUtils.post().url("http://api.example/ashx/groupsHandler.ashx")
                .params(weekParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("0")) {
                            weekDataList = GsonUtil.getList(WeekModel.class,response);
                            if(weekDataList.size()>0){
                                // Both branches sort by weekly total first. With 1 to 3 rows all
                                // of them are shown; with 4 or more only the first three are
                                // shown, so 5 rows show ranks 1 to 3. The full ranking is on
                                // GroupAllRankActivity.
                                if(weekDataList.size()<4){
                                    Collections.sort(weekDataList,new SortByaixin());
                                    groupWeekAdapter = new GroupWeekAdapter(GroupHomePagerActivity.this,weekDataList);
                                    listView.setAdapter(groupWeekAdapter);
                                }else {
                                    Collections.sort(weekDataList,new SortByaixin());
                                    // subList is a view over the sorted weekDataList, not a copy.
                                    groupWeekAdapter = new GroupWeekAdapter(GroupHomePagerActivity.this,weekDataList.subList(0,3));
                                    listView.setAdapter(groupWeekAdapter);
                                }
                            }
                        }
                    }
                });
        // The creator is not queried: the button becomes chat and the settings image is shown
        // straight away.
        if (groupModel.getGroups_csr() == mApplication.mUser.getId()) {
            chat_bt.setText("聊天");
            setRightImgVisibility(View.VISIBLE);
        } else {
            OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx")
                    .addParams("action", "wheregz")
                    .addParams("groupmembergroup", groupModel.getId()+"")
                    .addParams("groupmemberuserID", mApplication.mUser.getId()+"")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On network failure a toast is shown and the button keeps the text
                            // from the layout.
                            Toast.makeText(GroupHomePagerActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("TAG", response);
                            // Membership codes: "0" means already a member (chat, with settings
                            // visible), "1" means not a member (join), and "2" means a request
                            // waiting for review. Any other body leaves the button as laid out.
                            if (response.equals("0")) {
                                chat_bt.setText("聊天");
                                setRightImgVisibility(View.VISIBLE);
                            } else if(response.equals("1")) {
                                chat_bt.setText("加入");
                                setRightImgVisibility(View.GONE);
                            }else if(response.equals("2")){
                                chat_bt.setText("审核中");
                                setRightImgVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    @Override
    public void setListener() {
        imgRight.setOnClickListener(this);
        chat_bt.setOnClickListener(this);
        group_allrank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hint_dot:
                // This page finishes after opening settings, so going back from settings does not
                // return here.
                startActivity(new Intent(this, GroupSetActivity.class).putExtra("data", groupModel));
                finish();
                break;
            case R.id.group_homepager_chat_bt:
                // The button's visible text doubles as the membership state set by initData or by
                // a join below. Any other text, such as the review state, does nothing on click.
                if (chat_bt.getText().equals("加入")) {
                    Map<String, String> quitparams = new HashMap<>();
                    String url;
                    // A groups_yz of "1" sends the join as a request for approval to the groupsh
                    // handler. Any other value inserts the user straight into the member handler,
                    // with the user's unic as groupmembertnc.
                    if(groupModel.getGroups_yz().equals("1")){
                        url = "http://api.example/ashx/groupshHandler.ashx";
                        quitparams.put("action", "Insert");
                        quitparams.put("groupshgroup", groupModel.getId()+"");
                        quitparams.put("groupshuserID", mApplication.mUser.getId()+"");
                    }else {
                        url = "http://api.example/ashx/groupmemberHandler.ashx";
                        quitparams.put("action", "Insert");
                        quitparams.put("groupmembergroup", groupModel.getId()+"");
                        quitparams.put("groupmemberuserID", mApplication.mUser.getId()+"");
                        quitparams.put("groupmembertnc",mApplication.mUser.getUnic());
                    }

                    OkHttpUtils.post().url(url)
                            .params(quitparams)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(GroupHomePagerActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    // "0" reports failure. Any other body is taken as success, and
                                    // the button moves to the review or chat state, matching the
                                    // path chosen above.
                                    if (response.equals("0")) {
                                        Toast.makeText(GroupHomePagerActivity.this, "失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if(groupModel.getGroups_yz().equals("1")){
                                            chat_bt.setText("审核中");
                                        }else {
                                            chat_bt.setText("聊天");
                                        }
                                    }
                                }
                            });
                } else if (chat_bt.getText().equals("聊天")) {
                    Intent intent = new Intent(GroupHomePagerActivity.this, ChatActivity.class);
                    // Opens the group conversation, using the group's hxid as the chat target id
                    // and its name as the displayed nick.
                    intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                    intent.putExtra("userId",groupModel.getGroups_hxid());
                    intent.putExtra("userNic", groupModel.getGroups_mc());
                    intent.putExtra("islt",0);
                    startActivity(intent);
                }
                break;
            case R.id.group_homepager_allrank:
                // Passes the group id as groupid, which GroupAllRankActivity reads with a default
                // of 0.
                startActivity(new Intent(this,GroupAllRankActivity.class).putExtra("groupid",groupModel.getId()));
                break;
        }

    }

    /**
     * Same ordering as in GroupAllRankActivity: descending by week_pk_aixin plus week_run_aixin,
     * with the sum written into each model's week_aixin while comparing.
     */
    public class SortByaixin implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            WeekModel lemployee = (WeekModel) lhs;
            WeekModel remployee = (WeekModel) rhs;
            lemployee.setWeek_aixin(lemployee.getWeek_pk_aixin() + lemployee.getWeek_run_aixin());
            remployee.setWeek_aixin(remployee.getWeek_pk_aixin() + remployee.getWeek_run_aixin());
            // With a left total of 4 and a right total of 7, 7 compared to 4 is positive, so the
            // left row goes after and the row with 7 comes first.
            return remployee.getWeek_aixin().compareTo(lemployee.getWeek_aixin());
        }
    }


}
