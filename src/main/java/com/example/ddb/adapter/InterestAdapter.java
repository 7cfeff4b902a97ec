/*
 * Shows interest choices, each with a drawable icon and a title, and turns each model's isSelect
 * flag into the icon view's selected state so its drawable can show the chosen look.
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
import com.example.ddb.model.InterestModel;

import java.util.List;

public class InterestAdapter extends MBaseAdapter<InterestModel> {

    public InterestAdapter(Context context, List<InterestModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.interest_item, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.interest_item_img);
            vh.title = (TextView) convertView.findViewById(R.id.interest_item_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        InterestModel model = dataList.get(position);
        vh.title.setText(model.getName());
        // getImage supplies a drawable resource id rather than a URL.
        vh.imageView.setImageResource(model.getImage());

        // Both branches set the state explicitly, so a recycled row never keeps the previous
        // item's selection.
        if (model.isSelect()) {
            vh.imageView.setSelected(true);
        } else {
            vh.imageView.setSelected(false);
        }

        return convertView;
    }


    class ViewHolder {
        ImageView imageView;
        TextView title;
    }
}
