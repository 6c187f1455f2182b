/*
 * Lists meeting records of record type "12" in a pull-to-refresh list, loading them page by page
 * with a server-side cursor. requestRecords sends the cursor (or "0" for the first page).
 * dataLoaded turns each returned date group into dated MainList rows and either replaces or
 * extends the adapter contents, and onScroll asks for the next page when the user nears the
 * bottom. The fields nextId, lastRequestId, refreshing, loaded and hasNextPage are shared by these
 * callbacks and decide which page is fetched and whether the list is cleared. Tapping a row opens
 * its appointment detail, and an OK result from there reloads the first page.
 */
package com.pelrotia.videomodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.adapter.MeetingWriteAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.model.MainDataRows;
import com.pelrotia.videomodule.model.MainList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingWriteActivity extends BaseActivity implements AbsListView.OnScrollListener, HttpListener {

    private PullToRefreshListView listView;
    MeetingWriteAdapter adapter;
    private VancloudLoadingLayout loadingLayout;
    /**
     * Result of the last response's pre-handling; while false (before any response or after a
     * failed one) onScroll requests nothing.
     */
    private boolean loaded;
    /**
     * True when the last response's nextid was neither empty nor "0"; gates paging in onScroll.
     */
    private boolean hasNextPage;
    private final int firstPage = 1;
    /**
     * Set by pull-down so the next request goes out with "0" and the next response clears the list
     * before adding; dataLoaded resets it once it has cleared.
     */
    boolean refreshing = false;
    /**
     * Only the first load, or a retry from the error view, covers the list with the loading view;
     * dataLoaded sets this false after a successful load.
     */
    Boolean showLoading = true;
    private String recordType = "12";

    /**
     * Cursor for the next page, taken from the response's nextid; "0" means start from the first
     * page.
     */
    String nextId = "0";

    /**
     * Cursor sent by the latest requestRecords; while it still equals nextId that page was already
     * asked for, so onScroll does not resend it.
     */
    private String lastRequestId = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting_write;
    }

    @Override
    protected void initData() {
        super.initData();

        setTitleText(getString(R.string.meeting_write));
        getRightTextView().setVisibility(View.GONE);
        loadingLayout = (VancloudLoadingLayout) findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new MeetingWriteAdapter(this, new ArrayList<MainList>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the pull-to-refresh list are one ahead of adapter indexes,
                // so a tap at position 1 opens item 0.
                MainList mainList = (MainList) adapter.getItem(position - 1);
                Intent intent = new Intent(MeetingWriteActivity.this, AppointmentDetailActivity.class);
                intent.putExtra("id", mainList.appointment_id);
                intent.putExtra("type", "2");
                // Request code 100 is matched in onActivityResult to reload the first page.
                startActivityForResult(intent, 100);
            }
        });


        initListeners();
        requestRecords();
        loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
            @Override
            public void loadAgain() {
                // A retry from the error view starts over as a full first-page load with the
                // loading view.
                refreshing = false;
                showLoading = true;
                nextId = "0";
                requestRecords();
            }
        });

    }

    private void initListeners() {

        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                nextId = "0";
                requestRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    final void requestRecords() {
        if (showLoading)
            loadingLayout.showLoadingView(listView, "", true);

        // The cursor is sent only when nextId is non-empty and no pull-down is in progress;
        // otherwise "0" goes out. Example: scrolling with nextId "57" sends "57".
        if (!TextUtils.isEmpty(nextId) && !refreshing) {
            Api.getAppointmentrecode(this, 1, recordType, nextId, this);
        } else {
            Api.getAppointmentrecode(this, 1, recordType, "0", this);
        }
        // Recorded even when "0" was sent instead, so onScroll sees this cursor as already used.
        lastRequestId = nextId;

    }

    @Override
    public void dataLoaded(int requestCode, NetworkPath path, RootData data) {
        loadingLayout.dismissLoadingView(listView);
        listView.onRefreshComplete();
        // Kept in the field so onScroll stops paging after a failed response.
        loaded = ActivityUtils.prehandleNetworkData(this, this, requestCode, path, data, true);
        if (!loaded) {
            loadingLayout.showErrorView(listView);
            return;
        }
        switch (requestCode) {
            case 1:
                List<MainDataRows> dateGroups = new ArrayList<MainDataRows>();

                List<MainList> mainLists = new ArrayList<>();
                try {
                    JSONObject jsonObject = data.getJson().getJSONObject("data");
                    // Advances the cursor before rows are read; if "nextid" is absent the
                    // exception leaves nextId and hasNextPage as they were.
                    nextId = jsonObject.getString("nextid");
                    // Example: nextid "57" gives hasNextPage true; "0" or "" marks the last page.
                    hasNextPage = !TextUtils.isEmpty(nextId) && !"0".equals(nextId);
                    JSONArray jsonArray = jsonObject.getJSONArray("rows");
                    // If parsing throws, dateGroups stays an empty list and the empty view is shown
                    // below.
                    dateGroups = JsonDataFactory.getDataArray(MainDataRows.class, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Flatten each date group into single entries carrying that date
                if (dateGroups != null && dateGroups.size() > 0) {
                    for (int i = 0; i < dateGroups.size(); i++) {
                        try {
                            // A group without a "list" array throws JSONException and only that
                            // group is skipped; the other groups still add their entries.
                            List<MainList> groupEntries = JsonDataFactory.getDataArray(MainList.class, dateGroups.get(i).getJson().getJSONArray("list"));
                            if (groupEntries != null && groupEntries.size() > 0) {
                                for (int j = 0; j < groupEntries.size(); j++) {

                                    // Each entry is copied into a fresh MainList so the group's
                                    // date can be set on it; only the fields copied here carry
                                    // over.
                                    MainList mainList = new MainList();

                                    mainList.date = dateGroups.get(i).date;
                                    mainList.appointment_user_id = groupEntries.get(j).appointment_user_id;
                                    mainList.appointment_id = groupEntries.get(j).appointment_id;
                                    mainList.meeting_subject = groupEntries.get(j).meeting_subject;
                                    mainList.room_name = groupEntries.get(j).room_name;
                                    mainList.start_date = groupEntries.get(j).start_date;
                                    mainList.state = groupEntries.get(j).state;
                                    mainList.zoom_id = groupEntries.get(j).zoom_id;

                                    mainLists.add(mainList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A later page with no entries leaves the rows already shown in place.
                if ((mainLists == null || mainLists.size() <= 0)
                        && ("0".equals(path.getPostValues().get("s")) || adapter == null || adapter.getCount() == 0)) {
                    // Shown when a first-page request or an empty list gets no rows; the code
                    // below still runs, so a refresh that returns nothing also clears the old
                    // rows.
                    loadingLayout.showEmptyView(listView, getString(R.string.no_write_meeting), true, true);
                }

                if (null == adapter) {
                    adapter = new MeetingWriteAdapter(MeetingWriteActivity.this, mainLists);
                    listView.setAdapter(adapter);
                } else {
                    // A request starting at id "0" replaces the list instead of appending
                    if ("0".equals(path.getPostValues().get("s"))) {
                        // Also covers reloads sent without the refreshing flag, such as the reload
                        // from onActivityResult.
                        refreshing = true;
                    }
                    if (refreshing) {
                        adapter.getItems().clear();
                        refreshing = false;
                    }
                    // The adapter's own list is extended and handed back, so the new page lands
                    // after the rows already shown.
                    List<MainList> items = adapter.getItems();
                    items.addAll(mainLists);
                    adapter.setItems(items);
                }

                // Later pages then load without covering the list with the loading view.
                showLoading = false;
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: when a response sets nextId to "57" while lastRequestId is "0", the next page
        // may be asked for. Once requestRecords sets lastRequestId to "57", further scroll events
        // do nothing until a new nextid arrives.
        boolean alreadyRequested = !TextUtils.isEmpty(lastRequestId) && lastRequestId.equals(nextId);
        if (alreadyRequested || !loaded) {
            return;
        }

        // Fires when the last visible row is within two of the end: with a count of 22, positions
        // 20 and 21 trigger it.
        if (hasNextPage && absListView.getLastVisiblePosition() >= absListView.getCount() - 2) {
            requestRecords();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // Reloads from cursor "0" directly, without touching nextId, lastRequestId or the
            // loading view.
            Api.getAppointmentrecode(this, 1, recordType, "0", this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {

    }

}
