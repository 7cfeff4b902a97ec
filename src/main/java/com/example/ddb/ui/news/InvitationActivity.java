/*
 * Lists the current user's friends and opens a chat with the tapped one, carrying along what is
 * being shared. setView reads an int "type" extra and keeps the matching payload: a group for 0,
 * an activity for 1, and an activity plus PK details otherwise. initData posts action Wherehy with
 * the user's id to the focus handler and shows the parsed friends. onItemClick rebuilds the same
 * payload for ChatActivity under "types", together with the friend's name.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.FriendsAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.FriendsModel;
import com.example.ddb.model.GroupModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.util.GsonUtil;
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

/**
 * Description:邀请好友
 */
@ContentView(R.layout.activity_invitation)
public class InvitationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Replaced wholesale by each successful response, so onItemClick indexes exactly the list the
     * adapter holds; it is empty until then.
     */
    private List<FriendsModel> dataList = new ArrayList<>();
    private FriendsAdapter adapter;
    @ViewInject(R.id.invitation_listView)
    private ListView listView;
    /**
     * 0 = group invite, 1 = activity invite, and anything else, including the -1 default when the
     * extra is missing, = PK invite.
     */
    private int type;
    private GroupModel groupModel;
    private ActiveModel activeModel;
    private PkListModel pkListModel;
    private int pkidStatus;
    private boolean issign;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("邀请好友");
        type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            groupModel = (GroupModel) getIntent().getSerializableExtra("data");
        } else if (type == 1) {
            activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        } else {
            activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
            pkListModel = (PkListModel) getIntent().getSerializableExtra("pkListModel");
            pkidStatus = getIntent().getIntExtra("pkidStatus", 0);
            issign = getIntent().getBooleanExtra("issign",false);
        }
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "Wherehy");
        // The signed-in user's id from the application singleton selects whose friends are
        // returned.
        params.put("focususerID", DDBApplication.getInstance().mUser.getId() + "");
        OkHttpUtils
                .post()
                .url("http://api.example/ashx/focusHandler.ashx")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored; the list stays as it was.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", response);
                        // "0" means no friends; the list keeps its previous adapter, which is none
                        // on the first load.
                        if (!response.equals("0")) {
                            dataList = GsonUtil.getList(FriendsModel.class, response);
                            adapter = new FriendsAdapter(InvitationActivity.this, dataList);
                            listView.setAdapter(adapter);
                        }
                    }
                });
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendsModel userModel = dataList.get(position);
        // Tapping your own entry, matched by user name, shows a toast instead of opening a chat.
        if (mApplication.mUser.getUname().equals(userModel.getUname())) {
            Toast.makeText(this, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ChatActivity.class);
            // Fixed marker telling ChatActivity the chat was opened from an invitation.
            intent.putExtra("type", "invitation");
            // "types" mirrors the type read in setView, so each branch here forwards the same
            // payload that the matching branch of setView stored.
            if (type == 0) {
                intent.putExtra("types", 0);
                intent.putExtra("data",groupModel);
            } else if (type == 1){
                intent.putExtra("types", 1);
                intent.putExtra("data",activeModel);
            }else {
                intent.putExtra("types", 2);
                intent.putExtra("data",activeModel);
                intent.putExtra("pkListModel",pkListModel);
                intent.putExtra("pkidStatus",pkidStatus);
                intent.putExtra("issign",issign);
            }
            // The friend's user name, not a numeric id, is passed as "userId".
            intent.putExtra("userId", userModel.getUname());
            startActivity(intent);
        }

    }
}
