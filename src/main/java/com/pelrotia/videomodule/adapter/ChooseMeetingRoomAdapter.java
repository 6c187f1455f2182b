/*
 * Binds each MeetingRoom to a row showing its name, ID, latest meeting time range and a colored
 * state badge. convert runs once per row: it picks the row background from the state, builds the
 * time text, sets the labels through TextUtil, then passes the state badge to bindRoomState.
 * Nothing is cached between rows, so every view property is set on each bind, which overwrites
 * whatever a recycled view still held.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.CommonAdapter;
import com.pelrotia.videomodule.base.CommonViewHolder;
import com.pelrotia.videomodule.model.MeetingRoom;
import com.pelrotia.videomodule.util.TextUtil;

import java.util.List;

/**
 * 占线会议室Adapter
 */
public class ChooseMeetingRoomAdapter extends CommonAdapter<MeetingRoom> {
    public ChooseMeetingRoomAdapter(Context context, List<MeetingRoom> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, CommonViewHolder holder, MeetingRoom data, int position) {
        // A room in the "proceed" state gets a fixed highlighted background; every other state
        // uses the selector background.
        if (TextUtils.equals(data.state, "proceed")) {
            holder.findView(R.id.rl_room).setBackgroundResource(R.drawable.back_corner_roomblue_pressed);
        } else {
            holder.findView(R.id.rl_room).setBackgroundResource(R.drawable.selector_meeting_room);
        }
        // Each bound is added only when it is positive. With both set the text is "start~end",
        // with only a start it is "start~", with only an end it is just the end, and with neither
        // it stays empty.
        StringBuilder timeBuilder = new StringBuilder();
        if (data.recently_start > 0) {
            timeBuilder.append(DateTimeUtil.formatTime(data.recently_start)).append("~");
        }
        if (data.recently_end > 0) {
            timeBuilder.append(DateTimeUtil.formatTime(data.recently_end));
        }
        // INVISIBLE rather than GONE keeps the time view's space in the layout when no time is
        // shown.
        if (TextUtils.isEmpty(timeBuilder.toString())) {
            holder.findView(R.id.tv_time).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(R.id.tv_time).setVisibility(View.VISIBLE);
        }
        TextUtil.setLabelText(getString(R.string.meeting_id), (TextView) holder.findView(R.id.tv_id), data.zoom_id);

        TextUtil.setLabelText(getString(R.string.last_meeting), (TextView) holder.findView(R.id.tv_time), timeBuilder.toString());

        holder.setText(R.id.tv_name, data.room_name);
        TextView tv_state = (TextView) holder.findView(R.id.tv_state);
        bindRoomState(tv_state, data);

    }

    private void bindRoomState(TextView tv_state, final MeetingRoom data) {
        // Only the four listed states change the badge; any other value leaves its text and
        // background as they already were.
        switch (data.state) {
            case "appointment":
                //设置文本和背景
                tv_state.setText(context.getString(R.string.have_a_appointment));
                tv_state.setBackgroundResource(R.drawable.room_orange);

                break;
            case "free":
                //设置文本和背景
                tv_state.setText(context.getString(R.string.free));
                tv_state.setBackgroundResource(R.drawable.room_blue);
                break;
            case "invalid":
                //设置文本和背景
                tv_state.setText(context.getString(R.string.invalid));
                tv_state.setBackgroundResource(R.drawable.room_gray);
                break;
            case "proceed":
                //设置文本和背景
                tv_state.setText(context.getString(R.string.meeting));
                tv_state.setBackgroundResource(R.drawable.room_orange);
                break;
        }
    }
}
