/*
 * Backs a fixed menu of up to five header entries, each with an icon, a title and a count bubble.
 * The constructor flags decide which entries exist. initItems builds the list once in a fixed
 * order, and the adapter never rebuilds it. getView recycles rows through a tagged ViewHolder and
 * draws each entry's bubble from its bubbleCount.
 */
package com.pelrotia.videomodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.model.Item;

import java.util.ArrayList;
import java.util.List;

public class MainHeaderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<Item> items;
    private boolean showJoinItem;
    private boolean showPartItem;
    private boolean showProItem;
    private boolean showWriteItem;
    private boolean showRoomItem;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public MainHeaderAdapter(Activity activity, boolean showJoinItem, boolean showPartItem, boolean showProItem, boolean showWriteItem, boolean showRoomItem) {
        this.activity = activity;
        this.showJoinItem = showJoinItem;
        this.showPartItem = showPartItem;
        this.showProItem = showProItem;
        this.showWriteItem = showWriteItem;
        this.showRoomItem = showRoomItem;
        inflater = LayoutInflater.from(activity);
        initItems();
    }

    /**
     * Entries are added in the order join, part, pro, write, room, with type 0 to 4. The type
     * stays with the entry while positions shift: with the join flag off, the type 1 entry sits at
     * position 0. So type, not position, identifies an entry.
     */
    private void initItems() {
        items = new ArrayList<Item>();

        if (showJoinItem) {
            Item item = new Item();
            item.backGroudImageRes = R.mipmap.icon_join_meeting;
            item.title = activity.getString(R.string.join_meeting);

            item.type = 0;
            // Every bubble starts at zero and so stays hidden until a count is stored on the Item.
            item.bubbleCount = 0;
            items.add(item);
        }

        if (showPartItem) {
            Item item = new Item();
            item.backGroudImageRes = R.mipmap.icon_start_meeting;
            item.title = activity.getString(R.string.part_meeting);
            item.type = 1;
            item.bubbleCount = 0;
            items.add(item);
        }

        if (showProItem) {
            Item item = new Item();
            item.backGroudImageRes = R.mipmap.icon_meeting_prepare;
            item.title = activity.getString(R.string.meeting_pro);
            item.type = 2;
            item.bubbleCount = 0;
            items.add(item);
        }

        if (showWriteItem) {
            Item item = new Item();
            item.backGroudImageRes = R.mipmap.icon_recoder;
            item.title = activity.getString(R.string.meeting_write);
            item.type = 3;
            item.bubbleCount = 0;
            items.add(item);
        }

        if (showRoomItem) {
            Item item = new Item();
            item.backGroudImageRes = R.mipmap.icon_meeting_room;
            item.title = activity.getString(R.string.meeting_room);
            item.type = 4;
            item.bubbleCount = 0;
            items.add(item);
        }


    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the list element itself, so a bubbleCount set on it shows on the next redraw.
     */
    public Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and keeps its views in a ViewHolder stored as the tag; a
        // recycled row reuses that holder instead of looking the views up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.main_header_item, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.work_item_txt);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.work_item_icon);
            viewHolder.bubbleView = (TextView) convertView.findViewById(R.id.bubble);
            viewHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Item currentItem = items.get(position);

        viewHolder.titleView.setText(currentItem.title);
        viewHolder.iconView.setImageResource(currentItem.backGroudImageRes);


        // Counts 1 to 99 show as numbers, anything above 99 shows as "99+" (150 shows "99+"), and
        // zero or negative counts hide the bubble while keeping its space.
        if (currentItem.bubbleCount > 0 && currentItem.bubbleCount < 100) {
            viewHolder.bubbleView.setVisibility(View.VISIBLE);
            viewHolder.bubbleView.setText(currentItem.bubbleCount + "");
        } else if (currentItem.bubbleCount > 99) {
            viewHolder.bubbleView.setVisibility(View.VISIBLE);
            viewHolder.bubbleView.setText("99" + "+");
        } else {
            viewHolder.bubbleView.setVisibility(View.INVISIBLE);
        }

        final RelativeLayout imageLayout = viewHolder.imageLayout;
        // Each touch on the row is also dispatched to the image layout, so it receives the same
        // events. Returning false leaves the event unconsumed, so the row's own touch handling
        // still runs.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageLayout.dispatchTouchEvent(event);
                return false;
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView bubbleView;
        RelativeLayout imageLayout;
    }
}
