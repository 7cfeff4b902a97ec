/* Replacement for Android-AlertView 1.0.x (com.bigkoo.alertview) AlertView: a dimmed overlay added to the
 * activity's content view, holding the title, message, extra views and one TextView per button.
 * Clicking a button reports its position (destructive then others from 0, cancel = CANCELPOSITION)
 * and dismisses; a click outside dismisses when cancelable. */
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The constructor builds the whole overlay once, and show() and dismiss() only attach it to or
 * take it from the activity's content view. Both check the overlay's parent, so a repeated call
 * does nothing and the dismiss listener runs once per showing. The white panel is clickable, so
 * taps on it never reach the overlay's outside-click handler, which dismisses only after
 * setCancelable(true).
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final LinearLayout extViews;
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM));

        if (title != null) {
            content.addView(createText(title, Color.BLACK));
        }
        if (msg != null) {
            content.addView(createText(msg, Color.DKGRAY));
        }
        extViews = new LinearLayout(context);
        extViews.setOrientation(LinearLayout.VERTICAL);
        content.addView(extViews);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(style == Style.Alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.addView(buttons);
        if (cancel != null && style == Style.Alert) {
            addButton(buttons, cancel, Color.DKGRAY, CANCELPOSITION, style);
        }
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addButton(buttons, item, Color.RED, position++, style);
            }
        }
        if (others != null) {
            for (String item : others) {
                addButton(buttons, item, Color.rgb(0x05, 0x7d, 0xff), position++, style);
            }
        }
        if (cancel != null && style == Style.ActionSheet) {
            addButton(buttons, cancel, Color.DKGRAY, CANCELPOSITION, style);
        }
    }

    private TextView createText(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(20, 30, 20, 30);
        return tv;
    }

    private void addButton(LinearLayout buttons, String text, int color, final int position, Style style) {
        TextView button = createText(text, color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        if (style == Style.Alert) {
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public AlertView addExtView(View extView) {
        extViews.addView(extView);
        return this;
    }

    public AlertView setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        if (rootView.getParent() == null) {
            decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (rootView.getParent() == null) {
            return;
        }
        decorView.removeView(rootView);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
