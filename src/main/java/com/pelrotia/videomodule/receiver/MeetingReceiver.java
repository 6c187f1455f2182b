/*
 * Forwards a meeting broadcast to MeetingReceiverActivity. It copies the four string extras
 * user_icon, user_name, meetingId and user_id unchanged onto a new intent, and an absent extra is
 * passed on as null.
 */
package com.pelrotia.videomodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrotia.videomodule.ui.MeetingReceiverActivity;

public class MeetingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String user_icon = intent.getStringExtra("user_icon");
        String user_name = intent.getStringExtra("user_name");
        String meetingId = intent.getStringExtra("meetingId");
        String user_id = intent.getStringExtra("user_id");
        Intent activityIntent = new Intent(context, MeetingReceiverActivity.class);
        activityIntent.putExtra("user_icon", user_icon);
        activityIntent.putExtra("user_name", user_name);
        activityIntent.putExtra("meetingId", meetingId);
        activityIntent.putExtra("user_id", user_id);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }
}
