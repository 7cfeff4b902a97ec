/*
 * Shows the users who liked an item: each row has an avatar loaded from the image host with a
 * default placeholder, the user's nickname, and the time text from getExceptional_time, with row
 * views cached in a ViewHolder stored as the row's tag.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.LikeModel;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 点赞列表适配器
 */

public class LikeListAdapter extends MBaseAdapter<LikeModel> {
    public LikeListAdapter(Context context, List<LikeModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.like_list_item, null);
            vh.head_img = (CircleImageView) convertView.findViewById(R.id.like_list_item_head_img);
            vh.name_tv = (TextView) convertView.findViewById(R.id.like_list_item_name_tv);
            vh.time = (TextView) convertView.findViewById(R.id.like_list_item_time_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The avatar URL is the fixed image host plus getUimg, and R.mipmap.touxiang is passed as
        // the placeholder resource.
        CommonUtil.setImageView(context, "http://img.example/" + dataList.get(position).getUimg(),
                R.mipmap.touxiang, 0, vh.head_img);
        vh.name_tv.setText(dataList.get(position).getUnic());
        // The time string is displayed as given, without any parsing or formatting.
        vh.time.setText(dataList.get(position).getExceptional_time());
        return convertView;
    }

    class ViewHolder {
        CircleImageView head_img;
        TextView name_tv;
        TextView time;

    }
}
