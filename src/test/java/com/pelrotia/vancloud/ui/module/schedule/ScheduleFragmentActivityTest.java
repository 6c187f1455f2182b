/*
 * Runs the schedule screen against a local server logged in as u1. Before each test it finds the
 * sub-fragment in schedule_container and waits for today's two rows. rows reads each adapter
 * item's content, and cell finds a day in the week strip on page 500 by its offset from Monday.
 * The tests cover day taps, the search form, a round trip through the detail screen and three
 * refresh broadcasts. The stored uid is switched between loads so each reload can be told from the
 * one before.
 */
package com.pelrotia.vancloud.ui.module.schedule;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrotia.common.PrfUtils;
import com.pelrotia.common.api.ScheduleItem;
import com.pelrotia.common.view.calendar.WeekFragment;
import com.pelrotia.stubs.ScheduleDetailActivity;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.vancloud.R;
import com.pelrotia.vancloud.ui.module.schedule.fragment.SubScheduleFragment;
import com.pelrotia.videomodule.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedule list against the server replacement (u1 has schedules yesterday, today and
 * tomorrow; u2 one today).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentActivityTest {
    /**
     * The character that a marked day's cell text ends with; see marked.
     */
    private static final String MARK = "\u25CF";
    private final LocalDate today = LocalDate.now();
    /**
     * Monday of the current Monday-based week; on a Sunday this is six days back.
     */
    private final LocalDate monday = today.with(DayOfWeek.MONDAY);
    private MeetingServer server;
    private ScheduleFragmentActivity activity;
    private SubScheduleFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(RuntimeEnvironment.getApplication(), TestSupport.url(server));
        activity = Robolectric.buildActivity(ScheduleFragmentActivity.class).setup().get();
        fragment = (SubScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.schedule_container);
        // setUp fails here unless the first load gives exactly these rows, in this order.
        awaitRows("Call the supplier", "Write the report");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTodayWithTheWeekDaysThatHaveSchedulesMarked() throws Exception {
        assertEquals(title(today), ((TextView) activity.findViewById(R.id.schedule_title_tv)).getText().toString());
        // The marks arrive after the schedule days load, so the test first waits for today's mark.
        // Then each day of this week must be marked exactly when it is yesterday, today or
        // tomorrow, as in u1's data; the day's ISO string serves as the failure message.
        TestSupport.waitFor(() -> marked(today), 5000);
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            assertEquals(day.toString(), Math.abs(ChronoUnit.DAYS.between(today, day)) <= 1, marked(day));
        }
    }

    @Test
    public void dayTapListsThatDayAndAnEmptyDayShowsTheMessage() throws Exception {
        // Tomorrow is picked unless today is Sunday, when tomorrow would fall on next week's page;
        // then yesterday is picked. The expected row follows that choice.
        LocalDate other = today.getDayOfWeek() == DayOfWeek.SUNDAY ? today.minusDays(1) : today.plusDays(1);
        cell(other).performClick();
        awaitRows(other.isAfter(today) ? "Team lunch" : "Review the budget");
        assertEquals(title(other), ((TextView) activity.findViewById(R.id.schedule_title_tv)).getText().toString());

        // The empty day must be at least two days from today, so no schedule can fall on it. From
        // Wednesday on that is Monday; on Monday or Tuesday it is Sunday, five or six days ahead.
        LocalDate empty = Math.abs(ChronoUnit.DAYS.between(today, monday)) >= 2 ? monday : monday.plusDays(6);
        cell(empty).performClick();
        awaitEmptyMessage();
        // The message alone is not enough; the adapter must hold no rows as well.
        assertEquals(0, rows().size());
    }

    @Test
    public void searchButtonListsTheMatchesInThePickedDayOrTheTypedDays() throws Exception {
        // Dates left at no_time search the picked day (today), which has no lunch.
        ((EditText) activity.findViewById(R.id.schedule_keyword_et)).setText("lunch");
        activity.findViewById(R.id.schedule_search_btn).performClick();
        awaitEmptyMessage();
        ((EditText) activity.findViewById(R.id.schedule_start_et)).setText(today.toString());
        ((EditText) activity.findViewById(R.id.schedule_end_et)).setText(today.plusDays(1).toString());
        // With today to tomorrow typed, the search spans both days and finds only tomorrow's
        // lunch.
        activity.findViewById(R.id.schedule_search_btn).performClick();
        awaitRows("Team lunch");
    }

    @Test
    public void rowTapOpensTheScheduleScreenAndItsChangeShowsOnTheList() throws Exception {
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        // Row 1 is "Write the report"; tapping its built view should start the detail screen for a
        // result.
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Checks the activity the intent reaches as the package manager resolves it.
        assertEquals(ScheduleDetailActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The detail screen is built from a copy of the started intent, as if the system had
        // launched it.
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, new Intent(intent)).setup().get();
        // The form is the content view's first child. Its child 0 is the text field that is
        // edited, and child 2 is clicked to finish with a result.
        ViewGroup form = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Write the long report");
        form.getChildAt(2).performClick();
        TestSupport.waitFor(detail::isFinishing, 5000);
        // Robolectric delivers no result by itself. receiveResult hands the detail screen's result
        // code and data back to the list screen.
        shadowOf(activity).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TestSupport.settle(500); // the list reloads from the server
        awaitRows("Call the supplier", "Write the long report");
    }

    @Test
    public void refreshBroadcastsReloadTheList() throws Exception {
        // The list is read for the stored user: switching it shows whether a reload happened.
        setUser("u2");
        // A local ACTION_CANREFRESH broadcast, then global RECEIVER_DRAFT broadcasts with type 11
        // and type 2, must each reload the list for whichever uid is stored at that moment.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pelrotia.vancloud.ACTION_CANREFRESH"));
        awaitRows("Visit the customer");
        setUser("u1");
        activity.sendBroadcast(new Intent("RECEIVER_DRAFT").putExtra("type", 11));
        awaitRows("Call the supplier", "Write the report");
        setUser("u2");
        activity.sendBroadcast(new Intent("RECEIVER_DRAFT").putExtra("type", 2));
        awaitRows("Visit the customer");
    }

    private void setUser(String uid) {
        // commit writes synchronously, so the next load already reads the new uid.
        PrfUtils.getSharedPreferences(activity).edit().putString("uid", uid).commit();
    }

    private String title(LocalDate day) {
        // The expected title is the day's local midnight formatted with the app's list-title
        // pattern.
        Date date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        return new SimpleDateFormat(activity.getString(R.string.date_format_for_schedule_list_tittle_time)).format(date);
    }

    private List<String> rows() {
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        // A null adapter before the first load counts as no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((ScheduleItem) list.getAdapter().getItem(i)).content);
        }
        return rows;
    }

    private void awaitRows(String... expected) throws Exception {
        final List<String> want = Arrays.asList(expected);
        // The result of waitFor is ignored; on a timeout, the assertEquals after it reports the
        // rows actually shown.
        TestSupport.waitFor(() -> want.equals(rows()), 5000);
        assertEquals(want, rows());
    }

    private void awaitEmptyMessage() throws Exception {
        final TextView msg = (TextView) activity.findViewById(R.id.loading_msg);
        TestSupport.waitFor(() -> msg.isShown() && activity.getString(R.string.no_schedule_info_list).equals(msg.getText().toString()), 5000);
        assertEquals(activity.getString(R.string.no_schedule_info_list), msg.getText().toString());
    }

    /** The day's cell on this week's page of the strip (cells run Monday to Sunday). */
    private TextView cell(LocalDate day) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            // Several week pages can be attached at once; page 500 is the current week.
            if (f instanceof WeekFragment && f.getArguments().getInt("position") == 500) {
                LinearLayout strip = (LinearLayout) f.getView();
                // Only the last seven children are day cells, and any leading children are
                // skipped. For example, with 8 children Wednesday sits at 8 - 7 + 2 = 3.
                int index = strip.getChildCount() - 7 + (int) ChronoUnit.DAYS.between(monday, day);
                return (TextView) strip.getChildAt(index);
            }
        }
        throw new AssertionError("no week page 500");
    }

    private boolean marked(LocalDate day) {
        return cell(day).getText().toString().endsWith(MARK);
    }
}
