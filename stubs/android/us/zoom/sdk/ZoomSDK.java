package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Zoom meeting SDK entry point (the SDK and its service are not available here).
 * initialize() checks no key: it reports success on the main thread, and only from then on is there
 * a meeting service.
 */
public class ZoomSDK {
    private static ZoomSDK instance;
    private MeetingService meetingService;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return meetingService != null;
    }

    public void initialize(Context context, String appKey, String appSecret, String webDomain,
                           final ZoomSDKInitializeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (meetingService == null) {
                    meetingService = new MeetingService();
                }
                listener.onZoomSDKInitializeResult(0, 0);
            }
        });
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}
