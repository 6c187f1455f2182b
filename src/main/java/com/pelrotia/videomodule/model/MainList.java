/*
 * One meeting entry of the main list, with its fields as strings and its CC users as a list of
 * strings.
 */
package com.pelrotia.videomodule.model;

import com.pelrotia.common.api.AbsApiData;

import java.util.List;

public class MainList extends AbsApiData {
    public String room_name;
    public String attendees;
    public String date;
    public String meeting_subject;
    public String zoom_id;
    public String start_date;
    public String appointment_user_id;
    public String state;
    public List<String> cc_users;
    public String appointment_id;
}
