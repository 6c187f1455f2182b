/*
 * Data holder for one meeting, with every field, the id included, kept as a String on top of
 * AbsApiData.
 */
package com.pelrotia.videomodule.api;

import com.pelrotia.common.api.AbsApiData;

public class Meeting extends AbsApiData {
    public String type;
    public String userId;
    public String zoomId;
    public String attendees;
    public String state;
    public String id;
    public String meeting_subject;
}
