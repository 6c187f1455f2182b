package com.pelrotia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrotia.common.api.Node;
import com.pelrotia.common.config.ImageOptions;
import com.pelrotia.videomodule.R;

import java.util.List;

/**
 * Grid of users, photo and name each; countView shows how many users the data list holds.
 */
public class UserGridAdapter extends BaseAdapter {
    private final Context context;
    private final TextView countView;
    private List<Node> adapterList;
    private List<Node> dataList;
    private boolean showAll;

    public UserGridAdapter(Context context, List<Node> adapterList, List<Node> dataList,
                           TextView countView) {
        this.context = context;
        this.countView = countView;
        this.adapterList = adapterList;
        this.dataList = dataList;
        updateCount();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void updateData(List<Node> adapterList, List<Node> dataList) {
        this.adapterList = adapterList;
        this.dataList = dataList;
        updateCount();
        notifyDataSetChanged();
    }

    private void updateCount() {
        countView.setText(context.getString(R.string.base_user_count, dataList.size()));
    }

    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Node getItem(int position) {
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_grid, parent, false);
        }
        Node node = getItem(position);
        ImageOptions.setImage((SimpleDraweeView) convertView.findViewById(R.id.user_grid_photo),
                node.getPhoto());
        ((TextView) convertView.findViewById(R.id.user_grid_name)).setText(node.getName());
        return convertView;
    }
}
