/*
 * Row holder that inflates a layout once, stores itself in the root view's tag, and caches child
 * views by id. The static get method either builds a new holder or takes the one stored in a
 * recycled view's tag, so a row is inflated only once for its whole life in the list.
 */
package com.pelrotia.videomodule.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder {
    private final SparseArray<View> views;
    private final View itemView;
    private int layoutId;

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.views = new SparseArray<>();
        // Inflated with no parent, so the root's layout params come from the list rather than from
        // the XML; the parent argument is not used.
        itemView = View.inflate(context, layoutId, null);
        itemView.setTag(this);
        this.layoutId = layoutId;
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId);
        } else {
            // Assumes convertView came from this class; any other tag makes the cast fail.
            holder = (CommonViewHolder) convertView.getTag();
        }
        return holder;
    }

    /**
     * Lookups are cached in the SparseArray; an id missing from the layout returns null and is
     * searched again on every call.
     */
    public <T extends View> T findView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    /**
     * Sets the text of a TextView and returns this holder.
     * @param id  text id
     * @param text  text need to set
     * @return this holder
     */
    public CommonViewHolder setText(int id,String text) {
        TextView tv= findView(id);
        tv.setText(text);
        return this;
    }

    public View getRootView() {
        return itemView;
    }


}
