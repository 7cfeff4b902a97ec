/*
 * Binds team members' WeekModel entries to group_item_yesterday rows showing an avatar, member
 * name and combined love value, reusing a tagged ViewHolder for recycled rows. Tapping the avatar
 * or the name opens PersonHomePageActivity with the entry passed as the "data" extra.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.UserModel;
import com.example.ddb.model.WeekModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupYesterdayAdapter extends MBaseAdapter<WeekModel> {

    public GroupYesterdayAdapter(Context context, List<WeekModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item_yesterday, null);
            holder.head_img = (CircleImageView) convertView.findViewById(R.id.yesterday_item_headPic);
            holder.name_tv = (TextView) convertView.findViewById(R.id.yesterday_item_name);
            holder.lovecount_tv = (TextView) convertView.findViewById(R.id.yesterday_item_lovecount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeekModel model = dataList.get(position);

        // An avatar value containing "http" is loaded as given, while any other value, such as
        // img/a.png, is joined to the server base URL; a null value would throw here.
        if (model.getUimg().contains("http")) {
            CommonUtil.setImageView(context, model.getUimg(), R.mipmap.touxiang, 0, holder.head_img);
        } else {
            CommonUtil.setImageView(context, "http://app-server.example/" + model.getUimg(), R.mipmap.touxiang, 0, holder.head_img);
        }
        holder.name_tv.setText(model.getGroupmember_tnc());
        // The week's run and pk values are combined inside parentheses before the label is
        // prepended; unlike GroupWeekAdapter, this row has no rank or progress bar.
        holder.lovecount_tv.setText("爱心值: " + (model.getWeek_run_aixin() + model.getWeek_pk_aixin()));

        // Listeners are replaced on each bind so they capture this call's position, and both
        // clicks lead to the same screen.
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = dataList.get(position);
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });

        holder.name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = dataList.get(position);
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });
        return convertView;
    }

    /**
     * Holds the three child views bound for each row.
     */
    class ViewHolder {
        CircleImageView head_img;
        TextView name_tv;
        TextView lovecount_tv;
    }

}
