/*
 * ListView adapter over a list of items that all use one layout. getView gets a holder from
 * CommonViewHolder.get, which inflates a new row or reuses the recycled row's tag, and then passes
 * the row, holder, item and position to the subclass's convert method.
 */
package com.pelrotia.videomodule.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

abstract public class CommonAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    private List<T> items;
    private int layoutId;

    protected abstract void convert(View rootView, CommonViewHolder commonViewHolder, T item, int position);

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks for an item and getItem is never
        // reached with null items.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId);
        rootView = holder.getRootView();
        convert(rootView, holder, getItem(position), position);
        return holder.getRootView();
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }
}
