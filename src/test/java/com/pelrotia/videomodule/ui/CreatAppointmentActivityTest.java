/*
 * Drives the appointment form against a stub meeting server. Each test signs in, opens the form
 * with the intent its caller would start, waits for the free-rooms grid to fill, fills fields and
 * taps the title bar's right text to save. A save counts as accepted only when the screen finishes
 * with RESULT_OK. The caller screen is then handed that result, and the test waits for the change
 * to show there. The three tests cover creating from the appointment list, the refusals for a
 * missing subject, a missing room and a booked room, and editing from the detail screen with all
 * attendees removed.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrotia.common.api.Node;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.model.ChooseRoom;
import com.pelrotia.videomodule.model.MainList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatAppointmentActivityTest {
    /**
     * Comes from signIn in setUp and is stopped in tearDown, so each test has its own server.
     */
    private MeetingServer server;
    /**
     * Both fields are set by open(); field, save, span and assertSaved read them, so open must run
     * first.
     */
    private CreatAppointmentActivity screen;
    private GridView rooms;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestKit.signIn();
    }

    @After
    public void tearDown() {
        // The Zoom controller and the stub server are both torn down, so the next test starts from
        // its own signIn.
        ZoomControler.release();
        server.stop();
    }

    /** Opens the screen with the intent its caller started, and waits for the free rooms. */
    private void open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(CreatAppointmentActivity.class, intent).setup().get();
        rooms = screen.findViewById(R.id.rooms_grid);
        // The free rooms load asynchronously, so the grid is polled for up to 5000 ms; tests click
        // rooms by position only after this passes.
        assertTrue(TestSupport.waitFor(() -> rooms.getAdapter().getCount() > 0, 5000));
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void save(String subject) {
        field(R.id.subject_et).setText(subject);
        // The save uses whatever the other fields hold at that moment, and refusals come back as
        // toasts.
        screen.getRightTextView().performClick();
    }

    private void assertSaved() throws Exception {
        // Saving goes through the server, so the test waits for the screen to finish before
        // reading the result code.
        assertTrue(TestSupport.waitFor(screen::isFinishing, 5000));
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Writes start and end as the ISO date of today plus day, then a space and the time. For
     * example, span(3, "18:00", "19:00") gives the date three days on, followed by " 18:00" and "
     * 19:00".
     */
    private void span(int day, String start, String end) {
        field(R.id.start_et).setText(LocalDate.now().plusDays(day) + " " + start);
        field(R.id.end_et).setText(LocalDate.now().plusDays(day) + " " + end);
    }

    /**
     * Casts every item to MainList; an empty adapter gives false.
     */
    private boolean listed(Adapter adapter, String subject) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (subject.equals(((MainList) adapter.getItem(i)).meeting_subject)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void createdFromTheListShowsInTheList() throws Exception {
        AppointmentMeetingActivity list = Robolectric.buildActivity(AppointmentMeetingActivity.class).setup().get();
        list.getRightImageView().performClick();
        // The form is opened with the very intent the list started for result, and the same intent
        // is later handed back to the list with RESULT_OK.
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
        open(create);
        // Picks the first free room, so only the subject is left to pass validation.
        rooms.performItemClick(null, 0, 0);
        save("Release plan");
        assertSaved();
        shadowOf(list).receiveResult(create, RESULT_OK, null);
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(TestSupport.waitFor(() -> listed(rows.getAdapter(), "Release plan"), 5000));
    }

    @Test
    public void missingSubjectOrRoomAndBookedRoomAreRefused() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), CreatAppointmentActivity.class));
        // The empty subject is refused first; with a subject but no room chosen, the room toast
        // follows.
        save("");
        assertEquals(screen.getString(R.string.module_please_input_subject), ShadowToast.getTextOfLatestToast());
        save("Retro");
        assertEquals(screen.getString(R.string.module_please_choose_room), ShadowToast.getTextOfLatestToast());

        // Sky is free in three days; chosen there, then the span is moved onto a1 (today 18:00-19:00 in Sky)
        span(3, "18:00", "19:00");
        // The old first item is kept so the wait below can tell, by identity, that the find-rooms
        // reply has replaced the grid for the new span.
        Object before = rooms.getAdapter().getItem(0);
        screen.findViewById(R.id.find_rooms_btn).performClick();
        assertTrue(TestSupport.waitFor(() -> rooms.getAdapter().getItem(0) != before, 5000));
        // Sky is found by name, because its position among the rooms free on that day is not
        // fixed.
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            if ("Sky".equals(((ChooseRoom) rooms.getAdapter().getItem(i)).room_name)) {
                rooms.performItemClick(null, i, 0);
            }
        }
        // Moving the span after Sky is chosen keeps the room but makes the time overlap a1, so the
        // refusal comes from the server's reply.
        span(0, "18:00", "19:00");
        save("Retro");
        // String.valueOf turns a missing toast into "null", so the poll does not throw before any
        // toast arrives.
        assertTrue(TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .contains("booked"), 5000));
        // After the refusal the form stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editFromTheDetailChangesIt() throws Exception {
        AppointmentDetailActivity detail = Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailActivity.class)
                        .putExtra("id", "a1").putExtra("type", "1")).setup().get();
        // The edit button is tapped only once the detail's json is loaded.
        assertTrue(TestSupport.waitFor(() -> detail.json != null, 5000));
        detail.findViewById(R.id.edit_layout).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        open(edit);
        // The form opened from the detail comes prefilled with the appointment's subject and its
        // attendees, joined by ", ".
        assertEquals("Weekly review", field(R.id.subject_et).getText().toString());
        assertEquals("Bob, Carol", ((TextView) screen.findViewById(R.id.attendees_tv)).getText().toString());
        screen.findViewById(R.id.attendees_tv).performClick();
        // The attendee picker is answered with an empty "select" list, which takes every attendee
        // off.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, RESULT_OK,
                new Intent().putParcelableArrayListExtra("select", new ArrayList<Node>()));
        save("Weekly review, moved");
        assertSaved();
        // Handing the edit result back makes the detail reload, so its title is polled rather than
        // read at once.
        shadowOf(detail).receiveResult(edit, RESULT_OK, null);
        TextView title = detail.findViewById(R.id.title_tv);
        assertTrue(TestSupport.waitFor(() -> "Weekly review, moved".equals(title.getText().toString()), 5000));
        // the attendees taken off are gone from the grid and the row
        assertEquals(0, ((GridView) detail.findViewById(R.id.grid_view)).getAdapter().getCount());
        // With no attendees left, the arrow is hidden and the cc row no longer takes clicks.
        assertEquals(View.GONE, detail.findViewById(R.id.arrow_img).getVisibility());
        assertFalse(detail.findViewById(R.id.cc_click_layout).isClickable());
    }
}
