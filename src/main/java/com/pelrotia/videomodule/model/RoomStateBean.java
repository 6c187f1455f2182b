/*
 * Room state holder with an id, a name, the last meeting time and an int state.
 */
package com.pelrotia.videomodule.model;

public class RoomStateBean {
    public String id;
    public String name;
    public String lastMeetingTime;
    public int state;
}
