/*
 * Supplies pages for a home banner ViewPager that scrolls without end. getCount reports
 * Integer.MAX_VALUE, and each position is mapped onto the banner list with position % data.size(),
 * so position 7 with 3 banners shows banner 1. prepareData, run by both constructors, adds one
 * indicator dot per banner to the supplied LinearLayout. instantiateItem builds a fresh ImageView
 * for each page and loads the banner image. On click, that view opens HomeBannerAty with the
 * banner's link, if it has one.
 */
package com.example.ddb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.ddb.R;
import com.example.ddb.model.BannerModel;
import com.example.ddb.ui.active.HomeBannerAty;
import com.example.ddb.util.CommonUtil;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
@SuppressLint("NewApi")
public class ImgViewPagerAdapter_Home extends PagerAdapter {

    private Context context = null;
    private ArrayList<BannerModel> data = null;
    private ArrayList<ImageView> cData = null;
    private LinearLayout linearLayout = null;
    private boolean isCircle = false;

    int id = 0;
    /**
     * Set only by the first constructor. A value of 1 reads the getSyadvert_ fields, and any other
     * value, including the default 0 left by the second constructor, reads the getAdvert_ fields.
     */
    private int type;

    public ImgViewPagerAdapter_Home(Context context,
                                    ArrayList<BannerModel> iList,
                                    ArrayList<ImageView> imageViewList,
                                    LinearLayout layout, int mtype) {
        this.context = context;
        this.data = iList;
        this.cData = imageViewList;
        this.linearLayout = layout;
        this.type = mtype;
        prepareData();
    }

    public ImgViewPagerAdapter_Home(Context context, ArrayList<BannerModel> iList,
                                    ArrayList<ImageView> imageViewList, LinearLayout layout,
                                    boolean isCircle) {
        this.context = context;
        this.data = iList;
        this.cData = imageViewList;
        this.linearLayout = layout;
        this.isCircle = isCircle;
        prepareData();
    }

    @Override
    public int getCount() {
        // The huge count makes paging effectively endless; the banner list must be non-empty,
        // because every position is reduced modulo its size.
        return Integer.MAX_VALUE;
    }

    private void prepareData() {

        // The list passed to the constructor is replaced here by a new list of placeholder
        // ImageViews, one per banner.
        cData = new ArrayList<ImageView>();

        // Clearing first keeps the dot count equal to the banner count when the same layout is
        // reused.
        linearLayout.removeAllViewsInLayout();

        for (int i = 0; i < data.size(); i++) {

            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(context.getResources().getColor(R.color.white));

            iv.setImageResource(R.mipmap.touxiang);

            cData.add(iv);

            final View view = new View(context);
            view.setBackgroundResource(R.drawable.point_background);
            // Each dot is 15×15 pixels with a 10-pixel left margin and starts out disabled.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15,
                    15);
            lp.leftMargin = 10;
            view.setLayoutParams(lp);
            view.setEnabled(false);

            linearLayout.addView(view);
        }

    }

    public Object getItem(int position) {
        // Reads from the placeholder list built in prepareData, not from the pages that
        // instantiateItem creates.
        return cData.get(position % cData.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(context.getResources().getColor(R.color.white));

        String imgUrl;
        if (type == 1) {
            imgUrl = data.get(position % data.size()).getSyadvert_img();
        } else {
            imgUrl = data.get(position % data.size()).getAdvert_img();
        }
        CommonUtil.setImageView(context, "http://img.example/" + imgUrl,
                R.mipmap.touxiang, 0, iv);

        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The listener looks up the link when clicked, using the captured position reduced modulo
        // the list size.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (!TextUtils.isEmpty(data.get(position % data.size()).getSyadvert_address())) {
                        Intent intent = new Intent(context, HomeBannerAty.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("linkurl", data.get(position % data.size()).getSyadvert_address());
                        context.startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(data.get(position % data.size()).getAdvert_address())) {
                        Intent intent = new Intent(context, HomeBannerAty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("linkurl", data.get(position % data.size()).getAdvert_address());
                        context.startActivity(intent);
                    }
                }
            }
        });

        return iv;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged instead of keeping them.
        return POSITION_NONE;
    }


}
