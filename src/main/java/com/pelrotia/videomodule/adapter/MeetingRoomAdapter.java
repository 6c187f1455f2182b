/*
 * Lists rooms with a checkbox, name, ID and an end-time or usable-time line, plus an optional icon
 * button on each row. The checked state lives in each MeetingRoom's isChecked field, so it
 * survives view recycling and getCheckedRooms can read it later without touching any views.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.CommonAdapter;
import com.pelrotia.videomodule.base.CommonViewHolder;
import com.pelrotia.videomodule.model.MeetingRoom;
import com.pelrotia.videomodule.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择会议室
 */
public class MeetingRoomAdapter extends CommonAdapter<MeetingRoom> {

    OnViewClickListener itemClickListener;
    /**
     * Read at bind time, so a change shows only on rows bound afterwards.
     */
    private boolean showIconButton;

    public MeetingRoomAdapter(Context context, List<MeetingRoom> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, CommonViewHolder holder, final MeetingRoom data, int position) {
        final CheckBox cb = (CheckBox) holder.findView(R.id.cb);
        final View ib = holder.findView(R.id.ib);
        // Restoring the box from the model first keeps a recycled row from showing the previous
        // room's check.
        cb.setChecked(data.isChecked);
        // A tap on the overlay flips the box. For an unchecked box the model becomes true and the
        // box is set to match, so model and view stay in step.
        holder.findView(R.id.v_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.isChecked = !cb.isChecked();
                cb.setChecked(data.isChecked);
            }
        });
        if (showIconButton) {
            ib.setVisibility(View.VISIBLE);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onViewClick(v, data);
                    }
                }
            });
        } else {
            ib.setVisibility(View.GONE);
        }

        TextUtil.setLabelText(getString(R.string.item_id), (TextView) holder.findView(R.id.tv_id), data.zoom_id);
        holder.setText(R.id.tv_name, data.room_name);
        // Trial rooms ("try") show their duration through the can_use_time format, while all other
        // rooms show the formatted expire_date.
        if (TextUtils.equals(data.room_type, "try")) {
            String canUseTime = String.format(getString(R.string.can_use_time), data.duration);
            TextUtil.setLabelText(getString(R.string.end_time_mould), (TextView) holder.findView(R.id.tv_time), canUseTime);
        } else {
            TextUtil.setLabelText(getString(R.string.end_time_mould), (TextView) holder.findView(R.id.tv_time), DateTimeUtil.formatDate(data.expire_date));
        }
    }

    /**
     * Collects checked rooms in list order into a new list. The list is empty when none are
     * checked or when the adapter holds no items.
     */
    public ArrayList<MeetingRoom> getCheckedRooms() {
        List<MeetingRoom> rooms = getItems();
        ArrayList<MeetingRoom> checkedRooms = new ArrayList<>();
        if (rooms != null) {
            for (MeetingRoom room : rooms) {
                if (room.isChecked) {
                    checkedRooms.add(room);
                }
            }
        }
        return checkedRooms;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        itemClickListener = listener;
    }

    public void setShowIconButton(boolean showIconButton) {
        this.showIconButton = showIconButton;
    }

    public interface OnViewClickListener {
        void onViewClick(View view, MeetingRoom item);
    }

}
