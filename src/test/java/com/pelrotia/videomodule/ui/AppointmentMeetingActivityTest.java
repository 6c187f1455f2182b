/*
 * Opens AppointmentMeetingActivity for the user signed in by ScreenTestKit and checks the
 * appointment list it loads from the server. For a2 the test checks its day header, its row tap,
 * its join button and the plus button. With a server set up for no appointments, the list is
 * hidden and the empty message is shown. Loading is asynchronous, so each check waits through
 * TestSupport.waitFor, which runs the main looper.
 */
package com.pelrotia.videomodule.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.model.MainList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentMeetingActivityTest {
    private MeetingServer server;
    private AppointmentMeetingActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestKit.signIn();
    }

    @After
    public void tearDown() {
        ZoomControler.release();
        server.stop();
    }

    private void open() {
        // setup() runs the lifecycle to resume, and the list view is fetched only after that.
        activity = Robolectric.buildActivity(AppointmentMeetingActivity.class).setup().get();
        list = activity.findViewById(R.id.listview);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void upcomingByDayRowOpensDetailButtonJoinsPlusCreates() throws Exception {
        open();
        // A count above zero means the server's answer has reached the adapter.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() > 0, 5000));
        // a2, tomorrow, hosted by u2: the last upcoming row of u1, under its own day header
        int last = list.getAdapter().getCount() - 1;
        assertEquals("a2", ((MainList) list.getAdapter().getItem(last)).appointment_id);
        View row = list.getAdapter().getView(last, null, list);
        // The expected header is local midnight tomorrow in epoch milliseconds, formatted the same
        // way, so the check follows the machine's date and time zone.
        assertEquals(DateTimeUtil.formatDayTitle(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault())
                .toInstant().toEpochMilli()), text(row, R.id.title_time_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.title_time_tv).getVisibility());
        assertEquals(activity.getString(R.string.join_meeting_text), text(row, R.id.action_tv));

        // Tapping the row opens the detail screen for a result, with request code 100 and the
        // row's appointment id.
        list.performItemClick(row, last, 0);
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppointmentDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("a2", detail.intent.getStringExtra("id"));
        assertEquals(100, detail.requestCode);

        // The row's action button joins the row's meeting directly, without going through the
        // detail screen.
        row.findViewById(R.id.action_layout).performClick();
        assertEquals("512300102", ScreenTestKit.joinedMeeting());

        // The title bar's right image starts CreatAppointmentActivity for a result.
        activity.getRightImageView().performClick();
        assertEquals(CreatAppointmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void noAppointmentsShowsTheEmptyView() throws Exception {
        server.stop();
        // The first server stops before signing in again, and the new server takes the field so
        // tearDown stops it.
        server = ScreenTestKit.signIn("appointments", true);
        open();
        TextView msg = activity.findViewById(R.id.loading_msg);
        // The empty message is set asynchronously, so the test waits for that exact text and then
        // checks that the list is hidden.
        assertTrue(TestSupport.waitFor(() -> msg.getText().toString()
                .equals(activity.getString(R.string.no_appointment_meeting)), 5000));
        assertEquals(View.GONE, list.getVisibility());
    }
}
