/* Stand-in for EaseUI 3.x's EaseChatRow: the base of a chat list row. The constructor runs the
 * subclass hooks in order (onInflatView, onFindViewById, onSetUpView), so a new row shows its
 * message. A tap on the row calls onBubbleClick. The stand-in has no avatar, time or status views
 * of its own, so the row's layout needs only the views the subclass looks up. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflatView();
        onFindViewById();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
            }
        });
        onSetUpView();
    }

    /** Inflates the row's layout into this view. */
    protected abstract void onInflatView();

    /** Looks up the row's views. */
    protected abstract void onFindViewById();

    /** Called when the message's state changes; the stand-in's messages are sent at once, so it
     * has no state changes to report. */
    protected abstract void onUpdateView();

    /** Called when the row is tapped. */
    protected abstract void onBubbleClick();

    /** Shows the message in the row's views. */
    protected abstract void onSetUpView();
}
