/*
 * Lists ChooseRoom entries by name and marks one chosen row with a filled background and white
 * text, while all other rows get blue text on an outlined background.
 */
package com.pelrotia.videomodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.BaseSimpleAdapter;
import com.pelrotia.videomodule.model.ChooseRoom;

/**
 * 选择会议室
 */
public class ChooseRoomAdapter extends BaseSimpleAdapter<ChooseRoom> {
    /**
     * -1 matches no position, so no row starts out selected.
     */
    private int selectedPosition = -1;

    public ChooseRoomAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the index. Rows pick up the new highlight the next time they are bound, so the
     * list must be redrawn before the change shows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemResource(int type) {
        return R.layout.item_choose_room;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView name_tv = (TextView) holder.findView(R.id.room_name_tv);
        ChooseRoom data = getItem(position);

        if (selectedPosition == position) {
            name_tv.setTextColor(mContext.getResources().getColor(R.color.white));
            convertView.setBackgroundResource(R.drawable.blue_round_ed);
        } else {
            name_tv.setTextColor(mContext.getResources().getColor(R.color.comment_blue));
            convertView.setBackgroundResource(R.drawable.bg_round_egde_blue);
        }
        name_tv.setText(data.room_name);
        return convertView;
    }
}
