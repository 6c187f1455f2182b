package us.zoom.sdk;

/**
 * Stand-in for the Zoom meeting SDK's initialization callback (the SDK itself is not available here).
 */
public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
