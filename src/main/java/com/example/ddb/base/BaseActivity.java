/*
 * Base class that fixes the creation order for every screen. On create it registers the activity
 * with the application singleton, then calls setView, handleIntent, initData and setListener in
 * that order. Subclasses can therefore rely on views existing when the intent is read, and on data
 * being ready before listeners attach. It also supplies a shared title bar: initTitleBar binds its
 * views, and small setters change them.
 */
package com.example.ddb.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.config.DDBApplication;

/**
 * 所有Activity的基类
 * 子类在setView中加载布局（x.view().inject或setContentView），然后依次调用handleIntent、initData、setListener
 */
public abstract class BaseActivity extends FragmentActivity {

    protected DDBApplication mApplication;
    protected ImageButton ibBack;
    protected TextView tvMainTitle;
    protected TextView tvRight;
    protected ImageView imgRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = DDBApplication.getInstance();
        mApplication.addActivity(this);
        setView(savedInstanceState);
        handleIntent(getIntent());
        initData();
        setListener();
    }

    public abstract void setView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void setListener();

    /**
     * 处理传入的Intent，布局加载之后调用
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        // Must run after setView, since it looks up views in the loaded layout; the setters below
        // use these fields and fail if this method has not been called.
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvMainTitle = (TextView) findViewById(R.id.tv_main_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // The right-hand image field is bound to the hint-dot view id.
        imgRight = (ImageView) findViewById(R.id.iv_hint_dot);
    }

    /**
     * 设置标题
     */
    protected void setTitleBarTitle(String title) {
        tvMainTitle.setText(title);
    }

    protected void setBackVisibility(int visibility) {
        ibBack.setVisibility(visibility);
    }

    protected void setRightText(String rightText) {
        tvRight.setText(rightText);
    }

    protected void setRightTextVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    protected void setRightImg(int resId) {
        imgRight.setImageResource(resId);
    }

    protected void setRightImgVisibility(int visibility) {
        imgRight.setVisibility(visibility);
    }

    /**
     * dp转px
     */
    protected int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8.0, which becomes 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
