/*
 * Maps wheel positions to the consecutive integers minValue through maxValue, formats each one and
 * appends an optional unit label.
 */
package com.example.ddb.view.wheelview.adapter;

import android.content.Context;

/**
 * 数字滚轮适配器：第0项是minValue，最后一项是maxValue，按format格式化，后面加上单位label
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * 每一项后面显示的单位，如"公里"
     */
    public void setLabel(String label) {
        this.label = label;
        // Redraws the wheel because every item's text includes the label.
        notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Index 0 is minValue; with format "%02d" and minValue 0, index 5 shows "05".
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    public int getItemsCount() {
        // Both bounds are inclusive: minValue 1 and maxValue 12 give 12 - 1 + 1 = 12 items.
        return maxValue - minValue + 1;
    }
}
