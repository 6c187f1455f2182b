/*
 * Builds every meeting-server request the same way. Each public method passes its task id, a path
 * constant and alternating key/value strings to send. Send adds the stored user id and tenant id,
 * turns the path into a full URL and queues the request on the application's single
 * NetworkManager. Since every answer reaches the same dataLoaded, a caller tells its requests
 * apart only by the task id it chose. The context's application context must be
 * VancloudApplication, or the cast in send throws ClassCastException.
 */
package com.pelrotia.videomodule.api;

import android.content.Context;

import com.pelrotia.common.network.ApiUtils;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.vancloud.VancloudApplication;
import com.pelrotia.videomodule.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The meeting server's calls: each sends the values it is given, with the stored user and tenant,
 * to its path in {@link ApiContancts}; the answer comes back to the listener's dataLoaded under
 * the given task id.
 */
public class Api {

    /**
     * No values of its own: the server gets only the user and tenant ids.
     */
    public static void createRoomcreatetry(Context context, int taskId, HttpListener listener) {
        send(context, taskId, ApiContancts.URL_ROOM_CREATETRY, listener);
    }

    /**
     * type "0": today's appointments, "1": every upcoming one.
     */
    public static void getAppointmentlist(Context context, int taskId, String type, HttpListener listener) {
        // The type goes to the server as the string given, so callers pass "0" or "1" rather than
        // a number.
        send(context, taskId, ApiContancts.URL_APPOINTMENT_LIST, listener, "type", type);
    }

    public static void getAppointmentdetail(Context context, int taskId, String appointmentId, HttpListener listener) {
        send(context, taskId, ApiContancts.URL_APPOINTMENT_DETAIL, listener, "appointment_id", appointmentId);
    }

    public static void cancleAppointment(Context context, int taskId, String appointmentId, HttpListener listener) {
        send(context, taskId, ApiContancts.URL_APPOINTMENT_CANCLE, listener, "appointment_id", appointmentId);
    }

    /**
     * type "1": the invitation text for SMS, "0": for WeChat.
     */
    public static void getMessage(Context context, int taskId, String type, String appointmentId, HttpListener listener) {
        // Two pairs are sent: type, then appointment_id.
        send(context, taskId, ApiContancts.URL_APPOINTMENT_MESSAGE, listener, "type", type, "appointment_id", appointmentId);
    }

    /**
     * Ended meetings from the cursor nextId ("0" = first page); the answer's nextid is the next cursor.
     */
    public static void getAppointmentrecode(Context context, int taskId, String type, String nextId, HttpListener listener) {
        // The cursor travels under the short key "s", not under "nextid".
        send(context, taskId, ApiContancts.URL_APPOINTMENT_RECORD, listener, "type", type, "s", nextId);
    }

    /**
     * manage true: the "my rooms" list; false: the busy-rooms list.
     */
    public static void getMeetingList(Context context, int taskId, HttpListener listener, boolean manage) {
        // The boolean is sent as the string "1" or "0".
        send(context, taskId, ApiContancts.LIST, listener, "manage", manage ? "1" : "0");
    }

    public static void push(Context context, int taskId, String zoomId, String userIds, String type,
                            String appointmentId, HttpListener listener) {
        // userIds is sent as one string, so joining several ids is the caller's job.
        send(context, taskId, ApiContancts.PUSH, listener, "zoom_id", zoomId, "user_ids", userIds, "type", type,
                "appointment_id", appointmentId);
    }

    /**
     * Asks whether the meeting number belongs to a valid room (data.result).
     */
    public static void joinMeeting(Context context, int taskId, String meetingNo, HttpListener listener) {
        send(context, taskId, ApiContancts.VERIFY, listener, "zoom_id", meetingNo);
    }

    public static void update(Context context, int taskId, String zoomId, String roomName, HttpListener listener) {
        // Sends the new room name for the room with this zoom id.
        send(context, taskId, ApiContancts.UPDATE, listener, "zoom_id", zoomId, "room_name", roomName);
    }

