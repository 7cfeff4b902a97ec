/*
 * Binds FriendsModel entries to friends_item rows showing an avatar, a nickname, gender, age, a
 * total love value and a one-week love value. getView reuses a tagged ViewHolder when a recycled
 * view is given, then rebinds each text from the entry at that position.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.FriendsModel;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendsAdapter extends MBaseAdapter<FriendsModel> {

    public FriendsAdapter(Context context, List<FriendsModel> dataList) {
        super(context, dataList);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friends_item, null);
            holder.photo = (CircleImageView) convertView.findViewById(R.id.friends_photo_img);
            holder.totallove = (TextView) convertView.findViewById(R.id.friends_totallove_tv);
            holder.zuijinlove = (TextView) convertView.findViewById(R.id.friends_zuijinlove_tv);
            holder.name = (TextView) convertView.findViewById(R.id.friends_name_tv);
            holder.lable_layout = (LinearLayout) convertView.findViewById(R.id.friends_lables_layout);
            holder.xb = (TextView) convertView.findViewById(R.id.tv_xb);
            holder.nl = (TextView) convertView.findViewById(R.id.tv_nl);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        FriendsModel userModel = dataList.get(position);

        // The avatar value is joined to the server base URL with no check for a value that already
        // holds a scheme.
        CommonUtil.setImageView(context, "http://app-server.example/" + userModel.getUimg(), R.mipmap.touxiang, 0, holder.photo);

        holder.name.setText(userModel.getUnic());

        holder.xb.setText("性别：" + userModel.getUxingb());
        holder.nl.setText("年龄：" + userModel.getUnianl());
        holder.totallove.setText("总贡献爱心值:" + userModel.getLoveCount());
        // The two weekly values are grouped in parentheses so they are combined before the label
        // string is prepended; without them, each would be appended to the label in turn.
        holder.zuijinlove.setText("最近一周贡献爱心值: " + (userModel.getWeedhdaixin() + userModel.getWeedpkaixin()));

        return convertView;
    }

    /**
     * Caches the row's child views, including the circular avatar, so recycled rows skip the
     * lookups.
     */
    class ViewHolder {
        CircleImageView photo;
        TextView totallove;
        TextView zuijinlove;
        TextView name;
        LinearLayout lable_layout;
        TextView xb;
        TextView nl;
    }

}
