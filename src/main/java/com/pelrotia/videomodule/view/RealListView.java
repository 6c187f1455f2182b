/*
 * A ListView that takes the full height of all its items, for placing inside a scrolling parent.
 * onMeasure always passes a large AT_MOST height so the ListView measures every row. setAdapter
 * also sets the layout height to the summed row and divider heights.
 */
package com.pelrotia.videomodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自定义一个listview 使ScrollView 中的ListView 能显示全所有的Item
 */
public class RealListView extends ListView {

    public RealListView(Context context) {
        super(context);
    }

    public RealListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //用AT_MOST和一个很大的值让listview按所有子view的总高度测量
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setListHeightToContent();
    }

    /**
     * 设置listview 的高度为内容高度,遵循wrap_content 原则
     * **/
    private void setListHeightToContent() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, and measure(0, 0) measures
            // it with UNSPECIFIED on both sides.
            View listItem = listAdapter.getView(i, null, this);
            //计算子项View 的宽高
            listItem.measure(0, 0);
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // Example: three rows of 50 and a divider of 2 give 154; with no rows the divider term is
        // 0.
        ViewGroup.LayoutParams params = getLayoutParams();
        //getDividerHeight获取子项间分隔符占用的高度
        params.height = totalHeight
                + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        setLayoutParams(params);
    }

}
