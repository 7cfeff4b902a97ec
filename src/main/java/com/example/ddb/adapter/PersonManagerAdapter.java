/*
 * Binds each PersonManagerModel row to an avatar, a nickname, a marker and a remove icon. The
 * marker shows on the row whose user ID equals the userID given to the constructor. The remove
 * icon appears only when the logged-in user's ID equals that userID, and then only on the other
 * members' rows. Tapping it opens an action sheet whose one item posts a "pkBMedit" request with
 * the row's id. A "1" reply drops the row from dataList and refreshes the list. Rows are recycled
 * through a ViewHolder kept in the view's tag, so every bind sets each visibility again.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.PersonManagerModel;
import com.example.ddb.util.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PersonManagerAdapter extends MBaseAdapter<PersonManagerModel> {
    /**
     * User ID that every row is compared with; it also decides whether the current user may remove
     * members.
     */
    private int userID;

    public PersonManagerAdapter(Context context, List<PersonManagerModel> dataList,int userID) {
        super(context, dataList);
        this.userID = userID;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated once per new row; later binds reuse it through the tag and only rebind
            // data.
            convertView = LayoutInflater.from(context).inflate(R.layout.personmanager_item, null);
            holder.headpic = (CircleImageView) convertView.findViewById(R.id.personmanager_item_headpic);
            holder.name = (TextView) convertView.findViewById(R.id.personmanager_item_username);
            holder.head = (TextView) convertView.findViewById(R.id.personmanager_item_head);
            holder.cancle = (ImageView) convertView.findViewById(R.id.personmanager_item_cancle);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        final PersonManagerModel personManagerModel = dataList.get(position);

        // The avatar URL is the server base plus the model's relative image path.
        CommonUtil.setImageView(context, "http://api.example/" + dataList.get(position).getUimg(), R.mipmap.touxiang, 0, holder.headpic);
        holder.name.setText(dataList.get(position).getUnic());

        // Every branch sets the marker and the remove icon, because a recycled view keeps the last
        // row's visibility. Example: with a logged-in ID of 7 and a userID of 7, row "7" shows the
        // marker without the icon and row "9" shows the icon without the marker. With a logged-in
        // ID of 5, no row shows the icon.
        if(DDBApplication.getInstance().mUser.getId() == userID){
            // getUserID is a String, so it is parsed first; a non-numeric value throws
            // NumberFormatException from Integer.parseInt.
            if(Integer.parseInt(personManagerModel.getUserID()) == userID){
                holder.head.setVisibility(View.VISIBLE);
                holder.cancle.setVisibility(View.GONE);
            }else {
                holder.head.setVisibility(View.GONE);
                holder.cancle.setVisibility(View.VISIBLE);
            }
        }else {
            holder.cancle.setVisibility(View.GONE);
            if(Integer.parseInt(personManagerModel.getUserID()) == userID){
                holder.head.setVisibility(View.VISIBLE);
            }else {
                holder.head.setVisibility(View.GONE);
            }
        }

        // The listener is set on every bind, even when the icon is hidden, so it always replaces
        // the one left by the view's previous row.
        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView(null, null, "取消",
                        new String[]{"踢出"}, null, context, AlertView.Style.ActionSheet,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick (Object o,int which){
                                // CANCELPOSITION is the sheet's cancel button; the default case is
                                // the one action item.
                                switch (which) {
                                    case AlertView.CANCELPOSITION:
                                        break;
                                    default:
                                        Map<String, String> params = new HashMap<String, String>();
                                        String url = "http://api.example/ashx/PkListJoinHandler.ashx";
                                        params.put("action", "pkBMedit");
                                        // The id is read when the item is clicked, from the
                                        // position captured when this view was bound.
                                        params.put("id", dataList.get(position).getId());


                                        PostFormBuilder builder = OkHttpUtils.post().url(url);
                                        builder.params(params)
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(okhttp3.Call call, Exception e) {

                                                        Log.i("TAG", e.getMessage());

                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.i("TAG", response);
                                                        // Only the exact body "1" removes the row; "0" or
                                                        // any other reply leaves the list as it is. Network
                                                        // errors are only logged.
                                                        if (!response.equals("0")) {
                                                            if (response.equals("1")) {
                                                                // Removes by index, then notifyDataSetChanged
                                                                // rebinds all visible rows.
                                                                dataList.remove(position);
                                                                notifyDataSetChanged();

                                                            }
                                                        }
                                                    }
                                                });

                                }
                            }
                        }).show();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's subviews so getView looks them up only once per inflated view.
     */
    class ViewHolder {
        CircleImageView headpic;
        TextView name,head;
        ImageView cancle;
    }

}
