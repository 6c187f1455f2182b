/*
 * Exercises joining a meeting by number against a stub server that the test has logged in to. A
 * valid number starts the Zoom JOIN_MEETING action. Its urlAction extra holds the number, the user
 * name and flags set by the voice and video switches. Joined numbers are kept for a history
 * dropdown, whose button stays hidden while there is nothing in it. The second test covers a
 * number that is too short and a number the server calls invalid; neither starts a join nor enters
 * the history.
 */
package com.pelrotia.videomodule.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.ZoomControler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining by number, verified by the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingActivityTest {
    private MeetingServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh server and logs in to its URL; tearDown stops it.
        server = TestSupport.startServer();
        TestSupport.login(context, TestSupport.url(server));
    }

    @After
    public void tearDown() {
        server.stop();
        ZoomControler.release();
    }

    private static JoinMeetingActivity open() {
        return Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
    }

    /**
     * Does not wait, so callers check the toasts or started activities themselves.
     */
    private static void press(JoinMeetingActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.et_meeting_id)).setText(number);
        activity.findViewById(R.id.btn_login_id).performClick();
    }

    /** Joins the number and answers the meeting screen's urlAction. */
    private static Uri join(final JoinMeetingActivity activity, String number) throws Exception {
        press(activity, number);
        // The one-element array lets the polling lambda keep the intent it found, since a lambda
        // cannot assign a local variable.
        final Intent[] started = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
        assertEquals("us.zoom.sdk.action.JOIN_MEETING", started[0].getAction());
        // Parsing the urlAction string lets the checks read each query parameter by name.
        return Uri.parse(started[0].getStringExtra("urlAction"));
    }

    @Test
    public void verifiedNumberJoinsWithTheSwitchesAndLastThreeStayInTheDropdown() throws Exception {
        JoinMeetingActivity activity = open();
        // Before any join the history button is hidden, and the name shown is the signed-in
        // account's.
        assertEquals(View.GONE, activity.findViewById(R.id.imb_num).getVisibility());
        assertEquals("alice", ScreenTestKit.text(activity, R.id.tv_name));
        CheckBox voice = (CheckBox) activity.findViewById(R.id.cb_voice), video = (CheckBox) activity.findViewById(R.id.cb_video);
        // With voice off, the URL carries no_disconnect_audio=true and no no_driving_mode.
        voice.setChecked(false);
        Uri url = join(activity, "512300101");
        assertEquals("512300101", url.getQueryParameter("confno"));
        assertEquals("alice", url.getQueryParameter("uname"));
        assertEquals("true", url.getQueryParameter("no_disconnect_audio"));
        assertNull(url.getQueryParameter("no_driving_mode"));
        // With voice on and video off, the flags flip: no_driving_mode and no_video are set, and
        // no_disconnect_audio is absent.
        voice.setChecked(true);
        video.setChecked(false);
        url = join(activity, "512300102");
        assertEquals("true", url.getQueryParameter("no_driving_mode"));
        assertEquals("true", url.getQueryParameter("no_video"));
        assertNull(url.getQueryParameter("no_disconnect_audio"));
        // With both switches on, none of the three flags is present.
        video.setChecked(true);
        url = join(activity, "512300103");
        assertNull(url.getQueryParameter("no_driving_mode"));
        assertNull(url.getQueryParameter("no_video"));
        assertNull(url.getQueryParameter("no_disconnect_audio"));
        // join already asserts that one intent started; the null check then shows that it was the
        // only one.
        join(activity, "512300101");
        assertNull(shadowOf(activity).getNextStartedActivity());

        JoinMeetingActivity again = open();
        again.findViewById(R.id.imb_num).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv);
        // The joins went 101, 102, 103, 101, and the list reads 101, 103, 102: newest first, with
        // a repeat moved to the front instead of added twice.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("512300101", list.getAdapter().getItem(0));
        assertEquals("512300102", list.getAdapter().getItem(2));
        // Picking row 1 fills the field with 512300103 and closes the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("512300103", ((EditText) again.findViewById(R.id.et_meeting_id)).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void shortNumberAndExpiredRoomAreRefusedWithoutJoining() throws Exception {
        final JoinMeetingActivity activity = open();
        // The seven-digit number is refused at once, without waiting for the server.
        press(activity, "5123001");
        assertEquals(activity.getString(R.string.please_input_meeting_num), ShadowToast.getTextOfLatestToast());

        // This number has the full length, but the server answers it as an invalid room; that
        // toast arrives asynchronously, so it is polled.
        press(activity, "512300104");
        final String invalid = activity.getString(R.string.meeting_room_invalid);
        assertTrue(TestSupport.waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A fresh screen still hides the history button, so the refused numbers were not stored.
        assertEquals(View.GONE, open().findViewById(R.id.imb_num).getVisibility());
    }
}
