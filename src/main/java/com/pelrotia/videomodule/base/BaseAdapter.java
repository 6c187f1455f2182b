package com.pelrotia.videomodule.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that holds its own typed copy of the rows; subclasses build the views.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    private final List<T> data = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callers call notifyDataSetChanged afterwards.
     */
    public void clearData() {
        data.clear();
    }

    public void addAllData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
    }
}
