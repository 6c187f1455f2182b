package us.zoom.sdk;

/**
 * Stand-in for the Zoom meeting SDK's join options (the SDK itself is not available here).
 */
public class MeetingOptions {
    public boolean no_driving_mode;
    public boolean no_disconnect_audio;
    public boolean no_video;
}
