package com.pelrotia.vancloud.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.ScheduleItem;
import com.pelrotia.vancloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Schedule rows: time span, content and comment count. The list is the caller's own, so its
 * changes show after notifyDataSetChanged.
 */
public class ScheduleAdapter extends BaseAdapter {
    private final Fragment fragment;
    private final List<ScheduleItem> list;

    public ScheduleAdapter(Fragment fragment, List<ScheduleItem> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ScheduleItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_schedule, parent, false);
        }
        ScheduleItem item = getItem(position);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        ((TextView) convertView.findViewById(R.id.schedule_time_tv)).setText(
                format.format(new Date(item.start_time)) + " - " + format.format(new Date(item.end_time)));
        ((TextView) convertView.findViewById(R.id.schedule_content_tv)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.schedule_comment_tv)).setText(
                fragment.getString(R.string.module_comment_count, item.comment_num));
        return convertView;
    }

    /**
     * Empties the list; callers call notifyDataSetChanged.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Sets the state of the row; a position outside the list is ignored.
     */
    public void chaneScheduleState(int position, int state) {
        if (position >= 0 && position < list.size()) {
            list.get(position).state = state;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the row with the schedule the JSON holds.
     */
    public void chaneTask(int position, JSONObject json) {
        list.set(position, JsonDataFactory.getData(ScheduleItem.class, json));
        notifyDataSetChanged();
    }

    /**
     * Counts one more comment on the row.
     */
    public void chaneCommentNum(int position) {
        list.get(position).comment_num++;
        notifyDataSetChanged();
    }
}
