/*
 * Generic list adapter base that holds a context and a list, and supplies count, item and id;
 * subclasses only add getView.
 */
package com.example.ddb.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The caller's list is kept by reference, so edits to it followed by notifyDataSetChanged show
     * up in the list.
     */
    protected List<T> dataList;

    public MBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
