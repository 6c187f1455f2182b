/*
 * When the broadcast arrives, it ends the activity it was registered on with RESULT_OK.
 */
package com.pelrotia.videomodule.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The cast requires the receiving context to be an Activity, as it is when an activity
		// registers this receiver itself.
		Activity activity = ((Activity)context);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
