/*
 * Renders a run history list that mixes two row layouts. Items whose getType() is 0 become month
 * summary rows, and every other item becomes a single-run row. getViewTypeCount and
 * getItemViewType tell the list which layout each position uses, so a recycled convertView passed
 * to getView was inflated for the same type and its tag holds the matching holder class. Run rows
 * decode the stored run-result JSON with Gson to fill in distance, duration and pace text.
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
import com.example.ddb.model.HistoryModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.util.TimeUtil;
import com.example.ddb.view.TimeTextView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.List;

public class HistoryAdapter extends MBaseAdapter<HistoryModel> {
    /**
     * Must equal the number of distinct values getItemViewType can return, here TYPE_1 and TYPE_2.
     */
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    /**
     * Assigned only when a new row is being inflated.
     */
    LayoutInflater inflater;

    public HistoryAdapter(Context context, List<HistoryModel> dataList) {
        super(context, dataList);

    }

    @Override
    public int getViewTypeCount() {

        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 maps to the run-row layout.
        return dataList.get(position).getType() == 0 ? TYPE_1 : TYPE_2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only the holder that matches this row's type gets filled; the other stays null and is
        // never used.
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_1:

                    convertView = inflater.inflate(R.layout.history_item1, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.month = (TextView) convertView.findViewById(R.id.history_month);
                    viewHolder1.distancemonth = (TextView) convertView.findViewById(R.id.history_distancemonth);
                    convertView.setTag(viewHolder1);

                    break;

                case TYPE_2:
                    viewHolder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.history_item, null);

                    viewHolder2.date = (TimeTextView) convertView.findViewById(R.id.history_item_date);
                    viewHolder2.lovecount = (TextView) convertView.findViewById(R.id.history_item_lovecount);
                    viewHolder2.distance = (TextView) convertView.findViewById(R.id.history_item_distnace);
                    viewHolder2.time = (TextView) convertView.findViewById(R.id.history_item_time);
                    viewHolder2.speed = (TextView) convertView.findViewById(R.id.history_item_speed);
                    viewHolder2.runtype = (ImageView) convertView.findViewById(R.id.histiry_item_type);
                    convertView.setTag(viewHolder2);

                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    // The cast depends on the list recycling views per type, as declared by
                    // getViewTypeCount and getItemViewType.
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;

            }

        }

        switch (type) {
            case TYPE_1:
                viewHolder1.month.setText(dataList.get(position).getMonth() + "月");
                // The month distance string is parsed and rounded to two decimals, so "12.345"
                // becomes "12.35公里".
                viewHolder1.distancemonth.setText(String.format("%.2f", Double.parseDouble(dataList.get(position).getDistancemoth())) + "公里");
                break;
            case TYPE_2:
                try {
                    // The creation time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern; on a
                    // ParseException the stack trace is printed and the date view is not updated.
                    viewHolder2.date.setTime(TimeUtil.stringToLong(dataList.get(position).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // getRunResult holds JSON for a RunMessageModel, and the model's distance is a
                // numeric string formatted to two decimals on the next line.
                RunMessageModel runMessageModel = new Gson().fromJson(dataList.get(position).getRunResult(), RunMessageModel.class);
                viewHolder2.distance.setText(String.format("%.2f", Double.parseDouble(runMessageModel.getDistance())));
                viewHolder2.time.setText(TimeUtil.getTime(runMessageModel.getRunTime()));
                viewHolder2.speed.setText(runMessageModel.getDiffTime());

                // The love-count view is hidden only when the count is exactly the string "0".
                // Otherwise it shows the count plus getPkaixin, so "3" and "2" give "爱心值: 5".
                if (!dataList.get(position).getLovecount().equals("0")) {

                    viewHolder2.lovecount.setVisibility(View.VISIBLE);
                    int ax = Integer.parseInt(dataList.get(position).getLovecount());
                    int pk = Integer.parseInt(dataList.get(position).getPkaixin());
                    viewHolder2.lovecount.setText("爱心值: " + (ax + pk));
                } else {
                    viewHolder2.lovecount.setVisibility(View.GONE);
                }


                break;
        }

        return convertView;
    }

    class ViewHolder1 {
        TextView month;
        TextView distancemonth;

    }

    class ViewHolder2 {
        TimeTextView date;
        TextView distance;
        TextView speed;
        TextView lovecount;
        TextView time;
        ImageView runtype;

    }
}
