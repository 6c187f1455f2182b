package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Zoom meeting SDK's meeting screen (there is no conference engine here): it shows
 * the meeting it was opened for; muteVideo only records the state, leaveCall closes the screen.
 */
public class MeetingActivity extends Activity {
    private boolean videoMuted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getStringExtra("urlAction")));
        setContentView(text);
    }

    public void muteVideo(boolean mute) {
        videoMuted = mute;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void leaveCall() {
        finish();
    }
}
