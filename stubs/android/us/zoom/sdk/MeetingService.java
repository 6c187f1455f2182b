package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Zoom meeting SDK's meeting service (the SDK and its service are not available
 * here). A join opens the app's meeting screen (action JOIN_MEETING) with a "urlAction" extra that
 * carries the number, the name and the options, and reports the event to the listeners.
 */
public class MeetingService {
    public static final String ACTION_JOIN_MEETING = "us.zoom.sdk.action.JOIN_MEETING";
    /** Event reported to the listeners when a meeting screen was opened for a join. */
    public static final int MEETING_EVENT_JOIN = 1;

    private final List<MeetingServiceListener> listeners = new ArrayList<>();

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int joinMeeting(Context context, String meetingNo, String name, String password,
                           MeetingOptions opts) {
        Uri.Builder url = new Uri.Builder().scheme("zoomus").authority("join")
                .appendQueryParameter("confno", meetingNo)
                .appendQueryParameter("uname", name);
        if (password != null && password.length() > 0) {
            url.appendQueryParameter("pwd", password);
        }
        if (opts != null && opts.no_driving_mode) {
            url.appendQueryParameter("no_driving_mode", "true");
        }
        if (opts != null && opts.no_disconnect_audio) {
            url.appendQueryParameter("no_disconnect_audio", "true");
        }
        if (opts != null && opts.no_video) {
            url.appendQueryParameter("no_video", "true");
        }
        Intent intent = new Intent(ACTION_JOIN_MEETING);
        intent.setPackage(context.getPackageName());
        intent.putExtra("urlAction", url.build().toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingEvent(MEETING_EVENT_JOIN, 0, 0);
        }
        return 0;
    }
}
