/*
 * Lists the meeting rooms fetched from the server and lets the user rename one, add a meeting, or
 * renew the time of checked rooms. Network calls go through Api with a task id, and every answer
 * comes back in dataLoaded, which either fills the adapter (listRequestCode) or applies a rename
 * (updateRequestCode). A rename relies on shared state: onViewClick stores the tapped room in
 * selectedRoom, the dialog stores the typed name in meetingName, and both are read when the update
 * answer arrives. Returning from the add or renew screens with RESULT_OK reloads the list.
 */
package com.pelrotia.videomodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.view.AlertDialog;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.adapter.MeetingRoomAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.model.MeetingRoom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeetingRoomActivity extends BaseActivity implements View.OnClickListener, HttpListener,MeetingRoomAdapter.OnViewClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting_room;
    }
    /**
     * These are final ints with constant initializers, so they are compile-time constants and can
     * serve as switch case labels. The first two are activity request codes; listRequestCode and
     * updateRequestCode are network task ids.
     */
    private final int addMeetingRequestCode = 100;
    private final int renewRoomRequestCode = 101;
    /**
     * Used both as the edit box width in ems and as the hard limit on the name's character count.
     */
    private final int maxNameLength = 6;
    private final int listRequestCode = 1000;
    private final int updateRequestCode = 1001;

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        showMessage((String) response);
    }

    ListView listView;
    MeetingRoomAdapter adapter;
    List<MeetingRoom> rooms;
    private VancloudLoadingLayout loadingLayout;
    /**
     * Holds the same object the adapter shows, so changing its room_name and notifying the adapter
     * redraws that row.
     */
    MeetingRoom selectedRoom;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_meeting) {
            startActivityForResult(new Intent(this, AddMeetingRommActivity.class), addMeetingRequestCode);
        }
        if (id == R.id.tv_renew) {
            ArrayList<MeetingRoom> checkedRooms = adapter.getCheckedRooms();
            // With nothing checked, the user only gets a toast and no screen opens.
            if (checkedRooms.size() == 0) {
                showToastRes(R.string.please_choose_meeting_room);
            } else {
                Intent intent = new Intent(this, RenewRoomTimeActivity.class);
                intent.putParcelableArrayListExtra("rooms", checkedRooms);
                startActivityForResult(intent, renewRoomRequestCode);
            }
        }

    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.meeting_room));
        getRightTextView().setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv);
        // Starts with no items; the first list answer supplies them through setItems.
        adapter = new MeetingRoomAdapter(this, null, R.layout.item_meeting_room);
        adapter.setOnViewClickListener(this);
        adapter.setShowIconButton(true);
        listView.setAdapter(adapter);
        findViewById(R.id.tv_add_meeting).setOnClickListener(this);
        findViewById(R.id.tv_renew).setOnClickListener(this);
        loadingLayout = (VancloudLoadingLayout) findViewById(R.id.loading);
        loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
            @Override
            public void loadAgain() {
                loadRooms();
            }
        });

        loadRooms();
    }

    // 加载会议室列表
    public void loadRooms() {
        loadingLayout.showLoadingView(listView, "", true);
        Api.getMeetingList(this,listRequestCode,this,true);
    }

    @Override
    public void dataLoaded(int taskId, NetworkPath path, RootData root) {
        loadingLayout.dismissLoadingView(listView);
        // When prehandling rejects an answer, only a failed list load swaps in the error view with
        // its retry. A failed rename leaves the screen as it is.
        if (!ActivityUtils.prehandleNetworkData(this, this, taskId, path, root, true)) {
            if (taskId==listRequestCode){
                loadingLayout.showErrorView(listView);
            }
            return;
        }
        switch (taskId) {
            case listRequestCode:
                JSONObject json = root.getJson();
                try {
                    // Rows are read from data.rows. A parse failure is swallowed, and the adapter
                    // keeps its previous items.
                    rooms =JsonDataFactory.getDataArray(MeetingRoom.class,json.getJSONObject("data").getJSONArray("rows"));
                    adapter.setItems(rooms);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItems().size()==0){
                        loadingLayout.showEmptyView(listView,getString(R.string.video_no_list_data),true,true);
                    }
                } catch (Exception e) {

                }
              break;
            case updateRequestCode:
                // For example, renaming a room to "Lobby" stores "Lobby" in meetingName. On
                // success that text is copied into the tapped room, and the row refreshes without
                // reloading the list.
                selectedRoom.room_name = meetingName;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void showMessage(String message) {
    }
    // 更新名称
    public void showEditDialog(String content,String title,final String id){
        AlertDialog dialog = new AlertDialog(this).builder().setTitle(title);
        final EditText editText = dialog.getEditText();
        editText.setMaxEms(maxNameLength);
        editText.setText(content);
        editText.setSelection(content.length());
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingName = editText.getText().toString();
                // setMaxEms does not limit typing, so the length is checked here. A 7-character
                // name shows a toast and sends nothing, while 6 or fewer characters sends the
                // update.
                if (meetingName.length()>maxNameLength){
                    showToastRes(R.string.meeting_name_is_too_long);
                }else {
                    Api.update(MeetingRoomActivity.this,updateRequestCode,id,meetingName,MeetingRoomActivity.this);
                }

            }
        }).setNegativeButton(getString(R.string.meeting_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
    String meetingName;
    @Override
    public void onViewClick(View v, final MeetingRoom room) {
         selectedRoom = room;
         // The room's zoom_id, not its name, identifies the room to the update call.
         showEditDialog(room.room_name,getString(R.string.please_input_meeting_name),room.zoom_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Both child screens trigger a fresh list load only when they report RESULT_OK; other
       // request codes go to the base class.
       switch (requestCode){
           case  addMeetingRequestCode:
               if (resultCode==Activity.RESULT_OK){
                   loadRooms();
               }
               break;
           case renewRoomRequestCode:
               if (resultCode==Activity.RESULT_OK){
                   loadRooms();
               }
               break;
           default:
               super.onActivityResult(requestCode, resultCode, data);
       }
    }
}
