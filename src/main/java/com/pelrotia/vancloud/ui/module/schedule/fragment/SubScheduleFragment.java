/*
 * Shows one day's schedule entries in a list under a swipeable week strip, and reloads that list
 * when a day is picked, a search runs, an edit screen returns or a broadcast arrives. Day loads
 * (loadData) and searches (searchData) both send task GET_SCHEDULE_LIST, so dataLoaded replaces
 * the list from either. Swiping the week strip calls isExistData with task CALLBACK_ISEXIST, and
 * dataLoaded hands the returned rows to the visible WeekFragment to mark days. The fields
 * begintime and endtime hold the chosen day as a time value: they are set to today in
 * onActivityCreated and to the picked day in onSelected, and loadData reads them. scheduleList and
 * adapter are created in lazyLoad, so the reload paths that clear or change them depend on it
 * having run first.
 */
package com.pelrotia.vancloud.ui.module.schedule.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelrotia.common.PrfUtils;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.api.ScheduleItem;
import com.pelrotia.common.api.ScheduleisExist;
import com.pelrotia.common.network.ApiUtils;
import com.pelrotia.common.network.NetworkManager;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.CalendarUtils;
import com.pelrotia.common.utils.DataUtils;
import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.common.view.calendar.OnDateSelectListener;
import com.pelrotia.common.view.calendar.WeekFragment;
import com.pelrotia.vancloud.R;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.vancloud.ui.BaseActivity;
import com.pelrotia.vancloud.ui.adapter.ScheduleAdapter;
import com.pelrotia.vancloud.ui.base.LazyLoadFragment;
import com.pelrotia.vancloud.ui.module.schedule.ScheduleFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scroll callbacks drive paging, the HTTP results arrive in dataLoaded (onResponse and
 * onErrorResponse do nothing), and day taps from the week pages arrive through the date listener.
 */
public class SubScheduleFragment extends LazyLoadFragment implements AbsListView.OnScrollListener, HttpListener<String>, OnDateSelectListener, ScheduleFragmentActivity.ScheduleListLoadFragment {


    /**
     * Week strip with 1000 WeekFragment pages; the page index decides which week a page shows.
     */
    ViewPager viewPager;
    private ListView listView;
    private VancloudLoadingLayout loadingLayout;
    private NetworkManager mNetworkManager;
    /**
     * mSafe holds the pre-check result for the last response. mHasData is true when the last list
     * response had a nextid that was neither empty nor "0".
     */
    private boolean mHasData, mSafe;
    /**
     * afterId of the last list or search request; onScroll pages only while this is non-empty and
     * differs from mNextId.
     */
    private String mLastId;
    /**
     * nextid from the last list response; set to null to restart from the first page.
     */
    String mNextId;
    /**
     * Task ids go out with each request and come back to dataLoaded to pick the branch; the list
     * and search endpoints share id 1.
     */
    private final int GET_SCHEDULE_LIST = 1;
    private final static int CALLBACK_ISEXIST = 0x002;
    private ScheduleFragmentActivity activity;
    ScheduleAdapter adapter;
    private Receiver receiver;
    private List<ScheduleisExist> scheduleisExists;
    ScreenSlidePagerAdapter screenSlidePagerAdapter;
    private ScheduleFragmentActivity.OnTimeSearchListener timeListener;
    //用来区别搜索
    List<ScheduleItem> scheduleList;
    /**
     * Set to NOMAL_SEARCH before day loads and to ADVANCE_SEARCH before keyword searches.
     */
    String type;
    private final static String NOMAL_SEARCH = "0";
    private final static String ADVANCE_SEARCH = "1";
    /**
     * Last search keyword, passed again when onScroll asks for more rows.
     */
    private String keyword;
    /**
     * begintime and endtime are time values of one day's yyyy-MM-dd date as strings, and they are
     * equal after a day pick.
     */
    private String begintime;
    private String endtime;

    @Override
    protected int initLayoutId() {
        return R.layout.list_view_only;
    }

