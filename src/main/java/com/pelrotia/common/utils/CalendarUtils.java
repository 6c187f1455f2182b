package com.pelrotia.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Days of the week strips: a pager page shows one week (page 500 is this week), and weeks run
 * from Monday to Sunday. Dates keep their time of day.
 */
public class CalendarUtils {

    /** The page of the week strips that shows the current week. */
    private static final int CURRENT_WEEK_POSITION = 500;

    /**
     * Today moved by as many weeks as the page is away from page 500: a day of the week that page
     * shows.
     */
    public static Date getDayOfPage(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7 * (position - CURRENT_WEEK_POSITION));
        return calendar.getTime();
    }

    /** Day n (1 = Monday ... 7 = Sunday) of the week that holds date. */
    public static Date getDayOfWeek(Date date, int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; this makes Monday 0 and Sunday 6.
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, n - 1 - fromMonday);
        return calendar.getTime();
    }
}
