/*
 * Shows the name of each PkTypeModel on a wheel, taking the count from the list's size. The list
 * reference is stored as given and read on every call.
 */
package com.example.ddb.view.wheelview.adapter;

import android.content.Context;

import com.example.ddb.model.PkTypeModel;

import java.util.List;

/**
 * PK类型滚轮适配器，每一项显示类型名称
 */
public class StringWheelAdapter extends AbstractWheelTextAdapter {

    private List<PkTypeModel> list;

    public StringWheelAdapter(Context context, List<PkTypeModel> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).getPname();
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
