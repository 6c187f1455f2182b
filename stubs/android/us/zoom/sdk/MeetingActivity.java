package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Zoom meeting SDK's meeting screen (there is no conference engine here): it shows
 * the meeting it was opened for and whether its video is muted; leaveCall closes the screen.
 */
public class MeetingActivity extends Activity {
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setText(String.valueOf(getIntent().getStringExtra("urlAction")));
        setContentView(text);
    }

    public void muteVideo(boolean mute) {
        text.setText(getIntent().getStringExtra("urlAction") + (mute ? "\nvideo muted" : ""));
    }

    public void leaveCall() {
        finish();
    }
}
