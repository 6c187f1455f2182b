package us.zoom.sdk;

/**
 * Stand-in for the Zoom meeting SDK's meeting event callback (the SDK itself is not available here).
 */
public interface MeetingServiceListener {
    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
