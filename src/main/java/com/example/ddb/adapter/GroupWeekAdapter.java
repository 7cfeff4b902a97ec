/*
 * Binds a team's weekly ranking, a list of WeekModel entries, to group_item_week rows with an
 * avatar, member name, combined love value, rank badge and progress bar. Rank comes from the
 * adapter position, so the list order is the ranking. Tapping the avatar or the name opens
 * PersonHomePageActivity for that member, passing the entry itself as the "data" extra, which
 * works because a WeekModel is assignable to UserModel.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.UserModel;
import com.example.ddb.model.WeekModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 团队本周排行榜列表适配器
 */
public class GroupWeekAdapter extends MBaseAdapter<WeekModel> {

    public GroupWeekAdapter(Context context, List<WeekModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item_week, null);
            holder.head_img = (CircleImageView) convertView.findViewById(R.id.group_item_week_headPic);
            holder.name_tv = (TextView) convertView.findViewById(R.id.group_item_week_username);
            holder.lovecount_tv = (TextView) convertView.findViewById(R.id.group_item_week_lovecount);
            holder.rank_img = (TextView) convertView.findViewById(R.id.group_item_week_rankImg);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.group_item_week_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeekModel weekModel = dataList.get(position);
        holder.name_tv.setText(weekModel.getGroupmember_tnc());
        CommonUtil.setImageView(context, "http://app-server.example/" + weekModel.getUimg(), R.mipmap.touxiang, 0, holder.head_img);
        // The shown value is the sum of the week's pk and run love values, for example 40 + 25 =
        // 65.
        holder.lovecount_tv.setText("爱心值: " + (weekModel.getWeek_pk_aixin() + weekModel.getWeek_run_aixin()));
        // 最大值为最好的那位成员
        holder.progressBar.setMax(dataList.get(0).getWeek_pk_aixin() + dataList.get(0).getWeek_run_aixin());
        holder.progressBar.setProgress(weekModel.getWeek_pk_aixin() + weekModel.getWeek_run_aixin());
        // Adapter position 4 gives rank 5 in the badge text.
        holder.rank_img.setText("第" + (position + 1) + "名");
        // The top three get a medal background with white text; the rest no medal and black text.
        if (position == 0) {
            holder.rank_img.setBackgroundResource(R.mipmap.bg_ranklist_1);
            holder.rank_img.setTextColor(Color.WHITE);
        } else if (position == 1) {
            holder.rank_img.setBackgroundResource(R.mipmap.bg_ranklist_2);
            holder.rank_img.setTextColor(Color.WHITE);
        } else if (position == 2) {
            holder.rank_img.setBackgroundResource(R.mipmap.bg_ranklist_3);
            holder.rank_img.setTextColor(Color.WHITE);
        } else {
            // Passing 0 removes any medal background left on a recycled view that earlier showed a
            // top-three row.
            holder.rank_img.setBackgroundResource(0);
            holder.rank_img.setTextColor(Color.BLACK);
        }
        // Both listeners are replaced on each bind so they read the entry at this call's position,
        // not one from a prior use of the recycled view.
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
     * Caches the row's child views; rank_img is a TextView whose background carries the medal
     * image.
     */
    class ViewHolder {
        CircleImageView head_img;
        TextView name_tv;
        TextView lovecount_tv;
        TextView rank_img;
        ProgressBar progressBar;
    }
}
