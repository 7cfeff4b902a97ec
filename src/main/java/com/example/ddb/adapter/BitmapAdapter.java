/*
 * Shows picked image files as thumbnails sized from a quarter of the screen width, and draws a
 * null entry as an add-picture placeholder. Each cell carries a delete icon that removes its file,
 * lowers the static ReleaseActivity.photonum counter and refreshes, so the list and that shared
 * counter change together here.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.ui.sports.ReleaseActivity;
import com.example.ddb.util.CommonUtil;

import java.io.File;
import java.util.List;

public class BitmapAdapter extends MBaseAdapter<File> {

    private int width;

    public BitmapAdapter(Context context, List<File> dataList) {
        super(context, dataList);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A 1080-pixel-wide display gives a width of 270, and both image loads below use width -
        // 40 = 230 as their size.
        width = wm.getDefaultDisplay().getWidth() / 4;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_layout, null);
            holder.simpleDraweeView = (ImageView) convertView.findViewById(R.id.photolayout_photo);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.photolayout_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry is drawn with Glide as the add-picture icon, cropped to the same square
        // size as the file thumbnails.
        if (dataList.get(position) != null) {
            CommonUtil.setImageView(context, dataList.get(position).getAbsolutePath(), R.mipmap.touxiang, width - 40, holder.simpleDraweeView);
        } else {
            Glide.with(context)
                    .load(R.mipmap.icon_addpic_unfocused)
                    .override(width - 40, width - 40)
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.simpleDraweeView);
        }
        // Every cell but the last shows the delete icon, and the last shows it only when photonum
        // equals 9. For example, with photonum 3 and four entries, only the first three can be
        // deleted.
        if (position != dataList.size() - 1 || ReleaseActivity.photonum == 9) {
            holder.deleteImg.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
        }
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is removed before photonum is decremented and the view is
                // refreshed, so the grid redraws from the shortened list.
                dataList.remove(position);
                ReleaseActivity.photonum--;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView simpleDraweeView;
        ImageView deleteImg;
    }
}
