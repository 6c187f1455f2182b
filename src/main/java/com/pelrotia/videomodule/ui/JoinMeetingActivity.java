/*
 * Lets the user join a meeting by number. The typed number is checked for length on the device,
 * verified through Api.joinMeeting, and, when data.result is true, joined with the voice and video
 * checkbox choices. Joined numbers are kept newest first as a comma-separated preference string
 * under "history"; loadHistory splits it for a drop-down popup that fills the input, and
 * saveHistory puts each joined number at the front. onCreate binds the join button, while initData
 * sets up the other views and the history.
 */
package com.pelrotia.videomodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.adapter.MeetingNumAdapter;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class JoinMeetingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpListener {

    EditText meetingIdInput;
    CheckBox voiceCheck, videoCheck;
    TextView nameText;
    ImageButton numButton;
    PopupWindow historyPopup;
    /**
     * Preference key of the comma-separated history string, newest number first.
     */
    private final String historyKey = "history";
    /**
     * Cap on the number of entries saveHistory keeps.
     */
    private final int maxHistory  = 3;
    private final int requestJoin = 1000;
    List<String> historyList;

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
        return R.layout.activity_join_meeting;
    }


    @Override
    protected void initData() {
        setTitleText(getString(R.string.join_meeting));
        getRightTextView().setVisibility(View.GONE);
        meetingIdInput = (EditText) findViewById(R.id.et_meeting_id);
        voiceCheck = (CheckBox) findViewById(R.id.cb_voice);
        videoCheck = (CheckBox) findViewById(R.id.cb_video);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setText(PreferencesManager.getUserName(this));
        numButton = (ImageButton) findViewById(R.id.imb_num);
        numButton.setOnClickListener(this);
        loadHistory();
        // Splitting an empty preference yields a single empty string, so one blank entry means
        // there is no history and the popup button is hidden.
        if (historyList.size() == 1 && TextUtils.isEmpty(historyList.get(0))){
            numButton.setVisibility(View.GONE);
        }else {
            numButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadHistory(){
        // Arrays.asList returns a fixed-size list backed by the split array; it is loaded only
        // here, so numbers saved later in this session do not appear in the popup.
        historyList = Arrays.asList(PreferencesManager.getString(this, historyKey, "").split(","));
    }

    // Puts the new meeting number first and keeps at most maxHistory entries.
    private void saveHistory(String meetingNumber) {
        String raw = PreferencesManager.getString(this, historyKey, "");
        String[] savedNumbers = raw.split(",");
        StringBuilder history = new StringBuilder();
        // Raw "a,b,c," splits to [a,b,c] because trailing empty strings are dropped, so it reaches
        // the cap and becomes "new,a,b,"; raw "a," is under the cap and becomes "new,a,".
        if (savedNumbers.length >= maxHistory) {
            history.append(meetingNumber).append(",");
            for (int i = 0; i < maxHistory - 1; i++) {
                history.append(savedNumbers[i]).append(",");
            }
        } else {
            history.append(meetingNumber).append(",");
            history.append(raw);
        }
        PreferencesManager.putString(this, historyKey, history.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The join button is bound here after super.onCreate, while imb_num is bound in initData.
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.btn_login_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_id) {
            String meetingNumber = meetingIdInput.getText().toString();
            // Numbers shorter than 8 characters are rejected here; the server verifies the number
            // before the join.
            if (meetingNumber.length() < 8){
                showToastRes(R.string.please_input_meeting_num);
                return;
            }
            // The actual join waits for the server reply, which dataLoaded handles under
            // requestJoin.
            Api.joinMeeting(this, requestJoin, meetingNumber, this);

        }
        if (view.getId() == R.id.imb_num) {
            showHistoryPopup(meetingIdInput);
            // The arrow points up while the popup is open, and the dismiss listener sets it back
            // down.
            numButton.setImageResource(R.drawable.icon_arrow_up2);
        }
    }
    private void showHistoryPopup(View anchor) {
        // The popup and its adapter are built once and reused, so the list always shows the
        // historyList loaded at startup.
        if (historyPopup != null) {
            historyPopup.showAsDropDown(anchor);
        } else {
            View popupView = View.inflate(this, R.layout.view_meeting_num, null);
            ListView list = (ListView) popupView.findViewById(R.id.lv);
            list.setAdapter(new MeetingNumAdapter(this, historyList, R.layout.item_meeting_num));
            list.setOnItemClickListener(this);
            // Being focusable and outside-touchable with a background drawable lets a tap outside
            // the popup dismiss it.
            historyPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            historyPopup.setOutsideTouchable(true);
            historyPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
            historyPopup.showAsDropDown(anchor);
            historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    numButton.setImageResource(R.drawable.icon_arrow_down);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        historyPopup.dismiss();
        // position indexes historyList directly because the adapter was built from that same list.
        meetingIdInput.setText(historyList.get(position));
    }
    @Override
    public void dataLoaded(int requestId, NetworkPath path, RootData root) {
        // A rejected response stops here without any further handling in this method.
        if (!ActivityUtils.prehandleNetworkData(this, this, requestId, path, root, true)) {
            return;
        }
        switch (requestId) {
            case requestJoin:
                JSONObject json = root.getJson();
                try {
                    boolean result = json.getJSONObject("data").getBoolean("result");
                    if (!result) {
                        showToastRes(R.string.meeting_room_invalid);
                        return;
                    }
                    // joinMeeting reads the input again, so if the text changed between the
                    // request and the reply, the new text is what gets joined.
                    joinMeeting();
                } catch (Exception e) {

                }
                break;
            default:
                break;

        }
    }

    private void joinMeeting() {
        String meetingNumber = meetingIdInput.getText().toString();
        // Both flags are negated again when passed on, so the call gets audio on when voice is
        // checked and the video checkbox state twice.
        boolean noAudio = !voiceCheck.isChecked(), noVideo = !videoCheck.isChecked();
        // The earlier length check in onClick normally prevents an empty number here, unless the
        // field was cleared while the reply was pending.
        if (meetingNumber.length() == 0) {
            Toast.makeText(this, "You need to enter a meeting number which you want to join.", Toast.LENGTH_LONG).show();
        } else {
            // History is saved before the join call, and only for numbers the server accepted.
            saveHistory(meetingIdInput.getText().toString());
            ZoomControler.getInstance(this).joinMeetingAsUserWithOptions(meetingNumber, !noAudio, !noVideo, !noVideo);
        }
    }

}
