package com.pelrotia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrotia.common.api.RootData;
import com.pelrotia.common.listener.ApplicationProxy;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.ui.MeetingReceiverActivity;

/**
 * Shared steps of the screens: checking a server answer, handing an order to payment, and ending
 * the ringing of an incoming meeting invite.
 */
public class ActivityUtils {
    /**
     * Request code under which the payment screen answers.
     */
    private static final int PAY_REQUEST_CODE = 200;

    /**
     * True for an answer whose code is 0. Otherwise false, after showing the server's message (or,
     * with no answer at all, that the server could not be reached) when showToast is set.
     */
    public static boolean prehandleNetworkData(Context context, HttpListener listener, int taskId,
                                               NetworkPath path, RootData rootData, boolean showToast) {
        if (rootData != null && rootData.getCode() == 0) {
            return true;
        }
        String msg = rootData == null ? context.getString(R.string.network_request_failed) : rootData.getMsg();
        if (showToast && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Hands the order to the payment screen, which answers under request code 200.
     */
    public static void startPayment(Activity activity, String orderId, String orderName, String amount,
                                    String orderType, int position) {
        Intent intent = new Intent("com.pelrotia.vancloud.intent.action.PayActivity");
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_name", orderName);
        intent.putExtra("amount", amount);
        intent.putExtra("order_type", orderType);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
    }

    /**
     * A screen of the app came to the front: the user is back in the app, so an open incoming
     * invite stops ringing.
     */
    public static void onActivityResumed(Context context) {
        closeIncomingInvites(context);
    }

    /**
     * The meeting SDK reported an event: a meeting is under way, so an open incoming invite is
     * closed and stops ringing.
     */
    public static void handleMeetingEvent(Context context) {
        closeIncomingInvites(context);
    }

    /**
     * Finishes the open invite screens; each one unbinds the ringing service as it finishes.
     */
    private static void closeIncomingInvites(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof ApplicationProxy) {
            ((ApplicationProxy) app).getAppManager().finishActivity(MeetingReceiverActivity.class);
        }
    }
}
