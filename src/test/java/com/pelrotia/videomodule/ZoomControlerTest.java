/*
 * Exercises ZoomControler's join calls and the VanMeetingActivity meeting screen, controlling time
 * by running Robolectric's main looper with idle or idleFor. Each test clears the ZoomSDK
 * singleton by reflection before it runs and releases ZoomControler after it, so SDK state from
 * one test never reaches the next. A join is observed as the next activity the application starts,
 * reading its urlAction extra as a URI and checking the query parameters.
 */
package com.pelrotia.videomodule;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrotia.videomodule.ui.MeetingReceiverActivity;
import com.pelrotia.videomodule.ui.VanMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meeting control through the SDK stand-in, and the meeting screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ZoomControlerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the SDK is process-wide: each test starts with it not yet initialized, as the app does
        Field sdk = ZoomSDK.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        // The null target works because the field is static, and writing null makes the SDK look
        // never initialized to the code under test.
        sdk.set(null, null);
    }

    @After
    public void tearDown() {
        // Paired with the SDK reset in setUp, this makes every test obtain its ZoomControler fresh
        // from getInstance.
        ZoomControler.release();
    }

    private Intent started() {
        // Robolectric hands back and consumes the oldest pending start, or null when none is
        // pending, so assertNull(started()) proves nothing was launched since the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs tasks due by then; idle(0) runs only
        // tasks already due, without advancing time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Uri url(Intent join) {
        // getQueryParameter returns null for an absent flag, which is how the tests tell an option
        // that was left off.
        return Uri.parse(join.getStringExtra("urlAction"));
    }

    @Test
    public void joinBeforeInitIsQueuedAndReplayedOnceThenJoinsGoStraightWithTheirOptions() {
        ZoomControler zoom = ZoomControler.getInstance(app);
        zoom.joinMeetingWithOptions("512300101", "Alice", "", true, false, true);
        // Before the SDK is initialized the join is held back, so nothing starts until the looper
        // runs.
        assertNull(started());
        idle(0);
        // The queued join keeps its options: the fourth argument true gives no_driving_mode=true,
        // and the fifth argument false leaves no_disconnect_audio out.
        Uri queued = url(started());
        assertEquals("512300101", queued.getQueryParameter("confno"));
        assertEquals("Alice", queued.getQueryParameter("uname"));
        assertEquals("true", queued.getQueryParameter("no_driving_mode"));
        assertNull(queued.getQueryParameter("no_disconnect_audio"));
        // Another second of looper time starts nothing, so the queued join is replayed once only.
        idle(1);
        assertNull(started());

        // The SDK is now initialized, so this join starts at once without idling, and its flags
        // are the reverse of the first join's.
        zoom.joinMeetingWithOptions("512300102", "Alice", "", false, true, true);
        Uri direct = url(started());
        assertEquals("512300102", direct.getQueryParameter("confno"));
        assertNull(direct.getQueryParameter("no_driving_mode"));
        assertEquals("true", direct.getQueryParameter("no_disconnect_audio"));
    }

    @Test
    public void meetingEventsCloseTheIncomingInviteAndTooOldSdkIsToasted() {
        MeetingReceiverActivity invite = Robolectric.buildActivity(MeetingReceiverActivity.class).setup().get();
        ZoomControler zoom = ZoomControler.getInstance(app);
        zoom.joinMeetingAsUser("512300101", false);
        idle(0);
        Uri joined = url(started());
        assertEquals("true", joined.getQueryParameter("no_disconnect_audio"));
        assertNull(joined.getQueryParameter("no_driving_mode"));
        // The incoming invite screen finishes as soon as the meeting starts, with no extra looper
        // time.
        assertTrue(invite.isFinishing());

        // With these arguments the meeting event must raise the too-low SDK toast.
        zoom.onMeetingEvent(3, 4, 0);
        assertEquals("Version of ZoomSDK is too low!", ShadowToast.getTextOfLatestToast());
    }

    private VanMeetingActivity meeting(boolean drivingMode) {
        ZoomControler.getInstance(app).joinMeetingAsUserWithOptions("512300101", true, drivingMode, true);
        idle(0);
        // The intent the join started is handed to VanMeetingActivity, so the screen gets the
        // options that join carried.
        return Robolectric.buildActivity(VanMeetingActivity.class, started()).setup().get();
    }

    @Test
    public void aMeetingLeftWithin10sShowsNoErrorAfterwards() {
        ZoomControler.getInstance(app).joinMeetingAsUserWithOptions("512300101", true, true, true);
        idle(0);
        ActivityController<VanMeetingActivity> meeting = Robolectric.buildActivity(VanMeetingActivity.class, started()).setup();
        idle(3);
        meeting.get().leaveCall();
        meeting.pause().stop().destroy();
        // 3 s before leaving plus 10 s after comes to 13 s, past the 10 s point at which the other
        // test sees the error dialog.
        idle(10);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void meetingScreenAppliesNoDrivingModeAfter5sAndLeavesOnTheErrorAfter10s() {
        VanMeetingActivity meeting = meeting(false);
        idle(4);
        // The meeting screen's state is read from the first child of its content view, which is
        // cast to a TextView.
        TextView screen = (TextView) ((ViewGroup) meeting.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(screen.getText().toString().endsWith("video muted"));
        // At 4 s the text does not yet end with "video muted", and at 5 s it does: the effect of
        // drivingMode false appears exactly at the 5 s mark.
        idle(1);
        assertTrue(screen.getText().toString().endsWith("video muted"));
        assertNull(ShadowDialog.getLatestDialog());

        // 5 more seconds brings the total to 10 s, when the error dialog appears.
        idle(5);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(meeting.getString(R.string.lable_meeting_tip_error),
                ((TextView) error.findViewById(R.id.alert_msg)).getText().toString());
        // The dialog's positive button both finishes the meeting screen and dismisses the dialog.
        error.findViewById(R.id.alert_positive).performClick();
        assertTrue(meeting.isFinishing());
        assertFalse(error.isShowing());
    }
}
