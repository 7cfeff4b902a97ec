/*
 * Feeds an endless banner gallery from a finite list of BannerModel entries by reporting a huge
 * count and mapping each position back into the list with a modulo. The type passed to the
 * constructor picks which fields are read: type 1 uses the syadvert image and address, and any
 * other value uses the advert ones. Each bound image gets a click listener that opens
 * HomeBannerAty with the entry's link when that link is non-empty.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.BannerModel;
import com.example.ddb.ui.active.HomeBannerAty;
import com.example.ddb.util.CommonUtil;

import java.util.List;

public class BannerAdapter extends MBaseAdapter<BannerModel> {

    private int type;

    public BannerAdapter(Context context, List<BannerModel> dataList,
                         int type) {
        super(context, dataList);
        this.type = type;
    }

    /**
     * Because positions run up to Integer.MAX_VALUE, every list access below uses position %
     * dataList.size(), so the list must be non-empty or the modulo divides by zero.
     */
    @Override
    public int getCount() {
        // 设置成最大值无限循环
        return Integer.MAX_VALUE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_gallery_item, null);
            holder.hot_gellery_item_img = (ImageView) convertView.findViewById(R.id.home_gallery_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With three banners, position 7 maps to 7 % 3 = 1, the second entry. A null entry skips
        // the image load, leaving whatever image the recycled view already held.
        if (dataList.get(position % dataList.size()) != null) {
            String imgUrl;
            if (type == 1) {
                imgUrl = dataList.get(position % dataList.size()).getSyadvert_img();
            } else {
                imgUrl = dataList.get(position % dataList.size()).getAdvert_img();
            }
            CommonUtil.setImageView(context, "http://app-server.example/" + imgUrl, R.mipmap.touxiang, 0, holder.hot_gellery_item_img);
        }
        // The listener is replaced on every bind so it captures this call's position rather than
        // one from an earlier use of the recycled view.
        holder.hot_gellery_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (!TextUtils.isEmpty(dataList.get(position % dataList.size()).getSyadvert_address())) {
                        Intent intent = new Intent(context, HomeBannerAty.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's
                        // context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("linkurl", dataList.get(position % dataList.size()).getSyadvert_address());
                        context.startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(dataList.get(position % dataList.size()).getAdvert_address())) {
                        Intent intent = new Intent(context, HomeBannerAty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("linkurl", dataList.get(position % dataList.size()).getAdvert_address());
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView hot_gellery_item_img;
    }

}
