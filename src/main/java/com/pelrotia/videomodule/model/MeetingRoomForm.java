/*
 * Form data with a meeting name and a meeting time, both as strings.
 */
package com.pelrotia.videomodule.model;

import com.pelrotia.common.api.AbsApiData;

public class MeetingRoomForm extends AbsApiData {
    public String meeting_name;
    public String meeting_time;
}
