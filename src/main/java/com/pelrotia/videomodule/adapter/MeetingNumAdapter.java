/*
 * Fills the tv text view of each row with one string from the list; the row layout is the layout
 * ID passed to the constructor, and the rest comes from CommonAdapter.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.view.View;

import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.CommonAdapter;
import com.pelrotia.videomodule.base.CommonViewHolder;

import java.util.List;

public class MeetingNumAdapter extends CommonAdapter<String> {
    public MeetingNumAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, CommonViewHolder holder, String data, int position) {
        holder.setText(R.id.tv, data);
    }
}
