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
        Intent intent1 = new Intent(context, MeetingReceiverActivity.class);
        intent1.putExtra("user_icon", user_icon);
        intent1.putExtra("user_name", user_name);
        intent1.putExtra("meetingId", meetingId);
        intent1.putExtra("user_id", user_id);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }
}
