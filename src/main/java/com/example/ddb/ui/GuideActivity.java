/*
 * Shows a pager of intro pages built from parallel image and text arrays, with one dot per page
 * beneath it that marks the current page. The last page's button saves the current version under
 * "first" in shared preferences. It then opens the login screen if the "islogin" extra is true, or
 * the main screen otherwise, and finishes. The extra is read in handleIntent, which BaseActivity
 * calls before initData and setListener.
 */
package com.example.ddb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.Utils;
import com.example.ddb.view.MyViewFlow;
import com.example.ddb.view.ViewFlow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 引导页：每个版本第一次打开时显示，左右翻页，最后一页“立即体验”。
 * 进入后记下"first"=当前版本号（SplashActivity据此不再显示引导页）。
 * "islogin"为true表示还没登录，进登录页；false进主界面。
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements ViewFlow.ViewSwitchListener {

    @ViewInject(R.id.guide_viewflow)
    private MyViewFlow viewFlow;
    @ViewInject(R.id.guide_points)
    private LinearLayout llPoints;

    /**
     * images and texts are indexed together, so both arrays need the same length; the page count
     * comes from images.
     */
    private int[] images = {R.mipmap.ddb, R.mipmap.ddb, R.mipmap.ddb};
    private String[] texts = {"记录每一次奔跑", "和好友一起PK", "加入运动团，一起运动"};

    private boolean islogin;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra defaults to false, which leads to the main screen.
        islogin = intent.getBooleanExtra("islogin", false);
    }

    @Override
    public void initData() {
        viewFlow.setAdapter(new GuideAdapter());
        // The dot size is 8 dp in pixels, truncated: density 2.0 gives 16 px, with an 8 px margin
        // on each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.length; i++) {
            View point = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_background);
            // Only the first dot starts enabled, matching the first page; the enabled state is
            // what marks the current dot.
            point.setEnabled(i == 0);
            llPoints.addView(point);
        }
    }

    @Override
    public void setListener() {
        viewFlow.setOnViewSwitchListener(this);
    }

    @Override
    public void onSwitched(View view, int position) {
        for (int i = 0; i < llPoints.getChildCount(); i++) {
            // Relies on there being one dot per page, in page order, as built in initData.
            llPoints.getChildAt(i).setEnabled(i == position);
        }
    }

    private void enter() {
        // Saved before the next screen starts; finish then removes the guide from the back stack,
        // so pressing back does not return to it.
        SharePreUtil.putMessage(this, "first", Utils.getVersionName(this));
        if (islogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private class GuideAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return texts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every field below, including the button's visibility, is
                // reset on each call and not only on inflation.
                convertView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_item, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.guide_item_img)).setImageResource(images[position]);
            ((TextView) convertView.findViewById(R.id.guide_item_tv)).setText(texts[position]);
            Button button = (Button) convertView.findViewById(R.id.guide_item_bt);
            // Only the last page (index images.length - 1, here 2) shows the button.
            button.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enter();
                }
            });
            return convertView;
        }
    }
}
