package com.pelrotia.vancloud.ui.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.ScheduleItem;
import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.vancloud.R;
import com.pelrotia.videomodule.base.CommonAdapter;
import com.pelrotia.videomodule.base.CommonViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Schedule rows: time span, content and comment count. The list is the caller's own, so its
 * changes show after notifyDataSetChanged. A tap on a row opens the wider app's schedule screen for
 * the fragment, under request code 1 with the row's position and json.
 */
public class ScheduleAdapter extends CommonAdapter<ScheduleItem> {
    private final Fragment fragment;

    public ScheduleAdapter(Fragment fragment, List<ScheduleItem> list) {
        super(fragment.getActivity(), list, R.layout.item_schedule);
        this.fragment = fragment;
    }

    @Override
    protected void convert(View rootView, CommonViewHolder holder, ScheduleItem item, int position) {
        holder.setText(R.id.schedule_time_tv,
                DateTimeUtil.formatTime(item.start_time) + " - " + DateTimeUtil.formatTime(item.end_time));
        holder.setText(R.id.schedule_content_tv, item.content);
        holder.setText(R.id.schedule_comment_tv, context.getString(R.string.module_comment_count, item.comment_num));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startActivityForResult(new Intent("com.pelrotia.vancloud.intent.action.ScheduleDetailActivity")
                        .putExtra("position", position).putExtra("json", item.getJson().toString()), 1);
            }
        });
    }

    /**
     * Empties the list; callers call notifyDataSetChanged.
     */
    public void clear() {
        getItems().clear();
    }

    /**
     * Sets the state of the row; a position outside the list is ignored.
     */
    public void chaneScheduleState(int position, int state) {
        if (position >= 0 && position < getCount()) {
            getItem(position).state = state;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the row with the schedule the JSON holds.
     */
    public void chaneTask(int position, JSONObject json) {
        getItems().set(position, JsonDataFactory.getData(ScheduleItem.class, json));
        notifyDataSetChanged();
    }

    /**
     * Counts one more comment on the row.
     */
    public void chaneCommentNum(int position) {
        getItem(position).comment_num++;
        notifyDataSetChanged();
    }
}
