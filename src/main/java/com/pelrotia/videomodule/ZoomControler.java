/*
 * Joins Zoom meetings by number through a single shared controller. getInstance stores the
 * caller's context statically and, on first creation, starts SDK initialization with this object
 * as listener. All join methods narrow to joinMeetingWithOptions, which either joins at once or,
 * while the SDK is not initialized, parks the request in pendingMeeting. onZoomSDKInitializeResult
 * replays that request on success, and release clears the context and instance.
 */
package com.pelrotia.videomodule;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.videomodule.api.MeetingMsg;

import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZoomControler implements MeetingServiceListener, ZoomSDKInitializeListener {
    private static Context appContext;
    private static ZoomControler instance;
    /**
     * Holds one waiting join request; a second join before initialization finishes replaces the
     * first.
     */
    private MeetingMsg pendingMeeting;

    private ZoomControler() {
        initializeSdk();
    }

    public synchronized static ZoomControler getInstance(Context context) {
        // The context is overwritten on every call, even when the instance already exists, so
        // joins and toasts use the latest caller's context.
        appContext = context;
        if (instance == null) {
            instance = new ZoomControler();
        }
        return instance;
    }


    public static void release() {
        appContext = null;
        instance = null;
    }

    /**
     * 使用会议号
     */
    public void joinMeetingAsUser(String strMeetingNo, boolean isNormal) {
        // joinMeetingAsUser("123", false) reaches joinMeetingWithOptions("123", user name, "",
        // false, true, true), giving no_driving_mode false, no_disconnect_audio true and no_video
        // false.
        joinMeetingNamed(strMeetingNo, PreferencesManager.getUserName(appContext), isNormal);
    }

    public void joinMeetingNamed(String strMeetingNo, String strName, boolean isNormal) {
        joinMeetingWithPassword(strMeetingNo, strName, "", isNormal);
    }

    public void joinMeetingWithPassword(String strMeetingNo, String strName, String strPassWord, boolean isNormal) {
        joinMeetingWithOptions(strMeetingNo, strName, strPassWord, isNormal, true, true);
    }

    public void joinMeetingAsUserWithOptions(String strMeetingNo, boolean isNormal, boolean enableDrivingMode, boolean enableMyVideo) {
        joinMeetingWithOptions(strMeetingNo, PreferencesManager.getUserName(appContext), "", isNormal, enableDrivingMode, enableMyVideo);
    }

    /**
     * 真正加入会议
     */
    public void joinMeetingWithOptions(String strMeetingNo, String strName, String strPassWord, boolean isNormal, boolean enableDrivingMode, boolean enableMyVideo) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Each option is stored inverted from its enable flag, the same way as in the immediate
        // join below.
        if (!zoomSDK.isInitialized()) {
            // kept until the SDK reports a successful initialization
            pendingMeeting = new MeetingMsg();
            pendingMeeting.meetingNo = strMeetingNo;
            pendingMeeting.name = strName;
            pendingMeeting.passWord = strPassWord;
            pendingMeeting.opts = new MeetingOptions();
            pendingMeeting.opts.no_driving_mode = !enableDrivingMode;
            pendingMeeting.opts.no_disconnect_audio = !isNormal;
            pendingMeeting.opts.no_video = !enableMyVideo;
            return;
        }

        MeetingService meetingService = zoomSDK.getMeetingService();
        MeetingOptions opts = new MeetingOptions();
        opts.no_driving_mode = !enableDrivingMode;
        opts.no_disconnect_audio = !isNormal;
        opts.no_video = !enableMyVideo;
        meetingService.joinMeeting(appContext, strMeetingNo, strName, strPassWord, opts);
    }

    private void initializeSdk() {
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) return;
        // The outcome of initialization is reported to onZoomSDKInitializeResult on this object.
        sdk.initialize(appContext, "YOUR_ZOOM_APP_KEY",
                "YOUR_ZOOM_APP_SECRET", "zoom.us", this);
        registerMeetingListener();
    }

    private void registerMeetingListener() {
        // The null check covers a meeting service that is not yet available; the success callback
        // calls this method again.
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
        }
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        // A toast is shown only for this exact event and error pair, and both need a context
        // (release() clears it). Every event is forwarded to ActivityUtils while a context is held.
        if (meetingEvent == 3 && errorCode == 4 && null != appContext) {
            Toast.makeText(appContext, "Version of ZoomSDK is too low!", Toast.LENGTH_LONG).show();
        }

        if (null != appContext) {
            ActivityUtils.handleMeetingEvent(appContext);
        }
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.i("ZoomControler", "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        // Only errorCode 0 counts as success; on failure any pendingMeeting stays stored and is
        // not joined here.
        if (errorCode != 0) {
            Toast.makeText(appContext, "Failed to initialize Zoom SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
        } else {
            registerMeetingListener();
            if (pendingMeeting != null) {
                MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
                // The replay uses appContext as it is when the callback arrives, which may belong
                // to a later caller than the one that asked to join.
                meetingService.joinMeeting(appContext, pendingMeeting.meetingNo, pendingMeeting.name, pendingMeeting.passWord, pendingMeeting.opts);
                // Cleared after joining, so a later success callback does not join the same
                // meeting again.
                pendingMeeting = null;
            }
        }
    }
}
