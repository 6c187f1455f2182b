/*
 * Checks the room schedule screen. A week pager sits above per-room rows, and each row has a grid
 * of booked times. Picking a day in the pager's page 500 sets the date header and loads that day's
 * bookings. Moving the pager to page 501 shows today one week on, and moving back shows the picked
 * day again, each with its bookings reloaded. The times helper reads a room's row by building its
 * view and joining its grid items. The expected times match the stub server's seeded bookings: Sky
 * today 18:00-19:00, Lake tomorrow 10:00-11:00, and Sky yesterday 14:00-15:00.
 */
package com.pelrotia.videomodule.ui;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static com.pelrotia.videomodule.TestSupport.waitFor;
import static com.pelrotia.videomodule.ui.ScreenTestKit.signIn;
import static com.pelrotia.videomodule.ui.ScreenTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rooms' day schedule under a week pager; a day pick loads that day, the header follows. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomFormActivityTest {
    private MeetingServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The booked times that the room's row shows. */
    private static String times(ListView list, String room) {
        Adapter rooms = list.getAdapter();
        for (int i = 0; i < rooms.getCount(); i++) {
            // Each row is built fresh with no convertView, so it reflects the adapter's current
            // data.
            View row = rooms.getView(i, null, list);
            if (room.equals(text(row, R.id.title_tv))) {
                Adapter times = ((android.widget.GridView) row.findViewById(R.id.grid_view)).getAdapter();
                StringBuilder shown = new StringBuilder();
                for (int j = 0; j < times.getCount(); j++) {
                    shown.append(shown.length() > 0 ? " " : "").append(times.getItem(j));
                }
                return shown.toString();
            }
        }
        return null;
    }

    @Test
    public void aDayPickLoadsThatDaysBookingsAndTheHeaderFollowsPickAndSwipe() throws Exception {
        server = signIn();
        MeetingRoomFormActivity activity = Robolectric.buildActivity(MeetingRoomFormActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The header starts at today's date.
        assertEquals(LocalDate.now().toString(), text(activity, R.id.tv_date));
        assertTrue(waitFor(() -> "18:00-19:00".equals(times(list, "Sky")), 5000));
        // Hill's row exists but shows no bookings, so the result is "" and not null.
        assertEquals("", times(list, "Hill"));

        // A day of this week with a booking: tomorrow (Lake 10:00), or on a Sunday yesterday (Sky 14:00).
        boolean sunday = LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY;
        // The week starts on Monday, so on a Sunday tomorrow falls in the next week; the booked
        // day picked is yesterday instead.
        LocalDate day = LocalDate.now().plusDays(sunday ? -1 : 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        FragmentStatePagerAdapter weeks = (FragmentStatePagerAdapter) pager.getAdapter();
        // The fragment for page 500 is the current week, and its children are the days from
        // Monday. DayOfWeek runs from 1 for Monday to 7 for Sunday, so Wednesday is child 2.
        View week = ((android.support.v4.app.Fragment) weeks.instantiateItem(pager, 500)).getView();
        ((ViewGroup) week).getChildAt(day.getDayOfWeek().getValue() - 1).performClick();
        assertEquals(day.toString(), text(activity, R.id.tv_date));
        assertTrue(waitFor(() -> (sunday ? "14:00-15:00" : "10:00-11:00").equals(times(list, sunday ? "Sky" : "Lake")),
                5000));

        // a swipe loads the bookings of the day that the header names: none next week
        pager.setCurrentItem(501);
        // Page 501 shows today's date one week on, not the picked day plus a week.
        assertEquals(LocalDate.now().plusWeeks(1).toString(), text(activity, R.id.tv_date));
        assertTrue(waitFor(() -> "".equals(times(list, sunday ? "Sky" : "Lake")), 5000));
        // Going back to page 500 brings back the picked day and its booking.
        pager.setCurrentItem(500);
        assertEquals(day.toString(), text(activity, R.id.tv_date));
        assertTrue(waitFor(() -> (sunday ? "14:00-15:00" : "10:00-11:00").equals(times(list, sunday ? "Sky" : "Lake")),
                5000));
    }
}
