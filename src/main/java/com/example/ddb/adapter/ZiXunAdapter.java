/*
 * Binds each ZiXunModel to an item_zixun row, showing its title, summary and optional image, and
 * makes the image open HomeBannerAty with the item's link address, or a fixed default address when
 * that field is blank.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.ZiXunModel;
import com.example.ddb.ui.active.HomeBannerAty;
import com.example.ddb.util.CommonUtil;

import java.util.List;

public class ZiXunAdapter extends MBaseAdapter<ZiXunModel> {

    public ZiXunAdapter(Context context, List<ZiXunModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zixun, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_zx = (ImageView) convertView.findViewById(R.id.iv_zx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ZiXunModel model = dataList.get(position);
        // Without an image path the ImageView is left as is, so a recycled row can still show an
        // earlier item's picture.
        if (!TextUtils.isEmpty(model.getZxadvert_img()))
            CommonUtil.setImageView(context, "http://sportsapp.example/" + model.getZxadvert_img(), 0, 0, holder.iv_zx);
        holder.tv_title.setText(model.getZxadvert_title());
        holder.tv_content.setText(model.getZxadvert_jj());
        // Only the image is clickable; the title and summary rows do nothing on tap.
        holder.iv_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeBannerAty.class);
                // NEW_TASK allows the start to succeed when context is not an Activity, such as an
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // trim() requires the address to be non-null; a blank or whitespace-only address
                // falls back to the default link.
                if (model.getZxadvert_address().trim().equals("")) {
                    intent.putExtra("linkurl", "https://www.baidu.com/");
                } else {
                    intent.putExtra("linkurl", model.getZxadvert_address().trim());
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_title, tv_content;
        ImageView iv_zx;
    }
}
