/*
 * Opens the home screen against a local server logged in as u1, with feature flags put into its
 * intent as boolean extras. It checks the tiles, today's appointment row with its detail and start
 * actions, and the views shown for an empty day. The empty cases use a copy of the server's data
 * file with no appointments, served by extra servers that each test stops itself. tearDown stops
 * the main server and calls ZoomControler.release.
 */
package com.pelrotia.videomodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.ui.AppointmentDetailActivity;
import com.pelrotia.videomodule.ui.AppointmentMeetingActivity;
import com.pelrotia.videomodule.ui.ChooseMeetingRoomActivity;
import com.pelrotia.videomodule.ui.JoinMeetingActivity;
import com.pelrotia.videomodule.ui.MeetingRoomActivity;
import com.pelrotia.videomodule.ui.MeetingWriteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen against the server replacement, logged in as u1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each flag is passed as true; passing all five should give five tiles in the order
     * assertTilesOpen expects.
     */
    private static final String[] ALL = {"is_join", "is_call", "is_appointment", "is_record", "is_room"};
    private Context context;
    private MeetingServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        TestSupport.login(context, TestSupport.url(server));
    }

    @After
    public void tearDown() {
        server.stop();
        ZoomControler.release();
    }

    private ActivityController<MainActivity> home(String... flags) {
        Intent intent = new Intent(context, MainActivity.class);
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    /** The home screen once today's appointments have arrived; answers the first row. */
    private View firstRow(MainActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() > 0, 5000));
        // getView without a recycled view builds the row as the list would; the later clicks go to
        // this built view.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The next activity started, waiting while answers and the SDK's start-up arrive. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps each attempt
        // and stops at the first non-null one. After 5000 ms with nothing started, the result is
        // null.
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        return started[0];
    }

    private static void assertTilesOpen(Activity activity, Class<?>... screens) {
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // The grid's count must equal the number of screens, and clicking position i must start
        // screens[i]. Each read takes that click's intent off the queue.
        assertEquals(screens.length, grid.getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsTilesAndTodaysMeetingWhichOpensAndStarts() throws Exception {
        ActivityController<MainActivity> screen = home(ALL).setup();
        MainActivity activity = screen.get();
        View row = firstRow(activity);
        assertEquals("u1", PreferencesManager.getUserId(activity));
        assertTilesOpen(activity, JoinMeetingActivity.class, ChooseMeetingRoomActivity.class,
                AppointmentMeetingActivity.class, MeetingWriteActivity.class, MeetingRoomActivity.class);
        assertEquals("Weekly review", text(row, R.id.meeting_title_tv));
        assertEquals(activity.getString(R.string.start_meeting_text), text(row, R.id.action_tv));

        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Tapping the row must open the detail screen for a result, with request code 100 and the
        // appointment's id a1 as the id extra.
        list.performItemClick(row, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, detail.requestCode);
        assertEquals(AppointmentDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("a1", detail.intent.getStringExtra("id"));

        // Tapping action_layout must start the SDK's join action, whose urlAction carries the
        // meeting number from the server data as confno.
        row.findViewById(R.id.action_layout).performClick();
        Intent meeting = nextStarted(activity);
        assertEquals("us.zoom.sdk.action.JOIN_MEETING", meeting.getAction());
        assertEquals("512300101", Uri.parse(meeting.getStringExtra("urlAction")).getQueryParameter("confno"));

        // a reload on resume that finds no meeting (the account now on a server without any) empties the list
        MeetingServer none = MeetingServer.start(0, noMeetings());
        // The account moves to a server without appointments, and saveBaseInfo stores that host
        // for the module before the pause and resume reload the list.
        TestSupport.login(context, TestSupport.url(none));
        PreferencesManager.saveBaseInfo(context);
        screen.pause().resume();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.default_layout).getVisibility());
        // Only the extra server is stopped here; tearDown stops the main one.
        none.stop();
    }

    /** A copy of the data file without appointments. */
    private static Path noMeetings() throws Exception {
        // Reads stubs/server/data.json relative to the working directory and replaces appointments
        // with an empty array. The result is written to a temp file that is removed when the JVM
        // exits.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("appointments", new JsonArray());
        Path file = Files.createTempFile("no-meetings", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void emptyDayShowsTrialTextOnFirstUseAndImageAfter() throws Exception {
        // The main server is replaced by one that serves the empty data, and the account is logged
        // in to it.
        server.stop();
        Path file = noMeetings();
        server = MeetingServer.start(0, file);
        TestSupport.login(context, TestSupport.url(server));

        // create-try (from onCreate) is held back until the list (on resume, from a second server) has answered
        MeetingServer listServer = MeetingServer.start(0, file);
        ActivityController<MainActivity> first = home(ALL);
        // The lock on server spans create and the switch to listServer, so the resume load goes to
        // listServer. Leaving the block lets the create-try go on.
        synchronized (server) {
            first.create();
            TestSupport.login(context, TestSupport.url(listServer));
            first.start().postCreate(null).resume().visible();
            assertTrue(TestSupport.waitFor(
                    () -> first.get().findViewById(R.id.default_layout).getVisibility() == View.VISIBLE, 5000));
        }
        // Login points back at server once the empty layout is shown.
        TestSupport.login(context, TestSupport.url(server));
        final View msg = first.get().findViewById(R.id.default_msg_tv);
        assertTrue(TestSupport.waitFor(() -> msg.getVisibility() == View.VISIBLE, 5000));
        // On first use the message shows the no_pay_meeting text and the image stays hidden.
        assertEquals(context.getString(R.string.no_pay_meeting), ((TextView) msg).getText().toString());
        assertEquals(View.GONE, first.get().findViewById(R.id.default_iv).getVisibility());

        // A second home screen, opened after that first use, must show the image and hide the
        // message.
        final MainActivity later = home(ALL).setup().get();
        assertTrue(TestSupport.waitFor(
                () -> later.findViewById(R.id.default_layout).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, later.findViewById(R.id.default_iv).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.default_msg_tv).getVisibility());
        listServer.stop();
    }
}
