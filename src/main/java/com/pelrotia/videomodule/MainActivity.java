/*
 * Shows the video-meeting home screen: a grid of entry tiles and a list of the user's appointments
 * fetched from the server. Each request passes this activity as listener, and dataLoaded sorts the
 * answers by request id. The create-try answer sets firstUse and then asks for the list. The list
 * answer flattens date rows into one MainList per meeting and either fills the adapter or shows
 * the empty state. Tiles open other screens by type, list rows open the appointment detail, and
 * the adapter's click callback joins the meeting through ZoomControler, whose singleton onDestroy
 * releases.
 */
package com.pelrotia.videomodule;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrotia.common.PrfUtils;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.videomodule.adapter.MainAdapter;
import com.pelrotia.videomodule.adapter.MainHeaderAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.model.MainDataRows;
import com.pelrotia.videomodule.model.MainList;
import com.pelrotia.videomodule.ui.AppointmentDetailActivity;
import com.pelrotia.videomodule.ui.AppointmentMeetingActivity;
import com.pelrotia.videomodule.ui.ChooseMeetingRoomActivity;
import com.pelrotia.videomodule.ui.JoinMeetingActivity;
import com.pelrotia.videomodule.ui.MeetingRoomActivity;
import com.pelrotia.videomodule.ui.MeetingWriteActivity;
import com.pelrotia.videomodule.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the grid's click listener and as the HttpListener handed to every Api call, so answers
 * for all request ids come back through dataLoaded on this instance.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpListener {
    private GridView gridView;
    private RelativeLayout defaultLayout;
    private TextView defaultMsgView;
    private TextView titleTimeView;
    private ImageView defaultImageView;
    /**
     * The five entry flags are read once in initData from the launching intent and passed
     * unchanged to the MainHeaderAdapter constructor.
     */
    private boolean isJoin;
    private boolean isCall;
    private boolean isAppointment;
    private boolean isRecord;
    private boolean isRoom;
    private MainHeaderAdapter headerAdapter;
    /**
     * Set by the list's click callback to whether the clicked appointment's creator id equals the
     * stored user id, and read again in the room-check branch of dataLoaded.
     */
    boolean isHost = true;
    /**
     * Taken from data.first_use of the create-try answer; it only decides which empty state
     * appears when the list comes back with no meetings.
     */
    private boolean firstUse = false;
    // request ids of the network callbacks
    private final int CALLBACK_CREATE_TRY = 1;
    private final int CALLBACK_APPOINTMENT_LIST = 2;
    private final int CALLBACK_CHECK_ROOM = 4;

    @Override
    public void onResponse(Object response) {
        // Assumes the response is a String; any other type throws ClassCastException at this cast.
        handleResponse((String) response);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    public void handleResponse(String response) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText(getString(R.string.video_meeting));
        Intent intent = getIntent();
        // Each extra defaults to false, so a launch without extras passes all five flags as false
        // to the header adapter.
        isJoin = intent.getBooleanExtra("is_join", false);
        isCall = intent.getBooleanExtra("is_call", false);
        isAppointment = intent.getBooleanExtra("is_appointment", false);
        isRecord = intent.getBooleanExtra("is_record", false);
        isRoom = intent.getBooleanExtra("is_room", false);
        getRightTextView().setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.grid_view);
        defaultLayout = (RelativeLayout) findViewById(R.id.default_layout);
        // loadingLayout and listView are package-private fields declared further down; they must
        // be assigned here before any request is sent, since dataLoaded and the retry callback use
        // both.
        loadingLayout = (VancloudLoadingLayout) findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.listview);
        defaultMsgView = (TextView) findViewById(R.id.default_msg_tv);
        defaultImageView = (ImageView) findViewById(R.id.default_iv);

        titleTimeView = (TextView) findViewById(R.id.title_time_tv);
        // The empty-state image comes in two variants, one picked when PrfUtils reports a Chinese
        // locale and the other for every other language.
        if (PrfUtils.isChineseLanguage(this)) {
            defaultImageView.setImageResource(R.mipmap.icon_no_meeting_data);
        } else {
            defaultImageView.setImageResource(R.mipmap.icon_no_meeting_data_en);
        }
        gridView.setOnItemClickListener(this);
        headerAdapter = new MainHeaderAdapter(this, isJoin, isCall, isAppointment, isRecord, isRoom);
        meetingAdapter = new MainAdapter(this);
        meetingAdapter.setShowDateHeader(false);
        gridView.setAdapter(headerAdapter);
        listView.setAdapter(meetingAdapter);
        meetingAdapter.setClickListener(new MainAdapter.ClickTypeListener() {
            @Override
            public void onClickType(MainList mainList) {
                // Kept in a field so the room-check branch of dataLoaded can join the same meeting
                // later.
                zoomMeetingId = mainList.zoom_id;
                // appointment_user_id must be non-null or equals throws.
                // PreferencesManager.getUserId returns an empty string until saveBaseInfo has run,
                // so before that no real creator id matches.
                if (mainList.appointment_user_id.equals(PreferencesManager.getUserId(MainActivity.this))) {
                    isHost = true;
                    ZoomControler.getInstance(MainActivity.this).joinMeetingAsUser(zoomMeetingId, false);
                } else {
                    isHost = false;
                    ZoomControler.getInstance(MainActivity.this).joinMeetingAsUser(zoomMeetingId, false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position maps straight to the adapter item because no header view is added to
                // this list here.
                MainList mainList = meetingAdapter.getItem(position);
                Intent detailIntent = new Intent(MainActivity.this, AppointmentDetailActivity.class);
                detailIntent.putExtra("id", mainList.appointment_id);
                detailIntent.putExtra("type", "1");
                // Request code 100 is matched in onActivityResult, where a RESULT_OK answer
                // reloads the list.
                startActivityForResult(detailIntent, 100);
            }
        });
        // Only the create-try request is sent here. The appointment list is requested from
        // onResume, from the retry callback and once create-try has answered.
        loadingLayout.showLoadingView(listView, "", true);
        Api.createRoomcreatetry(this, CALLBACK_CREATE_TRY, this);
        // The retry action shows the spinner again and re-requests only the list, not create-try.
        loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
            @Override
            public void loadAgain() {
                loadingLayout.showLoadingView(listView, "", true);
                loadAppointmentList();
            }
        });
    }

    public void loadAppointmentList() {
        // Sends the list request with the fixed argument "0"; its answer reaches dataLoaded under
        // CALLBACK_APPOINTMENT_LIST.
        Api.getAppointmentlist(this, CALLBACK_APPOINTMENT_LIST, "0", this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tile type 0 opens join, 1 choose room, 2 appointment, 3 meeting write and 4 meeting
        // room; any other type does nothing.
        switch (headerAdapter.getItemAt(position).type) {
            case 0:
                startActivity(new Intent(this, JoinMeetingActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, ChooseMeetingRoomActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, AppointmentMeetingActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, MeetingWriteActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, MeetingRoomActivity.class));
                break;
        }
    }

    MainAdapter meetingAdapter;

    @Override
    public void dataLoaded(int id, NetworkPath path, RootData data) {
        loadingLayout.dismissLoadingView(listView);
        // Every answer hides the spinner first; when prehandleNetworkData returns false, the error
        // view replaces the list and none of the branches below runs.
        if (!ActivityUtils.prehandleNetworkData(this, this, id, path, data, true)) {
            loadingLayout.showErrorView(listView);
        } else {
            switch (id) {
                case CALLBACK_CREATE_TRY:
                    try{
                        // If data or first_use is missing, the exception is caught and firstUse
                        // keeps its earlier value, false on a first start.
                        firstUse = data.getJson().getJSONObject("data").getBoolean("first_use");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The list may have answered first: asked again, its empty state follows firstUse.
                    loadAppointmentList();
                    break;
                case CALLBACK_APPOINTMENT_LIST:
                    List<MainDataRows> rows = new ArrayList<MainDataRows>();
                    List<MainList> mainLists = new ArrayList<>();
                    try {
                        // If parsing fails, rows stays empty and the empty state is shown.
                        rows = JsonDataFactory
                                .getDataArray(MainDataRows.class, data.getJson().getJSONObject("data").getJSONArray("rows"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Flattens date rows into one list: two rows holding 2 and 1 meetings give 3
                    // entries in row order, each carrying its own row's date.
                    if (rows != null && rows.size() > 0) {
                        for (int i = 0; i < rows.size(); i++) {
                            List<MainList> meetings = null;
                            try {
                                // A JSONException while reading one row's list skips only that
                                // row; meetings already gathered from earlier rows stay in
                                // mainLists.
                                meetings = JsonDataFactory.getDataArray(MainList.class, rows.get(i).getJson().getJSONArray("list"));
                                if (meetings != null && meetings.size() > 0) {
                                    for (int k = 0; k < meetings.size(); k++) {
                                        // A fresh MainList is built so the row's date can be set;
                                        // only the fields copied below carry over from the parsed
                                        // meeting.
                                        MainList mainList = new MainList();
                                        mainList.date = rows.get(i).date;
                                        try {
                                            // cc_user_ids is turned back into JSON text, read by
                                            // Gson as a list of strings and joined by
                                            // TextUtil.listToString; on any failure attendees
                                            // stays unset and the meeting is still added.
                                            String ccUserIds = meetings.get(k).getJson().get("cc_user_ids").toString();
                                            List<String> userList = new Gson().fromJson(ccUserIds, new TypeToken<List<String>>() {
                                            }.getType());
                                            mainList.attendees = TextUtil.listToString(userList);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mainList.appointment_user_id = meetings.get(k).appointment_user_id;
                                        mainList.appointment_id = meetings.get(k).appointment_id;
                                        mainList.meeting_subject = meetings.get(k).meeting_subject;
                                        mainList.room_name = meetings.get(k).room_name;
                                        mainList.start_date = meetings.get(k).start_date;
                                        mainList.state = meetings.get(k).state;
                                        mainList.zoom_id = meetings.get(k).zoom_id;
                                        mainLists.add(mainList);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // mainLists is never null here; clearing before adding makes each answer
                    // replace the shown rows, so repeated loads do not pile up duplicates.
                    if (mainLists != null && mainLists.size() > 0) {
                        defaultLayout.setVisibility(View.GONE);
                        titleTimeView.setVisibility(View.VISIBLE);
                        meetingAdapter.clearData();
                        meetingAdapter.addAllData(mainLists);
                        meetingAdapter.notifyDataSetChanged();
                    } else {
                        defaultLayout.setVisibility(View.VISIBLE);
                        titleTimeView.setVisibility(View.GONE);
                        // The rows of an earlier load go too, so none stays beside the empty state.
                        meetingAdapter.clearData();
                        meetingAdapter.notifyDataSetChanged();
                        // firstUse true shows the no_pay_meeting text without the image; false
                        // shows the image without text.
                        if(firstUse){
                            defaultMsgView.setText(getResources().getString(R.string.no_pay_meeting));
                            defaultImageView.setVisibility(View.GONE);
                            defaultMsgView.setVisibility(View.VISIBLE);
                        }else{
                            defaultMsgView.setVisibility(View.GONE);
                            defaultImageView.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                // A result of false shows the invalid-room toast; true joins zoomMeetingId from
                // the last list click. A missing data or result field is caught, and then nothing
                // is shown or joined.
                case CALLBACK_CHECK_ROOM:
                    JSONObject json = data.getJson();
                    try {
                        JSONObject json1 = json.getJSONObject("data");
                        boolean aBoolean = json1.getBoolean("result");
                        if (!aBoolean) {
                            showToastRes(R.string.meeting_room_invalid);
                        } else {
                            if (isHost) {
                                ZoomControler.getInstance(this).joinMeetingAsUser(zoomMeetingId, false);
                            } else {
                                ZoomControler.getInstance(this).joinMeetingAsUser(zoomMeetingId, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * Holds the zoom id of the last clicked list entry; null until the adapter's click callback
     * has run.
     */
    String zoomMeetingId;
    ListView listView;
    VancloudLoadingLayout loadingLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    Api.getAppointmentlist(this, CALLBACK_APPOINTMENT_LIST, "0", this);
                }
                break;
            case 2000:
                if (resultCode == RESULT_OK) {
                    data.getBooleanExtra("backRefresh", false);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the controller's static instance and context, so the next getInstance builds a
        // new controller.
        ZoomControler.release();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list refreshes after any opened screen
        // closes. On a first start this request and the one sent after create-try both answer, and
        // each replaces the shown rows in full.
        Api.getAppointmentlist(this, CALLBACK_APPOINTMENT_LIST, "0", this);
    }
}
