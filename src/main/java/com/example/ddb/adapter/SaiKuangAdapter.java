/*
 * Binds each SaiKuangModel row of a ranked list to a recycled item view showing avatar, nickname,
 * a rank label, the summed love value and a progress bar. The rank comes only from the row's
 * position, and the bar's maximum comes from the first row, so the order of dataList decides both.
 * Views found once are kept in a ViewHolder stored as the view's tag. Tapping the avatar or the
 * nickname builds a UserModel from the row and opens PersonHomePageActivity with it under the
 * extra "data".
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.SaiKuangModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.util.CommonUtil;

import java.util.List;

public class SaiKuangAdapter extends MBaseAdapter<SaiKuangModel> {

    public SaiKuangAdapter(Context context, List<SaiKuangModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On first use the row layout is inflated and its child views are looked up once. When a
        // recycled view comes back, the holder saved in its tag is reused, so findViewById is not
        // run again.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.saikuang_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.saikuang_item_headPic);
            holder.username = (TextView) convertView.findViewById(R.id.saikuang_item_username);
            holder.rankImg = (TextView) convertView.findViewById(R.id.saikuang_item_rankImg);
            holder.lcTv = (TextView) convertView.findViewById(R.id.saikuang_item_lovecount);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.saikuang_item_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture this row's model.
        final SaiKuangModel model = dataList.get(position);
        CommonUtil.setImageView(context, "http://ddbapp.example/" + model.getUimg(), R.mipmap.touxiang, 0, holder.headImg);
        holder.username.setText(model.getUnic());
        // Rank is position plus one, so position 0 shows 第1名 and position 9 shows 第10名.
        holder.rankImg.setText("第" + (position + 1) + "名");
        // The first three positions get a medal background image. Every later row gets a white
        // background with black text instead.
        if (position == 0) {
            holder.rankImg.setBackgroundResource(R.mipmap.bg_ranklist_1);
        } else if (position == 1) {
            holder.rankImg.setBackgroundResource(R.mipmap.bg_ranklist_2);
        } else if (position == 2) {
            holder.rankImg.setBackgroundResource(R.mipmap.bg_ranklist_3);
        } else {
            holder.rankImg.setBackgroundColor(Color.WHITE);
            holder.rankImg.setTextColor(Color.BLACK);
        }
        // The shown value is aixin plus pkaixin, e.g. 120 and 30 display as 150.
        holder.lcTv.setText("爱心值: " + (model.getAixin() + model.getPkaixin()));
        //设置进度条的最大值
        holder.progressBar.setMax(dataList.get(0).getAixin() + dataList.get(0).getPkaixin());
        // The bar maximum is the first item's love value, so each bar is measured against the leader.
        // If the leader has 200 and this row has 50, the bar is a quarter full. Like the text above,
        // the bar adds pkaixin.
        holder.progressBar.setProgress(model.getAixin() + model.getPkaixin());
        // Listeners are set again on every bind, so a recycled view opens the user of the row it
        // now shows rather than an earlier one.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only id, image and nickname are copied from the row into the UserModel passed to
                // the profile screen.
                UserModel userModel = new UserModel();
                userModel.setId(model.getUserID());
                userModel.setUimg(model.getUimg());
                userModel.setUnic(model.getUnic());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });
        // Same action as tapping the avatar, so the nickname is also a link to the profile.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = new UserModel();
                userModel.setId(model.getUserID());
                userModel.setUimg(model.getUimg());
                userModel.setUnic(model.getUnic());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });
        return convertView;
    }

    /**
     * Caches the five child views of one row so that rebinding does not need to look them up
     * again.
     */
    class ViewHolder {
        ImageView headImg;
        TextView username;
        TextView rankImg;
        TextView lcTv;
        ProgressBar progressBar;
    }

}
