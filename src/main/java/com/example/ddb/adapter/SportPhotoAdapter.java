/*
 * Lays out up to nine photo thumbnails as square cells sized from the screen width. getCount trims
 * awkward counts to fit a grid and stores the cell width in a field. getView then uses that width
 * for each image, so it relies on getCount having run first. Thumbnails load from the suoluetu
 * path plus the list string.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.util.CommonUtil;

import java.util.List;

public class SportPhotoAdapter extends MBaseAdapter<String> {

    public SportPhotoAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    public int getCount() {
        // 5 photos show as 4, and 7 or 8 photos show as 6, so rows fill evenly. Items past the
        // count are never shown.
        int size = 0;
        if (dataList.size() == 5) {
            size = 4;
        } else if (dataList.size() == 7 || dataList.size() == 8) {
            size = 6;
        } else {
            size = dataList.size();
        }
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // With 2 or 4 cells each is half the screen wide, and with 6 or 9 a third. Any other
        // positive count splits the width evenly, so 3 cells give a third and 1 cell gives the
        // full width. With 0 photos width keeps its earlier value.
        if (size == 2 || size == 4) {
            width = wm.getDefaultDisplay().getWidth() / 2;
        } else if (size == 6 || size == 9) {
            width = wm.getDefaultDisplay().getWidth() / 3;
        } else if (size > 0) {
            width = wm.getDefaultDisplay().getWidth() / size;
        }
        return size;
    }

    /**
     * Side length in pixels of each square cell. It is written by getCount and read by getView.
     */
    private int width;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_layout, null);
            holder.simpleDraweeView = (ImageView) convertView.findViewById(R.id.photolayout_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips sizing and loading, so the view keeps whatever a recycled row last
        // showed.
        if (dataList.get(position) != null) {
            holder.simpleDraweeView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
            CommonUtil.setImageView(context, "http://ddbapp.example/suoluetu/" + dataList.get(position), R.mipmap.touxiang, width, holder.simpleDraweeView);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView simpleDraweeView;

    }
}
