package com.pelrotia.common.utils;

import java.util.Date;

/**
 * The ends of the Monday-to-Sunday week that holds a date.
 */
public class DataUtils {

    /** Monday of date's week. */
    public static Date getMonday(Date date) {
        return CalendarUtils.getDayOfWeek(date, 1);
    }

    /** Sunday of date's week. */
    public static Date getSunday(Date date) {
        return CalendarUtils.getDayOfWeek(date, 7);
    }
}
