package com.pelrotia.common.utils;

import java.util.Date;

/**
 * The ends of the Monday-to-Sunday week that holds a date.
 */
public class DataUtils {

    /** Monday of date's week. */
    public static Date a(Date date) {
        return CalendarUtils.b(date, 1);
    }

    /** Sunday of date's week. */
    public static Date b(Date date) {
        return CalendarUtils.b(date, 7);
    }
}
