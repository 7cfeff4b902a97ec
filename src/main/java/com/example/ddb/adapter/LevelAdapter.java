/*
 * Lists user levels, each with an optional text badge, an optional image, the level number and its
 * points range. The badge and the image are each shown or hidden per row depending on whether the
 * model supplies them. The first row shows only a minimum points value, and every later row shows
 * a "min-max" range.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.IntegralModel;

import java.util.List;

/**
 * 用户等级适配器
 */

public class LevelAdapter extends MBaseAdapter<IntegralModel> {

    public LevelAdapter(Context context, List<IntegralModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
            viewHolder.levelimg = (TextView) convertView.findViewById(R.id.level_item_img);
            viewHolder.leveltv = (TextView) convertView.findViewById(R.id.level_item_tv);
            viewHolder.jifentv = (TextView) convertView.findViewById(R.id.level_item_dengji);
            viewHolder.levelimg1 = (ImageView) convertView.findViewById(R.id.level_item_img1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final IntegralModel model = dataList.get(position);

        // The text badge is hidden when the title is null or empty.
        if (!TextUtils.isEmpty(model.getImgtitle())) {
            viewHolder.levelimg.setVisibility(View.VISIBLE);
            viewHolder.levelimg.setText(model.getImgtitle());
        } else {
            viewHolder.levelimg.setVisibility(View.GONE);
        }
        // getImg is null when the level has no image; otherwise its value is used as a drawable
        // resource id.
        if (model.getImg() != null) {
            viewHolder.levelimg1.setVisibility(View.VISIBLE);
            viewHolder.levelimg1.setImageResource(model.getImg());
        } else {
            viewHolder.levelimg1.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns the level into text, so setText never reads it
        // as a resource id.
        viewHolder.leveltv.setText(dataList.get(position).getUserlevel() + "");
        // The first level shows only its minimum, and every other row joins minimum and maximum
        // with a hyphen, so 100 and 199 give "100-199".
        if (position == 0) {
            viewHolder.jifentv.setText(dataList.get(position).getJifen_min());
        } else {
            viewHolder.jifentv.setText(dataList.get(position).getJifen_min() + "-" + dataList.get(position).getJifen_max());
        }


        return convertView;
    }

    class ViewHolder {
        TextView levelimg, leveltv, jifentv;
        ImageView levelimg1;
    }
}
