/*
 * Shows one circular avatar for each string in the list; each string is a relative image path
 * appended to a fixed server prefix before loading. Row views are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 动态详情里打赏人的头像（最多6个）
 */
public class LikePhotoAdapter extends MBaseAdapter<String> {

    public LikePhotoAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.like_photo_item, null);
            holder.head_img = (CircleImageView) convertView.findViewById(R.id.like_photo_item_head_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entry is a path relative to the fixed prefix, so it must not already contain a
        // scheme or host.
        CommonUtil.setImageView(context, "http://sportsapp.example/" + dataList.get(position),
                R.mipmap.touxiang, 0, holder.head_img);
        return convertView;
    }

    class ViewHolder {
        CircleImageView head_img;
    }
}
