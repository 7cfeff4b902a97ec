/*
 * Binds message board posts: the poster's avatar and nickname, the post body rendered from HTML,
 * and the post time fed to a TimeTextView. Tapping either the avatar or the nickname opens
 * PersonHomePageActivity. The screen receives a UserModel built from the post's poster id, avatar
 * path and nickname under the "data" extra.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.MessageBoardModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.TimeUtil;
import com.example.ddb.view.TimeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

public class MessageBoardAdapter extends MBaseAdapter<MessageBoardModel> {

    public MessageBoardAdapter(Context context, List<MessageBoardModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.messageboard_item, null);
            viewHolder.headPic = (CircleImageView) convertView.findViewById(R.id.saikuang_item_headPic);
            viewHolder.username = (TextView) convertView.findViewById(R.id.postlist_item_username);
            viewHolder.content = (TextView) convertView.findViewById(R.id.postlist_item_content);
            viewHolder.timeTextView = (TimeTextView) convertView.findViewById(R.id.postlist_item_timetextview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below capture this row's model. The listeners are
        // reset on every bind, replacing the ones a recycled view carried from its earlier row.
        final MessageBoardModel model = dataList.get(position);
        CommonUtil.setImageView(context, "http://img.example/" + dataList.get(position).getUimg(),
                R.mipmap.touxiang, 0, viewHolder.headPic);
        viewHolder.username.setText(dataList.get(position).getUnic());
        // Html.fromHtml turns the stored markup into styled text, so tags in the content are
        // rendered instead of shown literally.
        viewHolder.content.setText(Html.fromHtml(dataList.get(position).getUsercontent()));
        try {
            // The timestamp is parsed with "yyyy-MM-dd HH:mm:ss"; on a ParseException the stack
            // trace is printed and the time view is left unchanged.
            viewHolder.timeTextView.setTime(TimeUtil.stringToLong(dataList.get(position).getCtime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.headPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only id, avatar and nickname are filled in; the profile screen gets this partial
                // UserModel as its "data" extra.
                UserModel userModel = new UserModel();
                userModel.setId(model.getUserID());
                userModel.setUimg(model.getUimg());
                userModel.setUnic(model.getUnic());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });
        viewHolder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same payload as the avatar click, so both targets open the same
                // profile.
                UserModel userModel = new UserModel();
                userModel.setId(model.getUserID());
                userModel.setUimg(model.getUimg());
                userModel.setUnic(model.getUnic());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });


        return convertView;
    }

    class ViewHolder {
        CircleImageView headPic;
        TextView username, content, comment;
        TimeTextView timeTextView;
    }

}
