/*
 * Extends the SDK meeting screen with two delayed checks run through a main-thread Handler. Five
 * seconds after creation it reads the "urlAction" extra, and if that extra's no_driving_mode query
 * parameter is non-empty, it stops audio and mutes video. At ten seconds, if the conference is
 * still not connected, it shows an error dialog whose OK button leaves the call. Pending checks
 * are dropped in onDestroy, and each configuration change clears the window's fullscreen flag.
 */
package com.pelrotia.videomodule.ui;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.pelrotia.common.view.AlertDialog;
import com.pelrotia.videomodule.R;
import com.zipow.videobox.confapp.ConfMgr;

import us.zoom.sdk.MeetingActivity;

public class VanMeetingActivity extends MeetingActivity {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String urlAction = getIntent().getStringExtra("urlAction");
                    if (!TextUtils.isEmpty(urlAction)) {
                        Uri data = Uri.parse(urlAction);
                        String no_driving_mode = data.getQueryParameter("no_driving_mode");
                        // Both checks test the same parameter, so audio is stopped and video muted
                        // together or neither happens.
                        if (!TextUtils.isEmpty(data.getQueryParameter("no_driving_mode"))) {
                            ConfMgr.getInstance().getAudioObj().stopAudio();
                        }
                        if (!TextUtils.isEmpty(no_driving_mode)) {
                            muteVideo(true);
                        }
                    }
                    break;
                case 2:
                    // Runs only once at ten seconds; a conference that connects later is not
                    // checked again.
                    if (!ConfMgr.getInstance().isConfConnected()) {
                        showErrorDialog();

                    }
                    break;
            }
        }
    };

    final void showErrorDialog() {
        AlertDialog dialog = new AlertDialog(VanMeetingActivity.this).builder();
        dialog.setTitle(getString(R.string.title_tip));
        dialog.setMsg(getString(R.string.lable_meeting_tip_error));
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the call when the user confirms.
                leaveCall();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Message 1 runs at 5000 ms and message 2 at 10000 ms after creation.
        handler.sendEmptyMessageDelayed(1, 5000);
        handler.sendEmptyMessageDelayed(2, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A meeting left before the checks ran gets neither of them.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super, so the fullscreen flag ends up cleared whatever the superclass set for
        // the new configuration.
        clearFullscreen();
    }

    // Clears FLAG_FULLSCREEN (value ~FLAG_FULLSCREEN under the FLAG_FULLSCREEN mask)
    private void clearFullscreen() {
        getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
