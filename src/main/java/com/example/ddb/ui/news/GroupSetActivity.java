/*
 * Shows and edits the settings of one group. handleIntent takes a GroupModel from the intent's
 * "data" extra and compares its groups_csr with the logged-in user's id to choose between the
 * owner panel and the member panel. setData then fills the views and sends asynchronous posts for
 * the pending-request count, the user's membership state and the do-not-disturb state. The quit
 * button's label acts as shared state: the membership reply sets it, and onClick both picks its
 * request from it and reads it again to handle the reply. Text edits return through
 * onActivityResult on request codes 10000, 10001 and 10003. An avatar change runs from the action
 * sheet to onItemClick, then to the camera (code 2) or album (code 1), then onActivityResult,
 * postHeadImg and finally initeditHeadImg.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.GroupModel;
import com.example.ddb.util.CommonUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.util.PathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 团体设置
 *
 */
@ContentView(R.layout.activity_group_set)
public class GroupSetActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    // 我方显示群主，对方显示群组员
    @ViewInject(R.id.group_set_layout_my)
    private ScrollView set_layout_my; // 群主
    @ViewInject(R.id.group_set_layout_other)
    private LinearLayout set_layout_other; // 群组员

    // 群公告
    @ViewInject(R.id.group_set_notice_layout)
    private RelativeLayout notice_layout;
    // 群信息、头像
    @ViewInject(R.id.group_set_head_layout)
    private RelativeLayout head_layout;
    @ViewInject(R.id.group_set_head_img)
    private CircleImageView head_img; // 头像
    @ViewInject(R.id.group_set_my_group_code)
    private TextView group_code_tv; // 个人群号
    @ViewInject(R.id.group_set_name_layout)
    private RelativeLayout name_layout;
    @ViewInject(R.id.group_set_name_tv)
    private TextView name_tv; // 群名称
    @ViewInject(R.id.group_set_address_layout)
    private RelativeLayout address_layout;
    @ViewInject(R.id.group_set_address_tv)
    private TextView address_tv; // 地址
    @ViewInject(R.id.group_set_introduction_layout)
    private RelativeLayout introduction_layout;
    @ViewInject(R.id.group_set_sfyz_layout)
    private RelativeLayout sfyz_layout;
    @ViewInject(R.id.group_set_sfyz_bt)
    private EaseSwitchButton sfyz_bt; // 是否需要验证
    @ViewInject(R.id.group_set_personmanager_layout)
    private RelativeLayout personmanager_layout; // 人员管理
    @ViewInject(R.id.group_set_personmanager_tv)
    private TextView personmanager_tv; // 组员人数
    @ViewInject(R.id.group_set_grouprequestlist_layout)
    private RelativeLayout requestlist_layout; // 加群申请列表
    @ViewInject(R.id.group_set_grouprequestlist_tv)
    private TextView requestlist_tv; // 申请人数

    // 消息设置以及退出群
    @ViewInject(R.id.group_set_invitation_layout)
    private RelativeLayout invitation_layout; // 邀请
    @ViewInject(R.id.group_set_alter_layout)
    private RelativeLayout alter_layout; // 群昵称
    @ViewInject(R.id.group_set_notification_layout)
    private RelativeLayout notification_layout; // 消息免打扰
    @ViewInject(R.id.group_set_notification_bt)
    private EaseSwitchButton notification_bt; // 是否免打扰
    @ViewInject(R.id.group_set_quit)
    private Button set_quit_bt;

    // 对方信息
    @ViewInject(R.id.group_homepager_other_photo_img)
    private CircleImageView other_photo_img;
    @ViewInject(R.id.group_homepager_other_name_tv)
    private TextView other_name_tv;
    @ViewInject(R.id.group_homepager_other_tcode_tv)
    private TextView other_tcode_tv;

    // 对方的设置
    @ViewInject(R.id.group_set_other_invitation_layout)
    private RelativeLayout other_invitation_layout;
    @ViewInject(R.id.group_set_other_nickname_layout)
    private RelativeLayout other_nickname_layout;
    @ViewInject(R.id.group_set_other_notification_layout)
    private RelativeLayout other_notification_layout;
    @ViewInject(R.id.group_set_other_notification_bt)
    private EaseSwitchButton other_notification_bt; // 是否免打扰
    /**
     * Person-manager row of the member panel; onClick opens the same person-management screen for
     * it as for the owner panel's row.
     */
    @ViewInject(R.id.group_set_other_personmanager_layout)
    private RelativeLayout other_persionmessage_layout;


    /**
     * The group on screen. handleIntent sets it from the intent, and onActivityResult updates it
     * in place after notice or name edits. The same object is passed to the person-manager and
     * invitation screens, so they see those updates.
     */
    private GroupModel groupModel;

    /**
     * Image path returned by the upload in postHeadImg, kept so that initeditHeadImg can send it
     * as groupsimg in its editimg request.
     */
    private String groupsimg;

    @Override
    public void setView(Bundle savedInstanceState) {
        // Sets the layout named in @ContentView and fills every @ViewInject field; any code
        // touching these views has to run after this call.
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("团设置");
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Expects a serialized GroupModel under the "data" key; everything below reads from it.
        groupModel = (GroupModel) intent.getSerializableExtra("data");
        // 群主
        if (groupModel.getGroups_csr() == mApplication.mUser.getId()) {
            set_layout_my.setVisibility(View.VISIBLE);
            set_layout_other.setVisibility(View.GONE);
        } else {
            set_layout_my.setVisibility(View.GONE);
            set_layout_other.setVisibility(View.VISIBLE);
        }

        // Runs after the panel choice, because setData's reply handlers write into views of both
        // panels.
        setData();
    }

    // 赋值
    private void setData() {
        // 我的群个人群号
        group_code_tv.setText(groupModel.getGroups_th());
        // 获取头像
        CommonUtil.setImageView(this, "http://api.example/" + groupModel.getGroups_img(), R.mipmap.touxiang, 0, head_img);
        // 获取对方头像
        CommonUtil.setImageView(this, "http://api.example/" + groupModel.getGroups_img(), R.mipmap.touxiang, 0, other_photo_img);
        // 对方信息
        other_name_tv.setText(groupModel.getGroups_mc());
        other_tcode_tv.setText("团号: " + groupModel.getGroups_th());
        // 群名称
        name_tv.setText(groupModel.getGroups_mc());
        // 地址
        address_tv.setText(groupModel.getGroups_add());
        // 人数
        personmanager_tv.setText("" + groupModel.getGroups_rs());
        // A groups_yz of "0" means joining needs no approval, so the switch is turned off and the
        // request-list row hidden. Any other value turns the switch on and shows the row, and only
        // the owner then fetches the pending count.
        if (groupModel.getGroups_yz().equals("0")) {//不需要验证
            sfyz_bt.closeSwitch();
            requestlist_layout.setVisibility(View.GONE);
        } else {
            sfyz_bt.openSwitch();
            requestlist_layout.setVisibility(View.VISIBLE);
            if (groupModel.getGroups_csr() == mApplication.mUser.getId()) { // 群主
                // Asks the request handler for the number of pending join requests for this group
                // id. The reply is a JSON array whose first object carries the count under
                // "Column1"; for example [{"Column1":"3"}] puts 3 into requestlist_tv.
                OkHttpUtils.post().url("http://api.example/ashx/groupshHandler.ashx")
                        .addParams("action", "Wheretshrs")
                        .addParams("groupshgroup", groupModel.getId() + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // A network error is only logged, and the count text keeps
                                // whatever it held before.
                                Log.i("TAG", String.valueOf(e.getMessage()));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("TAG", response);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    if (jsonArray != null) {
                                        // Only element 0 is read. An empty array makes
                                        // getJSONObject throw JSONException, which the catch below
                                        // prints, leaving the text unchanged.
                                        String number = jsonArray.getJSONObject(0).getString("Column1");
                                        requestlist_tv.setText(number);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        }
        // The owner's button label is set locally to 解散 (dissolve) with no request; onClick
        // matches on this exact text.
        if (groupModel.getGroups_csr() == mApplication.mUser.getId()) { // 群主
            set_quit_bt.setText("解散");
        } else { // 组员 判断是否在组内
            // For a non-owner, the membership query's reply picks the button label. "0" (member)
            // gives 退出 (quit), "1" (not a member) gives 加入 (join), and "2" (request pending) gives
            // 审核中 (under review). Any other reply, or an error, leaves the label from the layout.
            OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx")
                    .addParams("action", "wheregz")
                    .addParams("groupmembergroup", groupModel.getId() + "")
                    .addParams("groupmemberuserID", mApplication.mUser.getId() + "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("TAG", response);
                            // 0表示 是群组成员
                            if (response.equals("0")) {
                                set_quit_bt.setText("退出");
                            } else if (response.equals("1")) { // 1表示 不是群组成员 非申请状态
                                set_quit_bt.setText("加入");
                            } else if (response.equals("2")) { // 2表示 不是群组成员 申请状态
                                set_quit_bt.setText("审核中");
                            }
                        }
                    });
        }

        // 根据环信群ID判断是否免打扰
        OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx")
                .addParams("action", "Wheretxts")
                .addParams("groupmemberuserID", mApplication.mUser.getId() + "")
                .addParams("groupshxid", groupModel.getGroups_hxid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Both panels' mute switches follow one reply: "0" or "1" turns both on,
                        // "2" turns both off, and anything else leaves them as they are. This
                        // query is keyed by the chat group id groups_hxid, not by the numeric
                        // group id.
                        if (response.equals("0")) {
                            notification_bt.openSwitch();
                            other_notification_bt.openSwitch();
                        } else if (response.equals("1")) {
                            notification_bt.openSwitch();
                            other_notification_bt.openSwitch();
                        } else if (response.equals("2")) {
                            notification_bt.closeSwitch();
                            other_notification_bt.closeSwitch();
                        }
                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // 群公告
        notice_layout.setOnClickListener(this);
        // 个人信息区域
        head_layout.setOnClickListener(this);
        name_layout.setOnClickListener(this);
        introduction_layout.setOnClickListener(this);
        address_layout.setOnClickListener(this);
        sfyz_layout.setOnClickListener(this);
        personmanager_layout.setOnClickListener(this);
        requestlist_layout.setOnClickListener(this);

        // 消息设置以及退出群
        invitation_layout.setOnClickListener(this);
        notification_layout.setOnClickListener(this);
        alter_layout.setOnClickListener(this);

        // 对方的设置
        other_persionmessage_layout.setOnClickListener(this);
        other_nickname_layout.setOnClickListener(this);
        other_invitation_layout.setOnClickListener(this);
        other_notification_layout.setOnClickListener(this);

        // 解散、加入、退出群
        set_quit_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_set_quit: // 解散、加入、退出群
                Map<String, String> quitparams = new HashMap<>();
                String url = null;
                // The button's current label chooses the request. 解散 deletes the group by id, 退出
                // deletes this user's membership, and 加入 inserts either a join request or a
                // membership depending on the verification switch.
                if (set_quit_bt.getText().equals("解散")) {
                    url = "http://api.example/ashx/groupsHandler.ashx";
                    quitparams.put("action", "del");
                    quitparams.put("id", groupModel.getId() + "");
                } else if (set_quit_bt.getText().equals("加入")) {
                    // 判断是否需要验证
                    if (sfyz_bt.isSwitchOpen()) {
                        // 需要验证
                        url = "http://api.example/ashx/groupshHandler.ashx";
                        // With verification on, the join is inserted through the same handler that
                        // setData queries for the pending count, so the user's entry counts as a
                        // pending request.
                        quitparams.put("action", "Insert");
                        quitparams.put("groupshgroup", groupModel.getId() + "");
                        quitparams.put("groupshuserID", mApplication.mUser.getId() + "");
                    } else {
                        // 不需要验证
                        url = "http://api.example/ashx/groupmemberHandler.ashx";
                        // With verification off, the user is added straight to the member table of
                        // this group.
                        quitparams.put("action", "Insert");
                        quitparams.put("groupmembergroup", groupModel.getId() + "");
                        quitparams.put("groupmemberuserID", mApplication.mUser.getId() + "");
                    }
                } else if (set_quit_bt.getText().equals("退出")) {
                    // 退出群
                    url = "http://api.example/ashx/groupmemberHandler.ashx";
                    quitparams.put("action", "del");
                    quitparams.put("groupmemberuserID", mApplication.mUser.getId()+"");
                    quitparams.put("groupmembergroup", groupModel.getId() + "");
                }
                // 其他状态（如审核中）无需请求
                if (url == null) {
                    break;
                }
                // One post carries whichever URL and params were chosen above; the reply handler
                // works out what succeeded by reading the label again.
                OkHttpUtils.post()
                        .url(url)
                        .params(quitparams)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.i("TAG", String.valueOf(e.getMessage()));
                                Toast.makeText(GroupSetActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("TAG", response);
                                // For all three actions a reply of "0" means failure, and any
                                // other reply counts as success.
                                if (response.equals("0")) {
                                    Toast.makeText(GroupSetActivity.this, "失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The label is read when the reply arrives, not captured at
                                    // click time, so the text that chose the request also chooses
                                    // the follow-up.
                                    if (set_quit_bt.getText().equals("解散")) {
                                        Toast.makeText(GroupSetActivity.this, "解散成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if (set_quit_bt.getText().equals("退出")) {
                                        Toast.makeText(GroupSetActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if (set_quit_bt.getText().equals("加入")) {
                                        // 需要验证
                                        if (sfyz_bt.isSwitchOpen()) {
                                            set_quit_bt.setText("审核中");
                                        } else {
                                            set_quit_bt.setText("退出");
                                        }
                                    }
                                }
                            }
                        });
                break;

            case R.id.group_set_notice_layout: // 群公告
                // Request code 10000 brings the edited notice back in onActivityResult. There it
                // updates groupModel only, since no view on this screen shows the notice.
                startActivityForResult(new Intent(this, RevisionsActivity.class)
                        .putExtra("type", "notice")
                        .putExtra("id", groupModel.getId())
                        .putExtra("text", groupModel.getGroups_gg()), 10000);
                break;
            case R.id.group_set_head_layout: // 头像
                // Opens an action sheet with two items, camera at position 0 and album at position
                // 1. This activity receives the choice in onItemClick and the dismissal in
                // onDismiss.
                new AlertView(null, null, "取消", new String[]{"拍照", "手机相册"},
                        null, GroupSetActivity.this, AlertView.Style.ActionSheet, GroupSetActivity.this)
                        .setOnDismissListener(GroupSetActivity.this)
                        .setCancelable(true).show();
                break;
            case R.id.group_set_name_layout: // 名字
                // Request code 10001 returns the new name, which onActivityResult writes both to
                // name_tv and to groupModel so that later screens get it.
                startActivityForResult(new Intent(this, RevisionsActivity.class)
                        .putExtra("type", "name")
                        .putExtra("id", groupModel.getId())
                        .putExtra("text", groupModel.getGroups_mc()), 10001);
                break;
            case R.id.group_set_introduction_layout: // 群介绍
                // Started without a request code, so an edited introduction is not copied back
                // into groupModel or any view here.
                startActivity(new Intent(this, RevisionsActivity.class)
                        .putExtra("type", "introduction")
                        .putExtra("id", groupModel.getId())
                        .putExtra("text", groupModel.getGroups_jj()));
                break;
            case R.id.group_set_address_layout: // 地址
                // AddressActivity gets type 1 and the group id. Its result on code 10003 updates
                // only address_tv, and groupModel keeps its old address.
                startActivityForResult(new Intent(this, AddressActivity.class)
                        .putExtra("type", 1)
                        .putExtra("id", groupModel.getId()), 10003);
                break;
            case R.id.group_set_sfyz_layout: // 是否需要验证
                // Sends the inverse of the switch's current state: switch on sends groupsyz "0",
                // switch off sends "1". The switch and the request-list row are flipped only after
                // a non-"0" reply, so a failed save leaves the screen unchanged.
                Map<String, String> params = new HashMap<>();
                params.put("action", "edityz");
                params.put("id", groupModel.getId() + "");
                if (sfyz_bt.isSwitchOpen()) {
                    params.put("groupsyz", "0");
                } else {
                    params.put("groupsyz", "1");
                }
                OkHttpUtils.post().url("http://api.example/ashx/groupsHandler.ashx")
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            // A network error shows nothing, and the switch keeps its state.
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                if (response.equals("0")) {
                                    Toast.makeText(GroupSetActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GroupSetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    if (sfyz_bt.isSwitchOpen()) {
                                        sfyz_bt.closeSwitch();
                                        requestlist_layout.setVisibility(View.GONE);
                                    } else {
                                        sfyz_bt.openSwitch();
                                        requestlist_layout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                break;
            case R.id.group_set_grouprequestlist_layout:
                // The request-list screen gets only the group id.
                startActivity(new Intent(this,RequestListActivity.class).putExtra("id",groupModel.getId()));
                break;
            case R.id.group_set_personmanager_layout: // 人员管理
                // Passes the whole GroupModel with type "group"; the member panel's person row
                // starts the same screen with the same extras.
                startActivity(new Intent(GroupSetActivity.this, GroupPersonManagerActivity.class)
                        .putExtra("type", "group")
                        .putExtra("data", groupModel));
                break;
            case R.id.group_set_invitation_layout: // 邀请好友
                // The invitation screen gets the GroupModel and type 0; the member panel's
                // invitation row sends the same extras.
                startActivity(new Intent(GroupSetActivity.this,InvitationActivity.class)
                        .putExtra("data",groupModel).putExtra("type",0));
                break;
            case R.id.group_set_notification_layout: // 消息免打扰
                // Same toggle pattern for mute: switch on sends groupmembertxts "1", off sends
                // "0", keyed by user id and numeric group id. On success only notification_bt is
                // flipped; other_notification_bt is left as it was.
                Map<String, String> notiParams = new HashMap<>();
                if (notification_bt.isSwitchOpen()) {
                    notiParams.put("groupmembertxts", "1");
                } else {
                    notiParams.put("groupmembertxts", "0");
                }
                notiParams.put("action", "edittxts");
                notiParams.put("groupmemberuserID", mApplication.mUser.getId()+"");
                notiParams.put("groupmembergroup", groupModel.getId() + "");
                OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx")
                        .params(notiParams)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                // Only a non-"0" reply shows a toast and flips the switch. A "0"
                                // reply or a network error changes nothing and shows no message.
                                if (!response.equals("0")) {
                                    Toast.makeText(GroupSetActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                    if (notification_bt.isSwitchOpen()) {
                                        notification_bt.closeSwitch();
                                    } else {
                                        notification_bt.openSwitch();
                                    }
                                }
                            }
                        });
                break;
            case R.id.group_set_alter_layout: // 群里修改昵称
                // Started without a request code, so nothing on this screen is refreshed after the
                // nickname changes.
                startActivity(new Intent(this, RevisionsActivity.class)
                        .putExtra("type", "nick")
                        .putExtra("id", groupModel.getId()));
                break;

            case R.id.group_set_other_personmanager_layout: // 人员管理
                startActivity(new Intent(GroupSetActivity.this, GroupPersonManagerActivity.class)
                        .putExtra("type", "group")
                        .putExtra("data", groupModel));
                break;
            case R.id.group_set_other_invitation_layout: // 邀请好友
                startActivity(new Intent(GroupSetActivity.this,InvitationActivity.class)
                        .putExtra("data",groupModel).putExtra("type",0));
                break;
            case R.id.group_set_other_notification_layout: // 消息免打扰
                // Member-panel copy of the mute toggle. It reads and flips other_notification_bt
                // and posts the same edittxts action as the owner panel.
                Map<String, String> othernotiParams = new HashMap<>();
                if (other_notification_bt.isSwitchOpen()) {
                    othernotiParams.put("groupmembertxts", "1");
                } else {
                    othernotiParams.put("groupmembertxts", "0");
                }
                othernotiParams.put("action", "edittxts");
                othernotiParams.put("groupmemberuserID", mApplication.mUser.getId()+"");
                othernotiParams.put("groupmembergroup", groupModel.getId() + "");
                OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx")
                        .params(othernotiParams)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                if (!response.equals("0")) {
                                    Toast.makeText(GroupSetActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                    if (other_notification_bt.isSwitchOpen()) {
                                        other_notification_bt.closeSwitch();
                                    } else {
                                        other_notification_bt.openSwitch();
                                    }
                                }
                            }
                        });
                break;
            case R.id.group_set_other_nickname_layout: // 群里修改昵称
                // Same nickname screen and extras as the owner panel's row, also without a result.
                startActivity(new Intent(this, RevisionsActivity.class)
                        .putExtra("type", "nick")
                        .putExtra("id", groupModel.getId()));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && data != null) {
            groupModel.setGroups_gg(data.getStringExtra("notice"));
        }
        if (requestCode == 10001 && data != null) {
            name_tv.setText(data.getStringExtra("name"));
            groupModel.setGroups_mc(data.getStringExtra("name"));
        }
        if (requestCode == 10003 && data != null) {
            address_tv.setText(data.getStringExtra("address"));
        }
        if (resultCode == RESULT_OK) { // 获取图片
            if (requestCode == 2) { // 从相机获取
                // The camera wrote to cameraFile through EXTRA_OUTPUT, so data is not read here.
                // The image is previewed from the local path first and then uploaded.
                if (cameraFile != null && cameraFile.exists()) {
                    CommonUtil.setImageView(GroupSetActivity.this, cameraFile.getAbsolutePath(), R.mipmap.touxiang, 0, head_img);
                    postHeadImg(cameraFile);
                }
            } else if (requestCode == 1) { // 从相册获取
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The picked content Uri is turned into a file path by reading the
                        // MediaStore DATA column from the cursor's first row.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = GroupSetActivity.this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            // 如果本地路径不存在，提示用户
                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(GroupSetActivity.this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            CommonUtil.setImageView(GroupSetActivity.this, picturePath, R.mipmap.touxiang, 0, head_img);
                            postHeadImg(new File(picturePath));
                        } else {
                            // When the resolver returns no cursor, the Uri's own path is treated
                            // as a file path and must exist on disk.
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(GroupSetActivity.this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            CommonUtil.setImageView(GroupSetActivity.this, file.getAbsolutePath(), R.mipmap.touxiang, 0, head_img);
                            postHeadImg(file);
                        }

                    }
                }
            }
        }
    }

    // 上传头像
    private void postHeadImg(File file) {
        // Uploads the image as multipart field "file". Any reply other than "0" is taken as the
        // stored image path, kept in groupsimg, and handed on to initeditHeadImg. On an error or a
        // "0" reply only a log line is written, and the local preview already shown is not
        // reverted.
        OkHttpUtils.post()
                .addFile("file", file.getName(), file)
                .url("http://api.example/ashx/ImgUploadHandler.ashx")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", response);
                        if (!response.equals("0")) {
                            groupsimg = response;
                            initeditHeadImg();
                        }
                    }
                });
    }

    // 修改头像
    private void initeditHeadImg() {
        // Second step of the avatar change: records the uploaded image path on the group with the
        // given id. Here only a reply of "1" counts as success, and any other reply shows 修改失败.
        OkHttpUtils.post().url("http://api.example/ashx/groupsHandler.ashx")
                .addParams("action", "editimg")
                .addParams("groupsimg", groupsimg)
                .addParams("id", groupModel.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.equals("1")) {// 修改成功
                            Toast.makeText(GroupSetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        } else {// 修改失败
                            Toast.makeText(GroupSetActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // Cancel is filtered out first. Positions 0 and 1 match the order of the two items built
        // in onClick.
        if (position != AlertView.CANCELPOSITION) {
            switch (position) {
                case 0:
                    selectPicFromCamera();// 点击拍照
                    break;
                case 1:
                    selectPicFromLocal();// 点击相册
                    break;
            }
        }
    }


    /**
     * Capture target shared between selectPicFromCamera, which sets it before the camera starts,
     * and onActivityResult, which reads it for request code 2.
     */
    private File cameraFile;

    /**
     * 拍照
     */
    protected void selectPicFromCamera() {
        // Without external storage a toast is shown and the camera is not started.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // The name joins the chat client's current user name, the current time in milliseconds and
        // ".jpg", so each capture gets a new file. Parent folders are created before the camera
        // writes there.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        // Request code 2 routes the result to the camera branch of onActivityResult.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                2);
    }

    /**
     * 从图库获取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 an image GET_CONTENT intent is used, otherwise ACTION_PICK on external
        // images. Both return on request code 1, where onActivityResult resolves the path.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }
}
