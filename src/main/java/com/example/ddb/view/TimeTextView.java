/*
 * TextView that shows a millisecond timestamp as text formatted by TimeUtil.getListTime; callers
 * give it times through setTime instead of text.
 */
package com.example.ddb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.ddb.util.TimeUtil;

/**
 * 显示相对时间的TextView（刚刚、n分钟之前、今天 HH:mm ...）
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param time 毫秒时间戳
     */
    public void setTime(long time) {
        setText(TimeUtil.getListTime(time));
    }
}
