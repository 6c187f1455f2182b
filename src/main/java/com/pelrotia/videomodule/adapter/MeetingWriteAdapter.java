/*
 * Shows meetings as read-only rows in the same layout MainAdapter uses, with day headers but no
 * action button. getView inflates a row once, keeps its views in a tagged ViewHolder, then rebinds
 * every view from the MainList at that position. The list is held by reference and swapped through
 * setItems, which redraws the list.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.model.MainList;

import java.util.List;

public class MeetingWriteAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount and getView read it directly.
     */
    List<MainList> items;
    int position;
    Context context;

    public List<MainList> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself, so later changes to it show once the adapter is notified.
     */
    public MeetingWriteAdapter(Context context, List<MainList> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        MainList item = items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_list_item, parent, false);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.title_time_tv);
            viewHolder.subjectView = (TextView) convertView.findViewById(R.id.meeting_title_tv);
            viewHolder.roomView = (TextView) convertView.findViewById(R.id.meeting_room_tv);
            viewHolder.roomIdView = (TextView) convertView.findViewById(R.id.meeting_room_id_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.meeting_time_tv);
            viewHolder.actionView = (TextView) convertView.findViewById(R.id.action_tv);
            viewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_layout);
            viewHolder.cancelLayout = (RelativeLayout) convertView.findViewById(R.id.cancle_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The first row always shows its day; later rows show it only when their date string
        // differs from the previous row's, so dates A, A, B show headers at positions 0 and 2.
        // Dates are parsed with Long.valueOf and must be numeric.
        if (position == 0) {
            viewHolder.dateView.setText(DateTimeUtil.formatDayTitle(Long.valueOf(item.date)));
            viewHolder.dateView.setVisibility(View.VISIBLE);
        } else {
            MainList pre = (MainList) getItem(position - 1);
            if (item.date.equals(pre.date)) {
                viewHolder.dateView.setVisibility(View.GONE);
            } else {
                viewHolder.dateView.setText(DateTimeUtil.formatDayTitle(Long.valueOf(item.date)));
                viewHolder.dateView.setVisibility(View.VISIBLE);
            }
        }
        // Any state other than "valid" shows the cancel layout.
        if("valid".equals(item.state)){
            viewHolder.cancelLayout.setVisibility(View.GONE);
        }else{
            viewHolder.cancelLayout.setVisibility(View.VISIBLE);
        }
        // Both the action text and its layout are hidden on every row, so these rows offer no
        // start or join action.
        viewHolder.actionView.setVisibility(View.GONE);
        viewHolder.actionLayout.setVisibility(View.GONE);

        viewHolder.subjectView.setText(item.meeting_subject);
        viewHolder.roomView.setText(item.room_name);
        viewHolder.roomIdView.setText("(ID:" + item.zoom_id + ")");
        // Unlike MainAdapter, the start time here goes through formatTime rather than
        // formatStartTime.
        viewHolder.timeView.setText(DateTimeUtil.formatTime(Long.valueOf(item.start_date)));

        return convertView;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged so the list redraws from it.
     */
    public void setItems(List<MainList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView dateView;
        TextView subjectView;
        TextView roomView;
        TextView roomIdView;
        TextView timeView;
        TextView actionView;
        LinearLayout actionLayout;
        RelativeLayout cancelLayout;
    }
}
