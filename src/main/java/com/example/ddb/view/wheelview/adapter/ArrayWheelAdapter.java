/*
 * Shows each element of a fixed array on a wheel by its toString(), with the item count taken from
 * the array's length.
 */
package com.example.ddb.view.wheelview.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器，每一项显示元素的toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
