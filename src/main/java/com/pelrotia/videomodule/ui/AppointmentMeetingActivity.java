/*
 * Shows the user's booked meetings as one flat list. It requests the appointment list, turns the
 * server's per-day rows into one MainList entry per meeting and hands them to MainAdapter. Tapping
 * a row opens AppointmentDetailActivity, the adapter's click callback joins a meeting by its zoom
 * id, and the title bar's right image opens CreatAppointmentActivity. Both screens start under
 * request code 100, so a RESULT_OK return reloads the list, and every onResume refetches it too.
 * Replies arrive in dataLoaded, which routes on the request code, while zoomId and isOwner carry
 * the clicked meeting to the join branch.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.adapter.MainAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.model.MainDataRows;
import com.pelrotia.videomodule.model.MainList;
import com.pelrotia.videomodule.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentMeetingActivity extends BaseActivity implements HttpListener {

    private VancloudLoadingLayout loadingLayout;
    private ListView listView;
    /**
     * Request codes passed to Api and handed back as the requestId argument of dataLoaded, where
     * the switch routes on them.
     */
    private final int requestList = 1;
    private final int requestJoin = 3;

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the listener only ever receives string bodies; any other response type
        // would throw ClassCastException here.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {

    }

    /**
     * Shared by the row click handler, which reads items back by position, and by dataLoaded,
     * which replaces its contents.
     */
    MainAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointment_meeting;
    }


    @Override
    protected void initData() {
        super.initData();
        setTitleText(getString(R.string.meeting_pro));
        getRightTextView().setVisibility(View.GONE);
        getRightImageView().setVisibility(View.VISIBLE);
        getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppointmentMeetingActivity.this, CreatAppointmentActivity.class);
                // Request code 100 is the one onActivityResult checks before reloading the list.
                startActivityForResult(intent, 100);
            }
        });
        loadingLayout = (VancloudLoadingLayout) findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MainAdapter(this);
        listView.setAdapter(adapter);
        adapter.setClickListener(new MainAdapter.ClickTypeListener() {
            @Override
            public void onClickType(MainList item) {
                    // zoomId and isOwner are stored before joining so that the requestJoin branch
                    // of dataLoaded can reuse them.
                    zoomId = item.zoom_id;
                    // Ownership compares the meeting's appointment_user_id with the stored user
                    // id; equals is called on the item's value, so a null appointment_user_id
                    // throws here.
                    if (item.appointment_user_id.equals(PreferencesManager.getUserId(AppointmentMeetingActivity.this))){
                        isOwner = true;
                        ZoomControler.getInstance(AppointmentMeetingActivity.this).joinMeetingAsUser(zoomId, false);
                    }else{
                        isOwner = false;
                        ZoomControler.getInstance(AppointmentMeetingActivity.this).joinMeetingAsUser(zoomId, false);
                    }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MainList item = (MainList) adapter.getItem(position);
                // Opens the detail screen with the appointment id and a type of "1", again under
                // request code 100 so that a successful return reloads the list.
                Intent intent = new Intent(AppointmentMeetingActivity.this, AppointmentDetailActivity.class);
                intent.putExtra("id", item.appointment_id);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 100);
            }
        });
        // The loading state shows until the first reply; the retry callback below sends the
        // request again when the error view asks for a reload.
        loadingLayout.showLoadingView(listView, "", true);
        loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
            @Override
            public void 		loadAgain() {
                loadAppointments();
            }
        });
    }
    public  void loadAppointments(){
        // Uses requestList so that dataLoaded sends the reply to the branch that builds the
        // meeting list.
        loadingLayout.showLoadingView(listView, "", true);
        Api.getAppointmentlist(this, requestList, "1", this);
    }

    @Override
    public void dataLoaded(int requestId, NetworkPath path, RootData root) {
        // The loading view is dismissed before any check so that the error, empty or list state
        // can take its place.
        loadingLayout.dismissLoadingView(listView);
        // When prehandleNetworkData rejects a response, the error view is shown whatever the
        // request code was.
        if (!ActivityUtils.prehandleNetworkData(this, this, requestId, path, root, true)) {
            loadingLayout.showErrorView(listView);
            return;
        }

        switch (requestId) {
            case requestList:

                // Both lists start empty, so a parse failure below leaves nothing to show and ends
                // in the empty view.
                List<MainDataRows> days = new ArrayList<>();
                List<MainList> meetings = new ArrayList<>();
                try {
                    // Any exception while reading data.rows is only printed, leaving days as the
                    // empty list.
                    days = JsonDataFactory.getDataArray(MainDataRows.class, root.getJson().getJSONObject("data").getJSONArray("rows"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (days != null && days.size() > 0) {
                    for (int i = 0; i < days.size(); i++) {
                        try {
                            // Each day's own "list" array is parsed; a JSONException skips that
                            // day only, and the remaining days are still read.
                            List<MainList> dayMeetings = JsonDataFactory.getDataArray(MainList.class, days.get(i).getJson().getJSONArray("list"));
                            if (dayMeetings != null && dayMeetings.size() > 0) {
                                for (int j = 0; j < dayMeetings.size(); j++) {
                                    // A fresh row is built per meeting so that it can also carry
                                    // the day's date and the attendee text; a day with 2 meetings
                                    // yields 2 rows with the same date.
                                    MainList row = new MainList();
                                    row.date = days.get(i).date;
                                    try {
                                        // cc_user_ids is taken as JSON text, parsed by Gson into a
                                        // list of strings and joined by TextUtil.listToString; any
                                        // failure leaves attendees unset and the row is still
                                        // added.
                                        String ccUserIds = dayMeetings.get(j).getJson().get("cc_user_ids").toString();
                                        List<String> attendees = new Gson().fromJson(ccUserIds, new TypeToken<List<String>>() {
                                        }.getType());
                                        row.attendees = TextUtil.listToString(attendees);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    row.appointment_user_id = dayMeetings.get(j).appointment_user_id;
                                    row.appointment_id = dayMeetings.get(j).appointment_id;
                                    row.meeting_subject = dayMeetings.get(j).meeting_subject;
                                    row.room_name = dayMeetings.get(j).room_name;
                                    row.start_date = dayMeetings.get(j).start_date;
                                    row.state = dayMeetings.get(j).state;
                                    row.zoom_id = dayMeetings.get(j).zoom_id;
                                    meetings.add(row);
                                    }
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // meetings is never null here, so only its size decides between filling the
                // adapter and showing the empty view.
                if (meetings != null && meetings.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    // Old rows are cleared first so that each reload replaces the list instead of
                    // appending to it.
                    adapter.clearData();
                    adapter.addAllData(meetings);
                    adapter.notifyDataSetChanged();
                }else {
                    loadingLayout.showEmptyView(listView,getString(R.string.no_appointment_meeting), true, true);
                }
                break;
            case requestJoin:
                // Reads data.result: false shows the invalid-room toast and stops, true joins with
                // the stored zoomId.
                JSONObject json = root.getJson();
                try {
                    boolean result = json.getJSONObject("data").getBoolean("result");
                    if (!result) {
                        showToastRes(R.string.meeting_room_invalid);
                        return;
                    }
                    if (isOwner){
                        ZoomControler.getInstance(this).joinMeetingAsUser(zoomId, false);
                    }else{
                        ZoomControler.getInstance(this).joinMeetingAsUser(zoomId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    String zoomId;
    /**
     * Stays true until an adapter click sets it from the clicked meeting.
     */
    boolean isOwner = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume without showing the loading view, so returning from any screen
        // refreshes the list.
        Api.getAppointmentlist(this, requestList, "1", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK under request code 100 triggers this reload; onResume then sends another
        // request as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                Api.getAppointmentlist(AppointmentMeetingActivity.this, requestList, "1", this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
