/*
 * Checks the date helpers with the default time zone pinned to Europe/Berlin and the locale to US.
 * Both are restored after each test so that later tests keep the machine's settings. The at and ms
 * helpers build expected values as local wall-clock times in that zone, so every comparison is
 * made in local time. The cases are month steps into shorter months, local midnights across the
 * day summer time starts, strict day ordering, and Monday-to-Sunday week bounds.
 */
package com.pelrotia.common.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The date rules under the room end dates, the day keys and the week strips: month steps, local
 * midnight and Monday-to-Sunday weeks across month and year ends, on a Sunday and over a change to
 * summer time (Europe/Berlin, 2024-03-31).
 */
public class DateRulesTest {
    /**
     * One hour in milliseconds, used to measure the 23-hour day.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field first, so seconds and milliseconds are 0 and only the given
        // fields count. The month argument is 1-based while Calendar's is 0-based, hence month -
        // 1.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTime();
    }

    private static long ms(int year, int month, int day, int hour, int minute) {
        return at(year, month, day, hour, minute).getTime();
    }

    @Test
    public void endDatesStepWholeMonthsKeepingToTheMonthsLastDay() {
        // January 31 plus one month has no February 31, so the end date clamps to the month's last
        // day. That gives 2023-02-28, and 2024-02-29 in the leap year; 23:59 local time still
        // counts as January 31.
        assertEquals("2023-02-28", DateTimeUtil.getEndDate(ms(2023, 1, 31, 23, 59), 1));
        assertEquals("2024-02-29", DateTimeUtil.getEndDate(ms(2024, 1, 31, 10, 0), 1));
        assertEquals("2024-01-15", DateTimeUtil.getEndDate(ms(2023, 12, 15, 0, 0), 1));
        // Three months from November 30 lands on the last day of February 2024, the 29th. Zero
        // months returns the start day itself.
        assertEquals("2024-02-29", DateTimeUtil.formatEndTime(ms(2023, 11, 30, 12, 0), 3));
        assertEquals("2024-03-31", DateTimeUtil.formatEndTime(ms(2024, 3, 31, 0, 30), 0));
    }

    @Test
    public void daysAreLocalMidnightsAndCompareByDay() {
        assertEquals(ms(2024, 3, 31, 0, 0), DateTimeUtil.dateToMillis("2024-03-31"));
        // Summer time starts at 02:00 on 2024-03-31, so that local day has only 23 hours and the
        // next midnight is 23 * HOUR later. A string in another pattern, such as "31.03.2024",
        // gives 0.
        assertEquals(23 * HOUR, DateTimeUtil.dateToMillis("2024-04-01") - DateTimeUtil.dateToMillis("2024-03-31"));
        assertEquals(0, DateTimeUtil.dateToMillis("31.03.2024"));

        // The comparison is strict: equal days give false.
        assertTrue(DateTimeUtil.isDateBefore("2023-12-31", "2024-01-01"));
        assertFalse(DateTimeUtil.isDateBefore("2024-01-01", "2024-01-01"));
        assertFalse(DateTimeUtil.isDateBefore("2024-01-02", "2024-01-01"));
    }

    @Test
    public void weeksRunMondayToSundayAcrossMonthAndYearEndsSundaysAndSummerTime() {
        assertEquals(at(2024, 1, 29, 15, 30), DataUtils.getMonday(at(2024, 1, 31, 15, 30)));
        assertEquals(at(2024, 2, 4, 15, 30), DataUtils.getSunday(at(2024, 1, 31, 15, 30)));
        assertEquals(at(2024, 12, 30, 9, 0), DataUtils.getMonday(at(2024, 12, 31, 9, 0)));
        assertEquals(at(2025, 1, 5, 9, 0), DataUtils.getSunday(at(2024, 12, 31, 9, 0)));
        // A Sunday is the last day of its week, here the day summer time starts.
        assertEquals(at(2024, 3, 25, 12, 0), DataUtils.getMonday(at(2024, 3, 31, 12, 0)));
        assertEquals(at(2024, 3, 31, 12, 0), DataUtils.getSunday(at(2024, 3, 31, 12, 0)));
        // Index 3 counts Monday as 1, so it gives Wednesday March 27 of the same week and keeps
        // the 12:00 time of day.
        assertEquals(at(2024, 3, 27, 12, 0), CalendarUtils.getDayOfWeek(at(2024, 3, 31, 12, 0), 3));
        // Monday at midnight starts its own week.
        assertEquals(at(2024, 1, 1, 0, 0), DataUtils.getMonday(at(2024, 1, 1, 0, 0)));
        assertEquals(at(2024, 1, 7, 0, 0), DataUtils.getSunday(at(2024, 1, 1, 0, 0)));

        ZoneId here = ZoneId.systemDefault();
        // Page 500 holds today's date and page 499 the same weekday one week earlier, so pages
        // step by one week around 500.
        assertEquals(LocalDate.now(here), CalendarUtils.getDayOfPage(500).toInstant().atZone(here).toLocalDate());
        assertEquals(LocalDate.now(here).minusWeeks(1), CalendarUtils.getDayOfPage(499).toInstant().atZone(here).toLocalDate());
    }
}