    @Override
    protected void initView(View view) {
        activity = (ScheduleFragmentActivity) getActivity();
        listView = (ListView) view.findViewById(R.id.listview);
        loadingLayout = (VancloudLoadingLayout) view.findViewById(R.id.loading);
        // Retry from the error view reloads the chosen day from the first page.
        loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
            @Override
            public void loadAgain() {
                type = NOMAL_SEARCH;
                loadData(mNextId = null, null);
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(screenSlidePagerAdapter);
        //初始设置500页  默认本周
        viewPager.setCurrentItem(500);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the new page to a day in its week, then takes the Monday (1) and Sunday (7)
                // of that week. Each day is formatted as yyyy-MM-dd and converted to a time value,
                // so the request covers the whole week shown.
                Date nearDay = CalendarUtils.getDayOfPage(position);
                Date monday = CalendarUtils.getDayOfWeek(nearDay, 1);
                Date sunDay = CalendarUtils.getDayOfWeek(nearDay, 7);
                SimpleDateFormat _format = new SimpleDateFormat("yyyy-MM-dd");
                String start = _format.format(monday);
                String end = _format.format(sunDay);
                long start_time = DateTimeUtil.dateToMillis(start);
                long end_time = DateTimeUtil.dateToMillis(end);
                isExistData(String.valueOf(start_time), String.valueOf(end_time));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Drops any receiver from an earlier initView before registering a new one, so repeat
        // calls never leave two registered; onDestroy unregisters both receivers.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
        receiver = new Receiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("com.pelrotia.vancloud.ACTION_CANREFRESH"));

        // This receiver goes to the activity, not the local broadcast manager, and covers the
        // draft-refresh and error actions handled in mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_DRAFT");
        filter.addAction(BaseActivity.RECEIVER_ERROR);
        activity.registerReceiver(mReceiver, filter);

    }

    @Override
    protected void lazyLoad() {
        // The adapter holds this same list, so later clears and additions on scheduleList are what it
        // shows.
        scheduleList = new ArrayList<>();
        // The adapter gets this fragment as well as the list.
        adapter = new ScheduleAdapter(this, scheduleList);
        listView.setAdapter(adapter);
        type = NOMAL_SEARCH;
        loadData(mNextId, null);

    }

