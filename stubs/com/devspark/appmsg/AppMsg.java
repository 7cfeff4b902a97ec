/* Replacement for AppMsg 1.2.x (com.devspark.appmsg): an in-layout message strip. show() puts a TextView
 * (id android.R.id.message) at the top of the activity's content, or first in the ViewGroup given to
 * setParent(int), and takes it away again after the style's duration. */
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * show() does nothing while the strip is still attached, and the delayed task removes it from
 * whatever parent holds it at that time. Unlike the library, which queues messages and shows them
 * one after another, each AppMsg here shows at once, so two shown together both appear.
 */
public class AppMsg {

    public static final Style STYLE_ALERT = new Style(5000, 0xffff4444);
    public static final Style STYLE_INFO = new Style(3000, 0xff99cc00);

    public static class Style {
        private final int duration;
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private final Activity mActivity;
    private final TextView mView;
    private final int mDuration;
    private ViewGroup mParent;

    private AppMsg(Activity activity, CharSequence text, Style style) {
        mActivity = activity;
        mView = new TextView(activity);
        mView.setId(android.R.id.message);
        mView.setText(text);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(style.background);
        mView.setGravity(Gravity.CENTER);
        mView.setPadding(20, 20, 20, 20);
        mDuration = style.duration;
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style) {
        return new AppMsg(context, text, style);
    }

    public View getView() {
        return mView;
    }

    public void setParent(int parentId) {
        mParent = (ViewGroup) mActivity.findViewById(parentId);
    }

    public void show() {
        if (mView.getParent() != null) {
            return;
        }
        if (mParent != null) {
            mParent.addView(mView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mActivity.addContentView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mView.getParent();
                if (parent != null) {
                    parent.removeView(mView);
                }
            }
        }, mDuration);
    }
}
