/*
 * Turns a subclass's item count and item text into centred, single-line TextViews for a wheel, and
 * keeps the wheel's data-set observers. getItem checks the index against getItemsCount, reuses the
 * passed view when it is a TextView or builds a styled one, and then sets the subclass text.
 * getEmptyItem does the same with blank text. After a change, subclasses call
 * notifyDataChangedEvent so that each registered observer's onChanged runs.
 */
package com.example.ddb.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器的基类：每一项是一个居中的TextView，子类只提供文字和数量
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TEXT_SIZE = 18;

    protected Context context;
    /**
     * Created on the first registration, so it stays null until registerDataSetObserver runs; the
     * other observer methods check for that.
     */
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 第index项的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null before getItemText is reached, so subclasses can index
        // their data without their own bounds checks.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled TextView keeps its styling and only its text changes; any other view, or
        // null, is replaced by a fresh styled one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText(getItemText(index));
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        textView.setSingleLine();
        // 8 dp in pixels: on a density 2.0 screen this is 16 px above and below the text, and the
        // cast drops any fraction.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        // Duplicates are not checked, so an observer registered twice is told of each change
        // twice.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * 数据变化后通知滚轮刷新
     */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }
}
