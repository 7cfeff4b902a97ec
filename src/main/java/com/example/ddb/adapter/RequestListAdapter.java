/*
 * Binds RequestModel rows in one of three modes chosen by the id passed in. With -1, rows are
 * pending join requests: accept and reject buttons post to the group request handler, and any
 * non-"0" reply drops the row. With any other value, rows are group members. Their name prefers
 * the group nickname, a blacklist marker follows groupmember_hmd, and the avatar and name open
 * PersonHomePageActivity. An operation button opens an action sheet to kick the member or toggle
 * the blacklist. The button is hidden for -2 and for the member whose user ID equals id.
 * Successful replies change dataList or the row's model in place, so the adapter's list is the
 * shared state.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.RequestModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.util.CommonUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RequestListAdapter extends MBaseAdapter<RequestModel> {
    /**
     * Mode flag and user ID in one: -1 means requests, -2 means members without controls, and any
     * other value is compared with each member's user ID.
     */
    private int id;

    public RequestListAdapter(Context context, List<RequestModel> dataList, int id) {
        super(context, dataList);
        this.id = id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.request_list_item, null);
            holder.head_pic = (CircleImageView) convertView.findViewById(R.id.request_list_item_headpic);
            holder.name = (TextView) convertView.findViewById(R.id.request_list_item_username);
            holder.cancle = (Button) convertView.findViewById(R.id.request_list_item_cancle);
            holder.ok = (Button) convertView.findViewById(R.id.request_list_item_ok);
            holder.hmd = (ImageView) convertView.findViewById(R.id.request_list_item_hmd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RequestModel model = dataList.get(position);

        // The avatar URL is the server base plus the model's relative image path.
        CommonUtil.setImageView(context, "http://api.example/" + model.getUimg(), R.mipmap.touxiang, 0, holder.head_pic);
        // id is fixed for the adapter's lifetime, so every row has the same mode and recycled
        // views never carry listeners from another mode.
        if(id != -1){
            holder.head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Serialising the RequestModel to JSON and reading it back copies the fields
                    // whose JSON names match into a UserModel. The id is then set from
                    // groupmember_userID, and the result goes to the profile screen as the "data"
                    // extra.
                    UserModel userModel = new Gson().fromJson(new Gson().toJson(model), UserModel.class);
                    userModel.setId(model.getGroupmember_userID());
                    context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
                }
            });
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserModel userModel = new Gson().fromJson(new Gson().toJson(model), UserModel.class);
                    userModel.setId(model.getGroupmember_userID());
                    context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
                }
            });
        }

        // Request rows always show the plain nickname and no marker. Member rows use
        // groupmember_tnc when it is non-null and fall back to the nickname.
        if(id == -1){
            holder.name.setText(model.getUnic());
            holder.hmd.setVisibility(View.GONE);
        }else {
            if(model.getGroupmember_tnc() != null){
                holder.name.setText(model.getGroupmember_tnc());
            }else {
                holder.name.setText(model.getUnic());
            }
            // hmd 0 hides the marker and any other value shows it; the blacklist toggle below
            // flips between 0 and 1.
            if(model.getGroupmember_hmd() == 0){
                holder.hmd.setVisibility(View.GONE);
            }else {
                holder.hmd.setVisibility(View.VISIBLE);
            }
        }

        // Request mode shows both buttons, with cancel relabelled as reject. Member modes hide
        // accept. Example: with id 12, member 12 gets no operation button and member 15 gets one;
        // with -2, no row has one.
        if (id == -1) {
            holder.ok.setVisibility(View.VISIBLE);
            holder.cancle.setVisibility(View.VISIBLE);
            holder.cancle.setText("拒绝");

        } else {
            holder.ok.setVisibility(View.GONE);
            if (id == -2) {
                holder.cancle.setVisibility(View.GONE);
            } else {
                if (id == model.getGroupmember_userID()) {
                    holder.cancle.setVisibility(View.GONE);
                } else {
                    holder.cancle.setVisibility(View.VISIBLE);

                }
                holder.cancle.setText("操作");
            }
        }
        // The accept listener is set in every mode but is reachable only in request mode, where
        // the button is visible. Accepting posts "delcg" with the request id, group and user.
        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意
                OkHttpUtils.post().url("http://api.example/ashx/groupshHandler.ashx")
                        .addParams("action","delcg")
                        .addParams("id",""+model.getId())
                        .addParams("groupshgroup",""+model.getGroupsh_group())
                        .addParams("groupshuserID",""+model.getGroupsh_userID())
                        .build()
                        .execute(new StringCallback() {
                            // Errors are ignored, so the row stays and the user can tap again.
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                if (!response.equals("0")) {
                                    // remove(Object) targets this request itself, so it stays
                                    // correct even if earlier rows were removed after this view
                                    // was bound.
                                    dataList.remove(model);
                                    notifyDataSetChanged();
                                }
                            }
                        });
            }
        });

        // The anonymous callbacks below need a final reference to update the marker after a
        // blacklist reply.
        final ViewHolder viewHolder = holder;
        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In request mode this button rejects: it posts "del" with the request id and
                // drops the row on any non-"0" reply.
                if (RequestListAdapter.this.id == -1) {
                    //拒绝
                    OkHttpUtils.post().url("http://api.example/ashx/groupshHandler.ashx")
                            .addParams("action", "del")
                            .addParams("id", "" + model.getId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    if (!response.equals("0")) {
                                        dataList.remove(model);
                                        notifyDataSetChanged();
                                    }
                                }
                            });

                } else {
                    // The second item's label follows the current blacklist state, so index 1
                    // means add or remove as appropriate.
                    String[] items;
                    if(model.getGroupmember_hmd() == 0){
                        items = new String[]{"踢出", "加入黑名单"};
                    }else {
                        items = new String[]{"踢出", "解除黑名单"};
                    }
                    new AlertView(null, null, "取消",
                            items, null, context, AlertView.Style.ActionSheet,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick (Object o,int which){
                                    // Index 0 kicks the member, index 1 toggles the blacklist, and
                                    // cancel does nothing.
                                    switch (which) {
                                        case AlertView.CANCELPOSITION:
                                            break;
                                        case 0:
                                            //踢出
                                            Map<String, String> params = new HashMap<String, String>();
                                            // Kicking posts the row id, the member's user ID and
                                            // the group to the member handler.
                                            String url = "http://api.example/ashx/groupmemberHandler.ashx";
                                            params.put("action", "del");
                                            params.put("id", "" + model.getId());
                                            params.put("groupmemberuserID", "" + model.getGroupmember_userID());
                                            params.put("groupmembergroup", "" + model.getGroupmember_group());

                                            PostFormBuilder builder = OkHttpUtils.post().url(url);
                                            builder.params(params)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(okhttp3.Call call, Exception e) {

                                                            // String.valueOf turns a null exception message into
                                                            // the text "null", because Log.i needs a non-null
                                                            // message.
                                                            Log.i("TAG", String.valueOf(e.getMessage()));

                                                        }

                                                        @Override
                                                        public void onResponse(String response) {
                                                            Log.i("TAG", response);
                                                            // Only the exact body "1" removes the member; other
                                                            // non-"0" replies leave the list unchanged.
                                                            if (!response.equals("0")) {
                                                                if (response.equals("1")) {
                                                                    dataList.remove(model);
                                                                    notifyDataSetChanged();

                                                                }
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 1:
                                            //进行edithmd编辑黑名单
                                            Map<String, String> paramsHmd = new HashMap<String, String>();
                                            // "edithmd" adds the member to the blacklist when hmd
                                            // is 0; "edithmdsc" is sent otherwise, matching the
                                            // label shown in the sheet.
                                            if(model.getGroupmember_hmd() == 0){
                                                paramsHmd.put("action", "edithmd");
                                            }else {
                                                paramsHmd.put("action", "edithmdsc");
                                            }
                                            paramsHmd.put("groupmemberuserID", "" + model.getGroupmember_userID());
                                            paramsHmd.put("groupmembergroup", "" + model.getGroupmember_group());
                                            OkHttpUtils.post().url("http://api.example/ashx/groupmemberHandler.ashx")
                                                    .params(paramsHmd)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(okhttp3.Call call, Exception e) {
                                                            Log.i("TAG", String.valueOf(e.getMessage()));
                                                        }
                                                        @Override
                                                        public void onResponse(String response) {
                                                            Log.i("TAG", response);
                                                            // Any non-"0" reply flips the model's flag and the
                                                            // marker together. The next bind and the next sheet
                                                            // then read the new state without a reload. A toast
                                                            // confirms the change.
                                                            if (!response.equals("0")) {
                                                                if(model.getGroupmember_hmd() == 0){
                                                                    viewHolder.hmd.setVisibility(View.VISIBLE);
                                                                    model.setGroupmember_hmd(1);
                                                                    Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();
                                                                }else {
                                                                    viewHolder.hmd.setVisibility(View.GONE);
                                                                    model.setGroupmember_hmd(0);
                                                                    Toast.makeText(context, "解除成功", Toast.LENGTH_SHORT).show();

                                                                }

                                                            }
                                                        }
                                                    });
                                            break;
                                    }
                                }
                            }).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's subviews; hmd is the blacklist marker.
     */
    class ViewHolder {
        CircleImageView head_pic;
        TextView name;
        Button cancle, ok;
        ImageView hmd;
    }

}
