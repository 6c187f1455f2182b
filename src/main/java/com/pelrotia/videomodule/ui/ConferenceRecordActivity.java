/*
 * Sets up a pull-to-refresh list that reacts to pulls from both ends and keeps paging state for
 * it: a cursor, an end flag and a first-load flag. Each pull goes through refresh, which either
 * reports the end for an up-pull once the end is reached or, on a down-pull, resets the cursor and
 * end flag. Every path completes the refresh.
 */
package com.pelrotia.videomodule.ui;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.base.BaseActivity;

public class ConferenceRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView listView;

    private Refresh refreshType;
    private final int pageSize = 12;
    private String pageCursor = "0";
    private boolean hasReachedEnd = false;
    private boolean isFirstLoad = true;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_conference_record;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.join_meeting));
        getRightTextView().setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(this);
        // Mode BOTH lets pulls from either end call onPullDownToRefresh and onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private enum Refresh {
        PULL_DOWN,
        PULL_UP
    }

    private void refresh(Refresh refresh) {
        refreshType = refresh;
        // An up-pull after hasReachedEnd is set only shows the end toast; a down-pull always
        // clears the flag and resets pageCursor to "0".
        if (hasReachedEnd && Refresh.PULL_UP == refresh) {
            showToastRes(R.string.is_end);
            listView.onRefreshComplete();
        } else {
            if (refreshType == Refresh.PULL_DOWN) {
                hasReachedEnd = false;
                pageCursor = "0";
            }
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            // onRefreshComplete is called in both branches so that the pull indicator stops.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh(Refresh.PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh(Refresh.PULL_UP);
    }
}