    @Override
    protected void initEvent() {
        listView.setOnScrollListener(this);
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Bottom means the last visible row is one of the last two; with 20 rows, index 18 or 19
        // counts. Paging also needs a safe last response and a non-"0" nextid.
        boolean isScrollToBottom = view.getLastVisiblePosition() >= view.getCount()
                - 2;
        boolean hasMoreData = !TextUtils.isEmpty(mLastId)
                && !mLastId.equals(mNextId);
        if (isScrollToBottom && hasMoreData && mSafe
                && mHasData) {
            type = NOMAL_SEARCH;
            loadData(mNextId,keyword);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    final void loadData(String afterId, String search) {
        if (TextUtils.isEmpty(search))
            keyword = search;
        loadingLayout.showLoadingView(listView, "", true);
        // Fetched on each call and kept in mNetworkManager, which isExistData also uses.
        mNetworkManager = activity.getAppliction().getNetworkManager();
        Map<String, String> map = new HashMap<String, String>();

        map.put("ownid", PrfUtils.getUserId(activity));
        map.put("tenantid", PrfUtils.getTenantId(activity));
        map.put("permission", "7");
        // With no day chosen, both ends fall back to today's yyyy-MM-dd date passed through
        // DateTimeUtil.dateToMillis.
        String start = TextUtils.isEmpty(begintime) ? String.valueOf(DateTimeUtil.dateToMillis(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) : begintime;
        String end = TextUtils.isEmpty(endtime) ? String.valueOf(DateTimeUtil.dateToMillis(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) : endtime;
        map.put("startdate",start);
        map.put("enddate", end);
        // Asks for up to 10000 rows in one call; s is the row to start from, "0" for the first
        // page.
        map.put("n", "10000");
        if (!TextUtils.isEmpty(afterId)) {
            map.put("s", afterId);
        } else {
            map.put("s", "0");
        }
        // Recorded so onScroll can tell whether the next page has already been requested.
        mLastId = afterId;

        NetworkPath path = new NetworkPath(ApiUtils.getApiUrl(activity,
                "v%1$d/schedule/list"), map, getActivity());
        // The final flag is true only for a first-page request, where afterId is empty or "0".
        mNetworkManager.request(GET_SCHEDULE_LIST, path, this, TextUtils.isEmpty(afterId) || "0".equals(afterId));

    }


    /**
     * Asks which days between the two time values have entries; the reply is applied in the
     * CALLBACK_ISEXIST branch of dataLoaded.
     */
    final void isExistData(String startdate, String enddate) {
        mNetworkManager = activity.getAppliction().getNetworkManager();
        Map<String, String> map = new HashMap<>();
        map.put("ownid", PrfUtils.getUserId(getActivity()));
        map.put("tenantid", PrfUtils.getTenantId(getActivity()));
        map.put("startdate", startdate);
        map.put("enddate",enddate);
        map.put("permission","2");
        NetworkPath path = new NetworkPath(ApiUtils.getApiUrl(getActivity(),
                "v%1$d/schedule/isexist"), map, getActivity());
        mNetworkManager.request(CALLBACK_ISEXIST , path, this,true);

    }

    @Override
    public void dataLoaded(int taskId, NetworkPath path, RootData data) {
        // Every response passes through ActivityUtils.prehandleNetworkData first, and its result
        // is kept in mSafe for onScroll.
        mSafe = ActivityUtils.prehandleNetworkData(activity, this,
                taskId, path, data, true);
        if (!mSafe) {
            // A failed list load shows the error view only when no rows are displayed, so rows
            // from an earlier load stay visible.
            if (taskId == GET_SCHEDULE_LIST) {
                loadingLayout.dismissLoadingView(listView);
                if (adapter.getCount() == 0) {
                    loadingLayout.showErrorView(listView);

                }
            }
        } else {
            switch (taskId) {
                case GET_SCHEDULE_LIST:
                    loadingLayout.dismissLoadingView(listView);
                    // Starts as an empty list, so a parse exception still ends in the empty view
                    // below.
                    List<ScheduleItem> scheduleItems = new ArrayList<>();
                    try {
                        JSONObject object = data.getJson().getJSONObject("data");
                        mNextId = object.getString("nextid");
                        // For example, nextid "0" or "" gives mHasData false, and onScroll then
                        // stops paging.
                        mHasData = !TextUtils.isEmpty(mNextId) && !"0".equals(mNextId);
                        scheduleItems = JsonDataFactory.getDataArray(ScheduleItem.class, object.getJSONArray("rows"));
                        // Each response replaces the list instead of adding to it, for both day
                        // loads and searches.
                        adapter.clear();
                        scheduleList.addAll(scheduleItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (scheduleItems == null || scheduleItems.size() <= 0) {
                        loadingLayout.showEmptyView(listView, getString(R.string.no_schedule_info_list), true, true);
                    }
                    break;
                case CALLBACK_ISEXIST:
                    try {
                        JSONObject json = data.getJson().getJSONObject("data");
                        // When this parse fails, scheduleisExists keeps the rows of the previous
                        // week query.
                        scheduleisExists = JsonDataFactory.getDataArray(ScheduleisExist.class, json.getJSONArray("rows"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int item = viewPager.getCurrentItem();
                    // The rows belong to the week that was asked for. When the user has swiped to
                    // another week since, they are dropped: that page asks for its own on selection.
                    if (!path.getPostValues().get("startdate").equals(String.valueOf(DateTimeUtil.dateToMillis(
                            new SimpleDateFormat("yyyy-MM-dd").format(CalendarUtils.getDayOfWeek(CalendarUtils.getDayOfPage(item), 1)))))) {
                        break;
                    }
                    // For a page that already exists, instantiateItem returns that WeekFragment
                    // rather than making a new one, so the marks land on the visible page.
                    WeekFragment weekFragment = (WeekFragment) screenSlidePagerAdapter.instantiateItem(viewPager, item);
                    weekFragment.markDays(scheduleisExists);
                    break;
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {

    }

    /**
     * Builds the week pages on demand. Each one gets this fragment as its date listener, so taps
     * on a day come back to onSelected.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private OnDateSelectListener onDateSelectListener;

        public ScreenSlidePagerAdapter(FragmentManager fm, OnDateSelectListener onDateSelectListener) {
            super(fm);
            this.onDateSelectListener = onDateSelectListener;
        }

        @Override
        public Fragment getItem(int position) {
            // The page index is passed to the new WeekFragment, which works out its week from it.
            WeekFragment fragment = WeekFragment.newInstance(position);
            fragment.setOnDateSelectListener(this.onDateSelectListener);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1000;
        }
    }

    @Override
    public void load(String url, String applicant) {

    }

    @Override
    public void onSelected(Date date) {
        //先使用它把时间计算出来然后再查询出结果数据
        begintime = String.valueOf(DateTimeUtil.dateToMillis(new SimpleDateFormat("yyyy-MM-dd").format(date)));
        // Start and end are the same day, so the list request covers one date.
        endtime = begintime;
        if (timeListener != null){
            timeListener.timeJump(DateTimeUtil.formatDate(date.getTime()));
        }

        // Empties the shown list at once, before the reply arrives, and resets paging so the load
        // starts at row 0.
        scheduleList.clear();
        adapter.notifyDataSetChanged();
        type = NOMAL_SEARCH;
        mNextId = null;
        loadData(null, null);
        // The activity header shows the picked date in the format given by the
        // date_format_for_schedule_list_tittle_time resource.
        final SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.date_format_for_schedule_list_tittle_time));
        activity.setTime(sdf.format(date));
    }

    @Override
    public void onSelected(String date) {

    }

    public void setTimeSearchListener(ScheduleFragmentActivity.OnTimeSearchListener listener){
        this.timeListener = listener;
    }


    @Override
    public void searchRequest(String keyword, String startT, String endT) {
        super.searchRequest(keyword, startT, endT);
        // Clears the list and paging state before sending the keyword search, so the reply
        // replaces what was shown.
        scheduleList.clear();
        adapter.notifyDataSetChanged();
        type = ADVANCE_SEARCH;
        mNextId = null;
        searchData(null,keyword,startT,endT);
        //日程所有不需要区别时间 如果时间empty那么获取的是现在的时间 空值的时候让等它=now
    }

    @Override
    public void onPause() {
        super.onPause();
        // showToast is false while paused, so error broadcasts reload the list but stay silent in
        // the background.
        showToast = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        showToast = true;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the current week in the strip; the initial page jump in initView does not ask for
        // them.
        isRefreshRedDootAction();
        // Defaults the chosen day to today, so loadData and a no_time search both have a day
        // before any tap.
        begintime = String.valueOf(DateTimeUtil.dateToMillis(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        endtime = begintime;
    }

    public void isRefreshRedDootAction(){
        //本周的周一到周日
        Date current = new Date();
        // Takes Monday and Sunday from DataUtils rather than CalendarUtils. dataLoaded applies the
        // reply only if its startdate equals the Monday of the visible page.
        Date monday = DataUtils.getMonday(current);
        Date sunDay = DataUtils.getSunday(current);
        SimpleDateFormat _format = new SimpleDateFormat("yyyy-MM-dd");
        String start = _format.format(monday);
        String end = _format.format(sunDay);
        long start_time = DateTimeUtil.dateToMillis(start);
        long end_time = DateTimeUtil.dateToMillis(end);
        isExistData(String.valueOf(start_time), String.valueOf(end_time));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 carries the row position, a new state in "type" and the edited item
            // as JSON. Both ints default to -1 when missing.
            if (requestCode == 1) {
                int position = data.getIntExtra("position", -1);
                int stepId = data.getIntExtra("type", -1);
                int currentTab = ((ScheduleFragmentActivity) getActivity()).subordinateTypeCurrentTab;
                if (currentTab == 0)
                    adapter.chaneScheduleState(position, stepId);
                if (position >= 0) {
                    String json = data.getStringExtra("json");
                    ScheduleItem item = null;
                    try {
                        if (!TextUtils.isEmpty(json))
                            item = JsonDataFactory.getData(ScheduleItem.class, new JSONObject(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The item is replaced in place only when the JSON was present and parsed into
                    // a ScheduleItem.
                    if (item != null)
                        adapter.chaneTask(position, item.getJson());
                }
                // The first-page reload that follows replaces these local edits with the server's
                // rows once the reply arrives.
                loadData(mNextId = null, null);

            }
        }
    }

    private class Receiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action that reaches this receiver is ignored.
            String action = intent.getAction();
            if ("com.pelrotia.vancloud.ACTION_CANREFRESH".equals(action)) {
                // A refresh starts again from the first page.
                loadData(mNextId = null, null);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        receiver = null;

        if (mReceiver != null)
            activity.unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    boolean showToast = true;
    /**
     * Reacts to broadcasts sent to the activity: type 2 and 11 reload the list, and type 8 updates
     * a comment count. The scheduleList null check skips reloads until lazyLoad has made the list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RECEIVER_DRAFT".equals(action)) {
                switch (intent.getIntExtra("type", 0)) {
                    case 2:
                        // 刷新日程
                        if (scheduleList != null) {
                            scheduleList.clear();
                            type = NOMAL_SEARCH;
                            mNextId = null;
                            loadData(mNextId, null);
                            // Type 2 also refreshes the current week's day marks, then goes on
                            // into the type 11 block.
                            isRefreshRedDootAction();
                        }
                        // fall through
                    case 11:
                        // 刷新日程
                        if (scheduleList != null) {
                            scheduleList.clear();
                            type = NOMAL_SEARCH;
                            mNextId = null;
                            loadData(mNextId, null);
                        }
                        break;
                    case 8:
                        int position = intent.getIntExtra("position", -1);
                        int commentType = intent.getIntExtra("commentType", -1);
                        if (position >= 0) {
                            // The count changes only for commentType 9 while the activity's
                            // subordinateTypeCurrentTab is 1.
                            if (commentType == 9 && ((ScheduleFragmentActivity) getActivity()).subordinateTypeCurrentTab == 1)
                                adapter.chaneCommentNum(position);
                        }
                        break;
                }
            } else if (BaseActivity.RECEIVER_ERROR.equals(action)) {
                switch (intent.getIntExtra("type", 0)) {
                    case 2:
                    case 11:
                        // An error broadcast with a message reloads the list only while the
                        // activity's subordinateTypeCurrentTab is 1, and shows the message only
                        // while this fragment is resumed.
                        String rootDataMsg = intent.getStringExtra("rootDataMsg");
                        if (!TextUtils.isEmpty(rootDataMsg)) {
                            if (((ScheduleFragmentActivity) getActivity()).subordinateTypeCurrentTab == 1) {
                                scheduleList.clear();
                                type = NOMAL_SEARCH;
                                mNextId = null;
                                loadData(mNextId, null);
                                if (showToast) {
                                    Toast.makeText(getActivity(), rootDataMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Sends a keyword search to search/calendar under the same task id as loadData, so dataLoaded
     * handles its reply the same way.
     */
    private void searchData(String afterId, String keyword, String startTime, String endTime) {
        loadingLayout.showLoadingView(listView, "", true);
        mNetworkManager = activity.getAppliction().getNetworkManager();
        Map<String, String> map = new HashMap<String, String>();

        map.put("ownid", PrfUtils.getUserId(activity));
        map.put("tenantid", PrfUtils.getTenantId(activity));
        map.put("permission", "7");
        // A no_time value keeps the day picked in the week strip, other text is converted by
        // DateTimeUtil.dateToMillis, and an empty value means today; the end date below follows the same
        // rules.
        String start = !TextUtils.isEmpty(startTime) && getString(R.string.no_time).equals(startTime) ? begintime : (!TextUtils.isEmpty(startTime) && !getString(R.string.no_time).equals(startTime)) ? "" + DateTimeUtil.dateToMillis(startTime) : String.valueOf(DateTimeUtil.dateToMillis(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        String end = !TextUtils.isEmpty(endTime) && getString(R.string.no_time).equals(endTime) ? endtime : (!TextUtils.isEmpty(endTime) && !getString(R.string.no_time).equals(endTime)) ? "" + DateTimeUtil.dateToMillis(endTime) : String.valueOf(DateTimeUtil.dateToMillis(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        map.put("startdate", start);
        map.put("enddate", end);
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        // A search always asks for the first 50 rows; afterId is only stored as mLastId and used
        // for the first-page flag.
        map.put("n", "50");
        map.put("s", "0");
        mLastId = afterId;

        NetworkPath path = new NetworkPath(ApiUtils.getApiUrl(activity,
                "v%1$d/search/calendar"), map, getActivity());
        mNetworkManager.request(GET_SCHEDULE_LIST, path, this, TextUtils.isEmpty(afterId) || "0".equals(afterId));

    }

    @Override
    public void toRefresh() {
        scheduleList.clear();
        type = NOMAL_SEARCH;
        mNextId = null;
        loadData(null, null);
    }
}
