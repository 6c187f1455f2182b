/*
 * List adapter base on BaseAdapter<T> that inflates a row only when no recycled view is given,
 * using the layout getItemResource maps to the row's view type. Each row keeps a ViewHolder in its
 * tag; subclasses bind data in getItemView, and the holder caches the views it finds by id.
 */
package com.pelrotia.videomodule.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSimpleAdapter<T> extends BaseAdapter<T> {

    public BaseSimpleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled convertView keeps its first holder and layout, so getItemResource must return
        // the same layout for every position that shares a view type.
        if (convertView == null) {
            int type = getItemViewType(position);
            convertView = View.inflate(mContext, getItemResource(type), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return getItemView(position, convertView, holder);
    }

    /**
     * 填充数据获得item的view
     *
     * @param position
     * @param convertView
     * @param holder
     * @return
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    /**
     * 获得列表item根据item type
     *
     * @param type
     * @return
     */
    public abstract int getItemResource(int type);

    /**
     * Inner class, so each holder belongs to the adapter instance that created it.
     */
    public class ViewHolder {
        private SparseArray<View> views;
        private View itemView;

        public ViewHolder(View itemView) {
            views = new SparseArray<>();
            this.itemView = itemView;
        }

        /**
         * 通过id获得item里面每个view
         *
         * @param id
         * @param <T>
         * @return
         */
        public <T extends View> T findView(int id) {
            // SparseArray returns null both for a missing key and for a stored null, so an id that
            // is not in the layout is searched again on every call.
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            // The cast is unchecked; asking for the wrong view type throws ClassCastException
            // where the caller assigns the result.
            return (T) v;
        }
    }
}
