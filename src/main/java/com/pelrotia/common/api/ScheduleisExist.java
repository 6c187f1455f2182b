package com.pelrotia.common.api;

/**
 * A day marker of the week strip: the day's midnight in milliseconds and whether it holds schedules.
 */
public class ScheduleisExist extends AbsApiData {
    public long date;
    public boolean isexist;
}
