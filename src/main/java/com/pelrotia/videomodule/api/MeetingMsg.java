/*
 * Groups a meeting number, a display name, a password and a Zoom SDK MeetingOptions object so they
 * can be passed around as one value.
 */
package com.pelrotia.videomodule.api;

import us.zoom.sdk.MeetingOptions;

public class MeetingMsg {
    public String meetingNo;
    public String name;
    public String passWord;
    public MeetingOptions opts;

}
