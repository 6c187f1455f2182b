package com.pelrotia.common.api;

/**
 * One row of a schedule list; the times are in milliseconds.
 */
public class ScheduleItem extends AbsApiData {
    public String id;
    public String content;
    public long start_time;
    public long end_time;
    public int state;
    public int comment_num;
}
