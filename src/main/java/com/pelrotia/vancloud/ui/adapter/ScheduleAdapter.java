package com.pelrotia.vancloud.ui.adapter;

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
 * changes show after notifyDataSetChanged.
 */
public class ScheduleAdapter extends CommonAdapter<ScheduleItem> {

    public ScheduleAdapter(Fragment fragment, List<ScheduleItem> list) {
        super(fragment.getActivity(), list, R.layout.item_schedule);
    }

    @Override
    protected void convert(View rootView, CommonViewHolder holder, ScheduleItem item, int position) {
        holder.setText2(R.id.schedule_time_tv,
                DateTimeUtil.formatTime(item.start_time) + " - " + DateTimeUtil.formatTime(item.end_time));
        holder.setText2(R.id.schedule_content_tv, item.content);
        holder.setText2(R.id.schedule_comment_tv, context.getString(R.string.module_comment_count, item.comment_num));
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
