/*
 * Binds each display-option model to one list row, showing its icon, name and default value text.
 * Rows are recycled through a ViewHolder kept in the view's tag, so the three child lookups run
 * only when a row is first inflated.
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
import com.example.ddb.model.DisPlayModel;

import java.util.List;

/**
 * 跑步界面选择显示项的适配器：图标、名称、默认值
 */
public class DisPlayAdapter extends MBaseAdapter<DisPlayModel> {

    public DisPlayAdapter(Context context, List<DisPlayModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item layout's root layout params are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.display_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.display_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.display_item_name);
            holder.value = (TextView) convertView.findViewById(R.id.display_item_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DisPlayModel model = dataList.get(position);
        // The model id is used directly as a drawable resource id, so it must hold a valid
        // resource.
        holder.img.setImageResource(model.getId());
        holder.name.setText(model.getName());
        holder.value.setText(model.getDefultStr());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView value;
    }
}
