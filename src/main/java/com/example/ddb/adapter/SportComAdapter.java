/*
 * Shows comment rows with avatar, nickname, rich content and post time, reusing item views through
 * a ViewHolder kept in the view tag. The content is parsed as HTML and then passed through
 * EaseSmileUtils to turn its emoji codes into image spans. The time string is parsed with the
 * pattern "yyyy-MM-dd HH:mm:ss" into a long for TimeTextView. Tapping the avatar or the nickname
 * opens PersonHomePageActivity with a UserModel built from the comment.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.SportComModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.TimeUtil;
import com.example.ddb.view.TimeTextView;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

public class SportComAdapter extends MBaseAdapter<SportComModel> {

    public SportComAdapter(Context context, List<SportComModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The first call inflates messageboard_item and stores the looked-up views. Later calls
        // with a recycled view read the holder back from the tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.messageboard_item, null);
            holder.headPic = (CircleImageView) convertView.findViewById(R.id.saikuang_item_headPic);
            holder.username = (TextView) convertView.findViewById(R.id.postlist_item_username);
            holder.content = (TextView) convertView.findViewById(R.id.postlist_item_content);
            holder.timeTextView = (TimeTextView) convertView.findViewById(R.id.postlist_item_timetextview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonUtil.setImageView(context, "http://ddbapp.example/" + dataList.get(position).getUimg(), R.mipmap.touxiang, 0, holder.headPic);
        holder.username.setText(dataList.get(position).getUnic());
        // HTML is parsed first, and the emoji conversion then runs on the styled result. Setting
        // the text with BufferType.SPANNABLE keeps the spans.
        Spannable span = EaseSmileUtils.getSmiledText(context, Html.fromHtml(dataList.get(position).getUsercontent()));
        holder.content.setText(span, TextView.BufferType.SPANNABLE);
        // If the time string does not match the pattern, the stack trace is printed and setTime is
        // skipped. The rest of the row is still bound.
        try {
            holder.timeTextView.setTime(TimeUtil.stringToLong(dataList.get(position).getCtime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The listener reads dataList at position when tapped, not when bound, so it uses whatever
        // item sits at that index at click time.
        holder.headPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy of the list item is sent as the UserModel, its id set to userID; the
                // item in dataList keeps the comment's id.
                UserModel userModel = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(dataList.get(position)), UserModel.class);
                userModel.setId(dataList.get(position).getUserID());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });
        // Same profile-opening action as the avatar listener, built the same way by a Gson round
        // trip.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(dataList.get(position)), UserModel.class);
                userModel.setId(dataList.get(position).getUserID());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });
        return convertView;
    }


    /**
     * Holds the row's child views between binds.
     */
    class ViewHolder {
        CircleImageView headPic;
        TextView username;
        TextView content;
        TimeTextView timeTextView;
        TextView comment;
    }
}
