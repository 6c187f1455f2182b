/*
 * Builds lists of model objects of a given size with fixed values, for filling lists without a
 * server response.
 */
package com.pelrotia.videomodule.model;

import java.util.ArrayList;
import java.util.List;

public class TestData {
    /**
     * Each room gets the same name and zoom_id and a state equal to its index as a string, so a
     * size of 3 gives states "0", "1" and "2"; a size of 0 or less returns an empty list.
     */
    public static List<MeetingRoom> getMeetingRooms(int size) {
        List<MeetingRoom> rooms = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MeetingRoom room = new MeetingRoom();
            room.room_name = "会议室名字";
            room.state = "" + i;
            room.zoom_id = "510236645";
            rooms.add(room);
        }
        return rooms;
    }

    /**
     * The zoom_id and room_name get the index appended as text, so index 2 yields a zoom_id ending
     * in "2"; creator_time is the same string for every row.
     */
    public static List<MeetingRoomListBean.MeetingRoomBean> getMeetingRoomBean(int size) {
        List<MeetingRoomListBean.MeetingRoomBean> rooms = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MeetingRoomListBean.MeetingRoomBean meetingRoomBean = new MeetingRoomListBean.MeetingRoomBean();
            meetingRoomBean.creator_time = "2016年2月i日";
            meetingRoomBean.zoom_id = "24342" + i;
            meetingRoomBean.room_name = "在云端" + i;
            rooms.add(meetingRoomBean);
        }
        return rooms;
    }
}
