/*
 * Tests the meeting records list against a stub server. Only ended meetings are listed. A row
 * click opens the appointment detail for result, as a record. The first load shows 20 rows, and
 * scrolling to the last row loads the rest. open stores the server for tearDown, builds the
 * activity and waits for the first rows, so each test must call it first. The second test seeds 25
 * ended appointments to make a second page, then checks that a pull-down goes back to the first
 * page.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.model.MainList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static com.pelrotia.videomodule.TestSupport.waitFor;
import static com.pelrotia.videomodule.ui.ScreenTestKit.pull;
import static com.pelrotia.videomodule.ui.ScreenTestKit.signIn;
import static com.pelrotia.videomodule.ui.ScreenTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting records, paged by the server's nextid; pull-down starts over; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MeetingWriteActivityTest {
    private MeetingServer server;
    private MeetingWriteActivity activity;
    private PullToRefreshListView list;

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(MeetingServer server) throws Exception {
        // The server is stored before the build, so tearDown can stop it even if the wait below
        // fails.
        this.server = server;
        activity = Robolectric.buildActivity(MeetingWriteActivity.class).setup().get();
        list = (PullToRefreshListView) activity.findViewById(R.id.listview);
        assertTrue(waitFor(() -> activity.adapter.getCount() > 0, 5000));
    }

    private List<String> subjects() {
        List<String> subjects = new ArrayList<>();
        for (MainList row : activity.adapter.getItems()) {
            subjects.add(row.meeting_subject);
        }
        return subjects;
    }

    @Test
    public void listsEndedMeetingsAndARowOpensItsDetailAsARecord() throws Exception {
        open(signIn());
        assertTrue(subjects().contains("Budget"));
        // Design sync has not ended, so it is left out of the records.
        assertFalse("not ended yet", subjects().contains("Design sync"));
        int row = subjects().indexOf("Kick-off");
        // The row view built for Kick-off shows its subject in meeting_title_tv.
        assertEquals("Kick-off", text(activity.adapter.getView(row, null, list.getRefreshableView()),
                R.id.meeting_title_tv));

        // Positions of the list count the pull-to-refresh header first.
        ListView rows = list.getRefreshableView();
        rows.performItemClick(null, row + rows.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppointmentDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The detail gets id a3, type "2" and request code 100.
        assertEquals("a3", started.intent.getStringExtra("id"));
        assertEquals("2", started.intent.getStringExtra("type"));
        assertEquals(100, started.requestCode);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullDownStartsOver() throws Exception {
        String[] ended = new String[25];
        for (int i = 0; i < ended.length; i++) {
            // Appointment i ended i+1 days ago: for example, i = 0 gives day:-1. That makes Past 0
            // the most recent, and each row has no cc and a one-hour slot.
            ended[i] = "{id:'p" + i + "',subject:'Past " + i + "',zoom_id:'512300103',host:'u1',cc:[],day:-"
                    + (i + 1) + ",start:'09:00',end:'10:00'}";
        }
        open(signIn("appointments", true, ended));
        // The first page holds 20 of the 25.
        assertEquals(20, activity.adapter.getCount());

        ListView rows = list.getRefreshableView();
        // Selecting the twentieth row, shifted past the header, reaches the end of the list. The
        // next page then appends the other 5, ending with Past 24.
        rows.setSelection(rows.getHeaderViewsCount() + 19);
        assertTrue(waitFor(() -> activity.adapter.getCount() == 25, 5000));
        assertEquals("Past 24", subjects().get(24));

        rows.setSelection(0);
        // The list is scrolled back to the top and polled there before pulling, so the pull-down
        // starts from the top.
        assertTrue(waitFor(() -> rows.getFirstVisiblePosition() <= 1, 5000));
        pull(list, 600);
        // The pull-down reloads from the first page, so the count drops back to 20 with Past 0
        // first.
        assertTrue(waitFor(() -> activity.adapter.getCount() == 20, 5000));
        assertEquals("Past 0", subjects().get(0));
    }
}
