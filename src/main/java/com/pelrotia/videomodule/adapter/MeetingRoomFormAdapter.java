/*
 * Shows one card per MeetingRoomForm with its name and a grid of time strings. The times come from
 * formData, a list kept in parallel with the items, where entry i belongs to item i.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.BaseSimpleAdapter;
import com.pelrotia.videomodule.model.MeetingRoomForm;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室 表单
 */
public class MeetingRoomFormAdapter extends BaseSimpleAdapter<MeetingRoomForm> {
    private List<List<String>> formData = new ArrayList<>();

    public MeetingRoomFormAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the list by reference. It must have an entry for every position shown, because
     * getItemView reads it by index.
     */
    public void setFormData(List<List<String>> formData) {
        this.formData = formData;
    }

    @Override
    public int getItemResource(int type) {
        return R.layout.item_meeting_form;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView title_tv = (TextView) holder.findView(R.id.title_tv);
        TextView msg_tv = (TextView) holder.findView(R.id.msg_tv);
        GridView grid_view = (GridView) holder.findView(R.id.grid_view);
        MeetingRoomForm data = getItem(position);
        title_tv.setText(data.meeting_name);
        // Each bind gives the grid a fresh FormTimeAdapter, so no times carry over from a recycled
        // row.
        FormTimeAdapter adapter = new FormTimeAdapter(mContext);
        grid_view.setAdapter(adapter);
        List<String> times = formData.get(position);
        // A null or empty time list hides the grid and shows the message view instead.
        if (times != null && times.size() > 0) {
            adapter.clearData();
            adapter.addAllData(times);
            adapter.notifyDataSetChanged();
            msg_tv.setVisibility(View.GONE);
            grid_view.setVisibility(View.VISIBLE);
        } else {
            msg_tv.setVisibility(View.VISIBLE);
            grid_view.setVisibility(View.GONE);
        }
        return convertView;
    }
}
