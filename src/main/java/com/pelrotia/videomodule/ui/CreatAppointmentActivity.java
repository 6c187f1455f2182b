/*
 * Drives the create and edit flow through shared state. rooms mirrors the grid, zoomId holds the
 * picked room, attendees holds the picked users, and ownRoom holds the booked room when editing.
 * initData wires the views and fills the fields, with defaults or from the detail JSON, then asks
 * for free rooms. That answer reaches dataLoaded under requestRooms, and showRooms rebuilds the
 * grid from it. The user picker's result replaces attendees in onActivityResult. save checks the
 * input and sends a create or an update under requestSave, and the screen finishes when dataLoaded
 * gets that answer. showAppointment must set ownRoom and zoomId before the first room answer
 * arrives, which initData ensures by calling findRooms last.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.Node;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.adapter.ChooseRoomAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.model.ChooseRoom;
import com.pelrotia.videomodule.util.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an appointment, or edits one when started with the extras "id", "jsonInfo" (the detail
 * response) and "userId" (its host). The user enters the subject and the span, picks attendees in
 * the user picker and one of the rooms free over the span; RESULT_OK once the server accepts.
 */
public class CreatAppointmentActivity extends BaseActivity implements HttpListener {
    /**
     * Network task id for the free-room list; dataLoaded branches on it.
     */
    private final int requestRooms = 1;
    /**
     * Network task id for the create or update call.
     */
    private final int requestSave = 2;
    /**
     * Activity request code for the user picker; it is matched in onActivityResult, not in
     * dataLoaded.
     */
    private final int requestUsers = 3;
    /**
     * One pattern both shows and parses the span, in the default locale and time zone; it keeps
     * minutes, not seconds.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private EditText subjectEdit;
    private EditText startEdit;
    private EditText endEdit;
    private TextView attendeesView;
    private ChooseRoomAdapter roomAdapter;
    /**
     * Must hold the same rows, in the same order, as the adapter, since grid positions index into
     * it; showRooms replaces both together.
     */
    private List<ChooseRoom> rooms = new ArrayList<>();
    /**
     * The booked room when editing: the free-room answer leaves it out, since the appointment
     * itself occupies it, so it is kept at the top of the list.
     */
    private ChooseRoom ownRoom;
    private ArrayList<Node> attendees = new ArrayList<>();
    /**
     * Empty or null means a new appointment; save uses it to choose between create and update.
     */
    private String appointmentId;
    /**
     * The picked room's id, or null when none is chosen; save refuses to send without it.
     */
    private String zoomId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creat_appointment;
    }

    @Override
    protected void initData() {
        super.initData();
        subjectEdit = (EditText) findViewById(R.id.subject_et);
        startEdit = (EditText) findViewById(R.id.start_et);
        endEdit = (EditText) findViewById(R.id.end_et);
        attendeesView = (TextView) findViewById(R.id.attendees_tv);
        GridView roomGrid = (GridView) findViewById(R.id.rooms_grid);
        roomAdapter = new ChooseRoomAdapter(this);
        roomGrid.setAdapter(roomAdapter);
        roomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for rooms because showRooms filled the adapter from that
                // same list.
                zoomId = rooms.get(position).zoom_id;
                roomAdapter.setSelectedPosition(position);
                roomAdapter.notifyDataSetChanged();
            }
        });
        attendeesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.pelrotia.vancloud.intent.action.GroupUserSelectActivity");
                intent.putExtra("SELECT_MODE", 2);
                startActivityForResult(intent, requestUsers);
            }
        });
        findViewById(R.id.find_rooms_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findRooms();
            }
        });
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(getString(R.string.module_save));
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        appointmentId = getIntent().getStringExtra("id");
        String jsonInfo = getIntent().getStringExtra("jsonInfo");
        // Edit mode needs both extras; with only one of them present, the screen creates a new
        // appointment.
        if (TextUtils.isEmpty(appointmentId) || TextUtils.isEmpty(jsonInfo)) {
            setTitleText(getString(R.string.module_create_appointment));
            // A new appointment starts at the next full hour and lasts one hour.
            Calendar start = Calendar.getInstance();
            // Only the minute is reset, so seconds stay, but the format drops them. At 14:37 this
            // gives 14:00, the add makes the start 15:00, and the end becomes 16:00.
            start.set(Calendar.MINUTE, 0);
            // Adding hours rolls the day over, so at 23:37 the start becomes 00:00 of the next
            // day.
            start.add(Calendar.HOUR_OF_DAY, 1);
            startEdit.setText(format.format(start.getTime()));
            start.add(Calendar.HOUR_OF_DAY, 1);
            endEdit.setText(format.format(start.getTime()));
        } else {
            setTitleText(getString(R.string.module_edit_appointment));
            // Fills the fields, ownRoom, zoomId and attendees before findRooms below reads the
            // span.
            showAppointment(jsonInfo, getIntent().getStringExtra("userId"));
        }
        // Runs in both modes, after the fields hold their first values, so the rooms match the
        // span shown.
        findRooms();
    }

    /**
     * Fills the fields from the detail response; the host is not listed among the attendees.
     */
    private void showAppointment(String jsonInfo, String hostId) {
        try {
            // A missing "data" or a required key throws JSONException; filling stops there and the
            // remaining fields keep what they had.
            JSONObject data = new JSONObject(jsonInfo).getJSONObject("data");
            subjectEdit.setText(data.getString("meeting_subject"));
            // start_date and end_date are read as millisecond timestamps.
            startEdit.setText(format.format(new Date(data.getLong("start_date"))));
            endEdit.setText(format.format(new Date(data.getLong("end_date"))));
            ownRoom = new ChooseRoom();
            ownRoom.zoom_id = data.getString("zoom_id");
            // With no room_name in the answer, the grid shows the zoom id instead.
            ownRoom.room_name = data.optString("room_name", ownRoom.zoom_id);
            // Preselects the booked room, so saving without touching the grid keeps it.
            zoomId = ownRoom.zoom_id;
            JSONArray ccUsers = data.optJSONArray("cc_users");
            // With no cc_users array the loop never runs and the attendee list stays empty.
            for (int i = 0; ccUsers != null && i < ccUsers.length(); i++) {
                JSONObject user = ccUsers.getJSONObject(i);
                // Skips the host; with a null hostId, equals never matches, so no one is skipped.
                if (!user.getString("cc_user_id").equals(hostId)) {
                    Node node = new Node();
                    node.setIsUser(true);
                    node.setId(user.getString("cc_user_id"));
                    node.setName(user.optString("cc_user_name"));
                    node.setPhoto(user.optString("logo"));
                    attendees.add(node);
                }
            }
            showAttendees();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showAttendees() {
        List<String> names = new ArrayList<>();
        for (Node node : attendees) {
            names.add(node.getName());
        }
        // The placeholder text shows when no one is picked.
        attendeesView.setText(names.isEmpty() ? getString(R.string.module_choose_attendees)
                : TextUtils.join(", ", names));
    }

    /**
     * The span as start and end milliseconds, or null (with a toast) when a field does not parse.
     */
    private long[] readSpan() {
        try {
            // Either field failing to parse ends in the catch. SimpleDateFormat is lenient by
            // default, so an out-of-range minute such as 10:75 parses and rolls over to 11:15.
            return new long[]{format.parse(startEdit.getText().toString().trim()).getTime(),
                    format.parse(endEdit.getText().toString().trim()).getTime()};
        } catch (ParseException e) {
            showToastRes(R.string.module_time_format_error);
            return null;
        }
    }

    private void findRooms() {
        long[] span = readSpan();
        if (span != null) {
            // The millisecond values go out as decimal strings; a span that fails to parse sends
            // nothing, and readSpan has already shown the toast.
            Api.getAbleChoiceRooms(this, requestRooms, "" + span[0], "" + span[1], this);
        }
    }

    private void save() {
        String subject = subjectEdit.getText().toString().trim();
        // Checks run in order: subject, room, then span. Each failure shows its toast and returns
        // before the progress dialog opens.
        if (TextUtils.isEmpty(subject)) {
            showToastRes(R.string.module_please_input_subject);
            return;
        }
        if (TextUtils.isEmpty(zoomId)) {
            showToastRes(R.string.module_please_choose_room);
            return;
        }
        long[] span = readSpan();
        if (span == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Node node : attendees) {
            ids.add(node.getId());
        }
        String ccUserIds = TextUtil.listToString(ids);
        // Not cancelable; dataLoaded dismisses it when the answer arrives.
        showProgressDialog(this, getString(R.string.loading), false);
        if (TextUtils.isEmpty(appointmentId)) {
            Api.createAppointment(this, requestSave, subject, zoomId, "" + span[0], "" + span[1], ccUserIds, this);
        } else {
            Api.updateAppointment(this, requestSave, appointmentId, subject, zoomId, "" + span[0], "" + span[1],
                    ccUserIds, this);
        }
    }

    /**
     * Shows the free rooms (with the booked one when editing); the chosen room stays chosen when
     * it is still listed.
     */
    private void showRooms(List<ChooseRoom> free) {
        // Copies the answer, so later changes to rooms never touch the parsed list.
        rooms = new ArrayList<>(free);
        // The booked room is added at the top only when the answer does not already list it, so it
        // never appears twice.
        if (ownRoom != null && indexOf(ownRoom.zoom_id) < 0) {
            rooms.add(0, ownRoom);
        }
        int selected = indexOf(zoomId);
        // The picked room is dropped when the new span no longer lists it. If room B was picked
        // and the span changes so B is busy, zoomId becomes null and save asks for a room again.
        if (selected < 0) {
            zoomId = null;
        }
        roomAdapter.clearData();
        roomAdapter.addAllData(rooms);
        // -1 is passed through when nothing is picked.
        roomAdapter.setSelectedPosition(selected);
        roomAdapter.notifyDataSetChanged();
    }

    private int indexOf(String id) {
        for (int i = 0; i < rooms.size(); i++) {
            // TextUtils.equals accepts nulls, so indexOf(null) matches only a room whose zoom_id
            // is null.
            if (TextUtils.equals(rooms.get(i).zoom_id, id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one returning no data, leaves the current attendees unchanged.
        if (requestCode == requestUsers && resultCode == RESULT_OK && data != null) {
            ArrayList<Node> selected = data.getParcelableArrayListExtra("select");
            // The returned selection replaces the list rather than adding to it; a null list
            // leaves no attendees.
            attendees = new ArrayList<>();
            if (selected != null) {
                for (Node node : selected) {
                    // Only user nodes are kept; other nodes in the selection are dropped.
                    if (node.isUser()) {
                        attendees.add(node);
                    }
                }
            }
            showAttendees();
        }
        // Every request code still reaches the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dataLoaded(int taskId, NetworkPath path, RootData root) {
        // Dismissed first for every answer, so a save that fails prehandling does not leave the
        // dialog open.
        dismissProgressDialog();
        // When ActivityUtils.prehandleNetworkData returns false, the answer is not read further.
        if (!ActivityUtils.prehandleNetworkData(this, this, taskId, path, root, true)) {
            return;
        }
        if (taskId == requestRooms) {
            try {
                // A missing data or rows key throws JSONException, and the grid keeps its previous
                // rooms.
                showRooms(JsonDataFactory.getDataArray(ChooseRoom.class,
                        root.getJson().getJSONObject("data").getJSONArray("rows")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (taskId == requestSave) {
            // The caller sees RESULT_OK only after the server accepted the create or update.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * This screen reads its answers in dataLoaded; this callback does nothing.
     */
    @Override
    public void onResponse(Object response) {
    }

    /**
     * Does nothing here; any failure handling happens through dataLoaded and prehandleNetworkData.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
