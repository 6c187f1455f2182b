/*
 * Lists meeting rooms with a count of available ones and lets the user start a meeting in a room.
 * Tapping a room whose state is neither "proceed" nor "invalid" stores its zoom_id and opens a
 * user picker through an intent action under request code 100. When the picker returns, hasPass
 * joins straight away; otherwise the chosen user nodes become a comma-separated id string that is
 * pushed with "start", and an accepted push opens a dialog whose button joins. dataLoaded routes
 * replies by request code, and the rooms list it stores is the one onItemClick indexes.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.Node;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.view.AlertDialog;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.adapter.ChooseMeetingRoomAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.model.MeetingRoom;
import com.pelrotia.videomodule.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseMeetingRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpListener {

    TextView countText;
    ListView listView;
    VancloudLoadingLayout loadingLayout;
    ChooseMeetingRoomAdapter roomAdapter;

    /**
     * Request codes for Api calls, routed on in dataLoaded; they are kept apart from the activity
     * request code 100 used for the picker.
     */
    private final int requestRooms = 1000;
    private final int requestPush = 1001;
    private final int requestJoin = 1002;
    /**
     * Set in onItemClick and read later by onActivityResult, the push dialog and the join branch.
     */
    String zoomId;
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_meeting_room;
    }


    private void startUserSelect() {
        // The picker is reached by an action string, so startActivityForResult throws
        // ActivityNotFoundException if no activity handles this action.
        Intent intent = new Intent("com.pelrotia.vancloud.intent.action.GroupUserSelectActivity");
        intent.putExtra("SELECT_MODE", 2);
        intent.putExtra("HAS_PASS", true);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.choose_meeting_room));
        getRightTextView().setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_content);
        roomAdapter = new ChooseMeetingRoomAdapter(this, null, R.layout.item_meeting_state_room);
        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(this);
        loadingLayout = (VancloudLoadingLayout) findViewById(R.id.loading);
        countText = (TextView) findViewById(R.id.tv_count);
        // The first load starts here, and the retry callback reuses loadRooms.
        loadRooms();
        loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
            @Override
            public void 		loadAgain() {
                loadRooms();
            }
        });
    }

    public void loadRooms() {
        loadingLayout.showLoadingView(listView, "", true);
        Api.getMeetingList(this, requestRooms, this, false);
    }

    /**
     * Indexed by list position in onItemClick, so it must stay the same list that is given to the
     * adapter.
     */
    List<MeetingRoom> rooms;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // data is read with no null check, on the expectation that a RESULT_OK from the
                // picker carries an Intent.
                boolean hasPass = data.getBooleanExtra("hasPass", false);
                if (hasPass){
                    ZoomControler.getInstance(this).joinMeetingAsUser(zoomId, true);
                }else {
                    ArrayList<Node> selectedNodes = null;
                    ArrayList<Node> desplayNodes = null;
                    selectedNodes = data.getParcelableArrayListExtra("select");
                    desplayNodes = data.getParcelableArrayListExtra("desplayNodes");
                    // An empty id string means no users were picked, so nothing is pushed.
                    String userIds = buildUserIds(selectedNodes);
                    if (TextUtils.isEmpty(userIds)) {
                        return;
                    }
                    // The push uses the stored zoomId, and its reply reaches dataLoaded as
                    // requestPush.
                    Api.push(this, requestPush, zoomId, userIds, "start", "", this);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends the id and a comma for each user node and skips the others, then drops the trailing
     * comma: user 7, a group, user 9 give "7,9". With no user nodes "" is returned, which also
     * avoids deleteCharAt(-1).
     */
    private String buildUserIds(List<Node> nodes) {
        StringBuilder userIds = new StringBuilder();
        for (Node node : nodes) {
            if (node.isUser()) {
                userIds.append(node.getId());
                userIds.append(",");
            }
        }
        if (TextUtils.isEmpty(userIds.toString())) {
            return "";
        }

        userIds.deleteCharAt(userIds.length() - 1);
        return userIds.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MeetingRoom room = rooms.get(position);
        // A room in state "proceed" ignores the tap, "invalid" shows the overdue toast, and any
        // other state opens the picker; zoomId is stored in both non-proceed cases.
        if (!TextUtils.equals(room.state, "proceed")) {
            zoomId = room.zoom_id;
            if ("invalid".equals(room.state)) {
                showToast(getString(R.string.meeting_room_overdue));
            } else {
                startUserSelect();
            }
        }

    }

    @Override
    public void dataLoaded(int requestId, NetworkPath path, RootData root) {
        loadingLayout.dismissLoadingView(listView);
        if (!ActivityUtils.prehandleNetworkData(this, this, requestId, path, root, true)) {
            // Only a failed room load shows the error view; failed push or join replies just
            // return.
            if (requestId == requestRooms) {
                loadingLayout.showErrorView(listView);
            }
            return;
        }

        switch (requestId) {
            case requestRooms:
                JSONObject json = root.getJson();
                String available = null;
                try {
                    json = json.getJSONObject("data");
                    available = json.getString("count");
                    // The count is shown before the rows are parsed, so a bad rows array still
                    // leaves the count on screen.
                    TextUtil.setLabelText(getString(R.string.available_room), countText, available);
                    rooms = JsonDataFactory.getDataArray(MeetingRoom.class, json.getJSONArray("rows"));
                    roomAdapter.setItems(rooms);
                    roomAdapter.notifyDataSetChanged();
                    // An empty rows array switches to the empty view, while parse errors are only
                    // printed.
                    if (roomAdapter.getItems().size() == 0){
                        loadingLayout.showEmptyView(listView, getString(R.string.video_no_list_data), true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case requestPush:
                // Any accepted push reply opens the dialog; its body is not read.
                showPushDialog();
                break;
            case requestJoin:
                json = root.getJson();
                try {
                    boolean result = json.getJSONObject("data").getBoolean("result");
                    if (!result) {
                        showToastRes(R.string.meeting_room_invalid);
                        return;
                    }
                    ZoomControler.getInstance(this).joinMeetingAsUser(zoomId, true);
                } catch (Exception e) {
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.onActivityResumed(this);
    }


    private void showPushDialog() {
        AlertDialog dialog = new AlertDialog(this).builder();
        // The dialog has only a positive button, and confirming joins the stored zoomId with true
        // as the second argument.
        dialog.setMsg(getString(R.string.push_ok)).setPositiveButton(getString(R.string.ok_join_meeting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomControler.getInstance(ChooseMeetingRoomActivity.this).joinMeetingAsUser(zoomId, true);
            }
        }).showDialog();
    }
}
