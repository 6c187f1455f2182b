/*
 * Shows a list of plain strings, each set unchanged into the time view of one item_form cell;
 * MeetingRoomFormAdapter uses it to fill each form's time grid.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.BaseSimpleAdapter;

/**
 * 占线表单 时间
 */
public class FormTimeAdapter extends BaseSimpleAdapter<String> {
    public FormTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource(int type) {
        return R.layout.item_form;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView time_tv = (TextView) holder.findView(R.id.time_tv);
        time_tv.setText(getItem(position));
        return convertView;
    }
}
