/*
 * Binds a list of ActiveModel entries to active_item rows that show a photo, a name, a participant
 * count and a status badge with a countdown label. getView inflates a row only when no recycled
 * view is passed in. It keeps the row's child views in a ViewHolder stored as the view tag, then
 * rebinds every field from the entry at that position. The status branch uses TimeUtil.getPkType
 * to classify the entry's start and end times, and TimeUtil.getTime to format the time shown.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.TimeUtil;

import java.text.ParseException;
import java.util.List;

public class ActiveAdapter extends MBaseAdapter<ActiveModel> {

    public ActiveAdapter(Context context, List<ActiveModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.active_item, null);
            holder.statusImg = (ImageView) convertView.findViewById(R.id.active_item_statusImg);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.active_item_photoImg);
            holder.nameTv = (TextView) convertView.findViewById(R.id.active_item_nameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.active_item_time);
            holder.numTv = (TextView) convertView.findViewById(R.id.active_item_num);
            holder.daotime = (TextView) convertView.findViewById(R.id.active_item_daotime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActiveModel model = dataList.get(position);
        // The model's photo value is appended straight to the fixed server base URL, with no check
        // for a value that already holds a scheme.
        CommonUtil.setImageView(context, "http://app-server.example/" + model.getPhoto1(), R.mipmap.touxiang, 0, holder.photoImg);
        try {
            // Code 0 shows the not-started badge and counts toward the start time. Code 1 shows
            // the in-progress badge and counts toward the end time. Any other code shows the
            // finished badge with fixed text and no time.
            int statue = TimeUtil.getPkType(model.getStime(),
                    model.getEtime());
            if (statue == 0) {
                holder.statusImg.setImageResource(R.mipmap.weikaishi);
                holder.daotime.setText("开始倒计时:  ");
                holder.timeTv.setText(TimeUtil.getTime(model.getStime()));
            } else if (statue == 1) {
                holder.statusImg.setImageResource(R.mipmap.jinxingzhong);
                holder.daotime.setText("结束倒计时:  ");
                holder.timeTv.setText(TimeUtil.getTime(model.getEtime()));
            } else {
                holder.statusImg.setImageResource(R.mipmap.yijieshu);
                holder.daotime.setText("倒计时:  ");
                holder.timeTv.setText("已结束");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.nameTv.setText(model.getAcname());
        holder.numTv.setText(model.getBmrs() + "人");
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows are rebound without repeating the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView statusImg;
        ImageView photoImg;
        TextView nameTv;
        TextView timeTv;
        TextView numTv;
        TextView daotime;
    }
}
