/*
 * Renders the meeting list: each MainList item becomes a row with subject, room, ID and start
 * time, an optional day header, and an action button labelled by whether the current user booked
 * the meeting. Rows are grouped by day by comparing each item's date with the previous item's, so
 * the data is expected in date order. Taps on the action button go to the ClickTypeListener with
 * that row's item.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.BaseSimpleAdapter;
import com.pelrotia.videomodule.model.MainList;

public class MainAdapter extends BaseSimpleAdapter<MainList> {
    public ClickTypeListener clickListener;
    /**
     * Read at bind time, so changing it affects only rows bound afterwards.
     */
    public boolean showDateHeader = true;

    public MainAdapter(Context mContext) {
        super(mContext);
    }

    public void setShowDateHeader(boolean showDateHeader) {
        this.showDateHeader = showDateHeader;
    }

    public void setClickListener(ClickTypeListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getItemResource(int type) {
        return R.layout.main_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView dateView = (TextView) holder.findView(R.id.title_time_tv);
        TextView subjectView = (TextView) holder.findView(R.id.meeting_title_tv);
        TextView roomView = (TextView) holder.findView(R.id.meeting_room_tv);
        TextView roomIdView = (TextView) holder.findView(R.id.meeting_room_id_tv);
        TextView timeView = (TextView) holder.findView(R.id.meeting_time_tv);
        TextView actionView = (TextView) holder.findView(R.id.action_tv);
        LinearLayout actionLayout = (LinearLayout) holder.findView(R.id.action_layout);
        RelativeLayout cancelLayout = (RelativeLayout) holder.findView(R.id.cancle_layout);

        final MainList item = getItem(position);
        // A header appears on the first row and wherever the date string differs from the previous
        // row's, so dates A, A, B show headers at positions 0 and 2. The date is parsed with
        // Long.valueOf, so it must be a numeric string.
        if (showDateHeader) {
            if (position == 0) {
                dateView.setText(DateTimeUtil.formatDayTitle(Long.valueOf(item.date)));
                dateView.setVisibility(View.VISIBLE);
            } else {
                MainList pre = getItem(position - 1);
                if (item.date.equals(pre.date)) {
                    dateView.setVisibility(View.GONE);
                } else {
                    dateView.setText(DateTimeUtil.formatDayTitle(Long.valueOf(item.date)));
                    dateView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            dateView.setVisibility(View.GONE);
        }
        // Only "valid" meetings keep the action button; any other state hides it and shows the
        // cancel layout.
        if ("valid".equals(item.state)) {
            actionLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.VISIBLE);
        }
        subjectView.setText(item.meeting_subject);
        roomView.setText(item.room_name);
        roomIdView.setText("(ID:" + item.zoom_id + ")");
        timeView.setText(DateTimeUtil.formatStartTime(Long.valueOf(item.start_date)));
        // When the booker's ID equals the stored user ID, the button gets the start-meeting text;
        // for anyone else it gets the join-meeting text.
        if (item.appointment_user_id.equals(PreferencesManager.getUserId(mContext))) {
            actionLayout.setBackgroundResource(R.drawable.btn_origin_bg);
            actionView.setText(mContext.getResources().getString(R.string.start_meeting_text));
        } else {
            actionLayout.setBackgroundResource(R.drawable.btn_register_bg);
            actionView.setText(mContext.getResources().getString(R.string.join_meeting_text));
        }

        // The listener is replaced on every bind, so a recycled row reports its current item and
        // not the one it first showed. With no listener set, the tap does nothing.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickType(item);
                }
            }
        });

        return convertView;
    }

    public interface ClickTypeListener {
        void onClickType(MainList item);
    }
}
