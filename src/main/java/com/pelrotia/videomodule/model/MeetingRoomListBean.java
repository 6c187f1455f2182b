/*
 * Room list response with a total count and a list of room rows. Every field in a row, dates and
 * counts included, is a String; only isChecked is a boolean.
 */
package com.pelrotia.videomodule.model;

import java.util.List;

public class MeetingRoomListBean {

    public int count;

    public List<MeetingRoomBean> rows;

    /**
     * Static nested class, so rows can be created without a MeetingRoomListBean instance.
     */
    public static class MeetingRoomBean {
        public String serial_version_uid;
        public String tenant_id;
        public String creator_id;
        public String creator_time;
        public String modify_id;
        public String modify_time;
        public String room_id;
        public String start_date;
        public String expire_date;
        public String duration_id;
        public String room_name;

        public String zoom_id;
        public String state;
        public String zoom_account;
        public String duration;
        public String enable_count;
        public String recently;
        public String remaining;
        public String appointment_user_ids;

        public boolean isChecked;
    }
}
