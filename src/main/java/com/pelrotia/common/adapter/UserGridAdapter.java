/*
 * Shows one grid cell per node of the adapter list, with its photo and name, while the count text
 * is taken from a second, separate data list, so the cells and the count can differ. The
 * constructor and updateData both refresh the count, and updateData also swaps the shown list and
 * redraws the grid.
 */
package com.pelrotia.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrotia.common.api.Node;
import com.pelrotia.common.config.ImageOptions;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.CommonAdapter;
import com.pelrotia.videomodule.base.CommonViewHolder;

import java.util.List;

/**
 * Grid of users, photo and name each; countView shows how many users the data list holds.
 */
public class UserGridAdapter extends CommonAdapter<Node> {
    private final TextView countView;
    private boolean showAll;

    public UserGridAdapter(Context context, List<Node> adapterList, List<Node> dataList,
                           TextView countView) {
        super(context, adapterList, R.layout.item_user_grid);
        this.countView = countView;
        updateCount(dataList);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void updateData(List<Node> adapterList, List<Node> dataList) {
        setItems(adapterList);
        updateCount(dataList);
        notifyDataSetChanged();
    }

    private void updateCount(List<Node> dataList) {
        // The number shown is the size of dataList, not of the list the cells come from; an empty
        // list shows 0.
        countView.setText(context.getString(R.string.base_user_count, dataList.size()));
    }

    @Override
    protected void convert(View rootView, CommonViewHolder holder, Node node, int position) {
        ImageOptions.setImage((SimpleDraweeView) holder.findView(R.id.user_grid_photo), node.getPhoto());
        holder.setText(R.id.user_grid_name, node.getName());
    }
}
