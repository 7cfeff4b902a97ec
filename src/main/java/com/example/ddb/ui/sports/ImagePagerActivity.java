/*
 * Full-screen image gallery. handleIntent reads the image names and start index. initData attaches
 * a PagerAdapter that builds one ImageView per page, jumps to the start page and calls
 * onPageSelected once by hand so the "n/total" indicator is filled before any swipe. Tapping any
 * image closes the screen.
 */
package com.example.ddb.ui.sports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.util.CommonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全屏看大图：左右翻页，点图片关闭。
 * extras: "image_urls" 图片文件名数组（相对服务器根目录），"image_index" 先显示第几张
 */
@ContentView(R.layout.activity_image_pager)
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.image_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.image_pager_indicator)
    private TextView indicator;

    /**
     * Starts as an empty array and is replaced by the intent's array in handleIntent.
     */
    private String[] urls = new String[0];
    private int index;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        urls = intent.getStringArrayExtra("image_urls");
        index = intent.getIntExtra("image_index", 0);
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new ImagePagerAdapter());
        // The listener is not relied on to announce the starting page, so the indicator is set
        // directly; start index 2 of 5 shows "3/5".
        viewPager.setCurrentItem(index);
        onPageSelected(index);
    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 1-based for display: position 0 of 4 images shows "1/4".
        indicator.setText((position + 1) + "/" + urls.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own ImageView, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Each page fills the whole pager.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 缩略图在suoluetu下，这里加载原图
            CommonUtil.setImageView(ImagePagerActivity.this, "http://sportsapp.example/" + urls[position],
                    R.drawable.picture_no, 0, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }
    }
}