    /**
     * date: the day's midnight in milliseconds.
     */
    public static void getRoomappointmentlist(Context context, int taskId, String date, HttpListener listener) {
        send(context, taskId, ApiContancts.URL_ROOM_APPOINTMENTLIST, listener, "date", date);
    }

    public static void price(Context context, int taskId, HttpListener listener) {
        send(context, taskId, ApiContancts.PRICE, listener);
    }

    public static void buy(Context context, int taskId, String price, String count, String months, String total,
                           HttpListener listener) {
        // Price, count, months and total are passed through as strings, and no arithmetic is
        // checked here.
        send(context, taskId, ApiContancts.BUY, listener, "price", price, "count", count, "months", months,
                "total", total);
    }

    public static void renewMeetingRoom(Context context, int taskId, int count, String price, String roomNames,
                                        String zoomIds, String months, String total, HttpListener listener) {
        // count is the only int parameter; String.valueOf turns it into text, so 3 is sent as "3".
        send(context, taskId, ApiContancts.RENEW, listener, "count", String.valueOf(count), "price", price,
                "room_names", roomNames, "zoom_ids", zoomIds, "months", months, "total", total);
    }

    /**
     * Rooms free over the span (data.rows of zoom_id, room_name).
     */
    public static void getAbleChoiceRooms(Context context, int taskId, String startMillis, String endMillis,
                                          HttpListener listener) {
        // Both ends are millisecond timestamps in decimal text, as produced by
        // CreatAppointmentActivity.
        send(context, taskId, ApiContancts.URL_ROOM_ABLECHOICE, listener, "start_date", startMillis,
                "end_date", endMillis);
    }

    /**
     * ccUserIds: comma-joined user ids. The answer holds data.appointment_id.
     */
    public static void createAppointment(Context context, int taskId, String subject, String zoomId,
                                         String startMillis, String endMillis, String ccUserIds,
                                         HttpListener listener) {
        // Every parameter becomes one key; a null one is still sent, as an empty value.
        send(context, taskId, ApiContancts.URL_APPOINTMENT_CREATE, listener, "meeting_subject", subject,
                "zoom_id", zoomId, "start_date", startMillis, "end_date", endMillis, "cc_user_ids", ccUserIds);
    }

    public static void updateAppointment(Context context, int taskId, String appointmentId, String subject,
                                         String zoomId, String startMillis, String endMillis, String ccUserIds,
                                         HttpListener listener) {
        // Same keys as createAppointment plus appointment_id.
        send(context, taskId, ApiContancts.URL_APPOINTMENT_UPDATE, listener, "appointment_id", appointmentId,
                "meeting_subject", subject, "zoom_id", zoomId, "start_date", startMillis, "end_date", endMillis,
                "cc_user_ids", ccUserIds);
    }

    /**
     * Sends the key/value pairs with the user and tenant to the versioned path.
     */
    private static void send(Context context, int taskId, String url, HttpListener listener, String... keyValues) {
        // A HashMap keeps one value per key, so a key given twice keeps its last value.
        Map<String, String> values = new HashMap<>();
        // These two are put first, so a pair in keyValues named "userid" or "tenantid" would
        // replace them.
        values.put("userid", PreferencesManager.getUserId(context));
        values.put("tenantid", PreferencesManager.getTentendId(context));
        // Reads the varargs two at a time; with an odd count the last key has no partner and is
        // skipped. For five strings, i takes 0 and 2, and at i = 4 the test 5 < 5 fails.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null value becomes "", so the key still reaches the server.
            values.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        // NetworkPath carries the full URL, the values and the context to NetworkManager.request.
        NetworkPath path = new NetworkPath(ApiUtils.getApiUrl(context, url), values, context);
        ((VancloudApplication) context.getApplicationContext()).getNetworkManager().request(taskId, path, listener, true);
    }
}
