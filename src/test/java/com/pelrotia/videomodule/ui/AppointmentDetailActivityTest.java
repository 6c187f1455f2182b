/*
 * Drives AppointmentDetailActivity against the MeetingServer that ScreenTestKit.signIn returns,
 * opening it by appointment id and then polling the main looper until the activity's json field is
 * filled. Appointment a1 is shown with the host's controls and can be cancelled. a2 is shown as a
 * guest's view for u1, but with editing for u2 after a second login to a fresh server. Further
 * tests cover joining, the cc recipients row, and sharing by SMS or WeChat. tearDown releases
 * ZoomControler and stops whichever server the field holds last.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrotia.common.utils.WxShareUtils;
import com.pelrotia.stubs.ReciverUserActivity;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.ZoomControler;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailActivityTest {
    /**
     * Reassigned when a test switches servers, so tearDown always stops the live one.
     */
    private MeetingServer server;
    private AppointmentDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestKit.signIn();
    }

    @After
    public void tearDown() {
        ZoomControler.release();
        server.stop();
    }

    private void open(String id) throws Exception {
        detail = Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailActivity.class)
                        .putExtra("id", id).putExtra("type", "1")).setup().get();
        // waitFor runs the main looper every 20 ms for up to 5 s; a false result fails here, so
        // the view checks that follow never read a screen that has not loaded.
        assertTrue(TestSupport.waitFor(() -> detail.json != null, 5000));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return detail.findViewById(id).getVisibility();
    }

    private void share(int choice) {
        detail.findViewById(R.id.share_layout).performClick();
        // The share dialog's item index picks the channel: 0 sends by SMS and 1 shares to WeChat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    @Test
    public void hostSeesDetailsAndCancelsAfterConfirm() throws Exception {
        open("a1");
        assertEquals("Weekly review", text(R.id.title_tv));
        assertEquals("512300101", text(R.id.meeting_id_tv));
        assertEquals(detail.getString(R.string.base_user_count, 2), text(R.id.count_person));
        assertEquals(2, ((GridView) detail.findViewById(R.id.grid_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, shown(R.id.cancle_layout));
        assertEquals(View.VISIBLE, shown(R.id.edit_layout));
        assertEquals(detail.getString(R.string.start_meeting_text), text(R.id.join_tv));

        // Cancelling takes two steps, the cancel row and then the confirm dialog's positive
        // button.
        detail.findViewById(R.id.cancle_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertTrue(TestSupport.waitFor(detail::isFinishing, 5000));
        // The result code is set before finishing, so the caller that started this screen for a
        // result learns of the change.
        assertEquals(RESULT_OK, shadowOf(detail).getResultCode());
        // Reopening fetches a1 again from the server, so its state must now be cancel, and the
        // bottom action bar is hidden.
        open("a1");
        assertTrue(detail.json, detail.json.contains("\"state\":\"cancel\""));
        assertEquals(View.GONE, shown(R.id.bootoom_layout));
    }

    @Test
    public void openedFirstAfterASecondLoginItLoadsThatUsersAppointmentFromTheNewServer() throws Exception {
        // The second server starts before the first stops, and the field is reassigned so tearDown
        // stops the second.
        MeetingServer second = TestSupport.startServer();
        server.stop();
        server = second;
        TestSupport.login(RuntimeEnvironment.getApplication(), TestSupport.url(second), "u2", "bob");
        open("a2");
        assertEquals("Design sync", text(R.id.title_tv));
        // As u2, a2 shows the edit control that u1 does not see, so the screen uses the account
        // stored by the latest login.
        assertEquals(View.VISIBLE, shown(R.id.edit_layout));
    }

    @Test
    public void guestJoinsAndCcRowListsTheRecipients() throws Exception {
        open("a2");
        assertEquals(View.GONE, shown(R.id.cancle_layout));
        assertEquals(View.GONE, shown(R.id.edit_layout));
        assertEquals(detail.getString(R.string.meeting_detail_join), text(R.id.join_tv));
        detail.findViewById(R.id.join_layout).performClick();
        // Joining from the detail screen uses a2's meeting number, 512300102.
        assertEquals("512300102", ScreenTestKit.joinedMeeting());

        detail.findViewById(R.id.cc_click_layout).performClick();
        Intent recipients = ScreenTestKit.started("com.pelrotia.cloud.reciveruseractivity", ReciverUserActivity.class);
        // The json extra is a JSON array of recipients, and its first entry's name is Alice.
        assertEquals("Alice", new JSONArray(recipients.getStringExtra("json")).getJSONObject(0).getString("name"));
    }

    @Test
    public void shareSendsTheServerInvitationBySmsOrWeChat() throws Exception {
        open("a2");
        share(0);
        Intent sms = ScreenTestKit.started(Intent.ACTION_SENDTO, null);
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        // The SMS goes to smsto: with no number, and the body has both the title and the meeting
        // number.
        assertTrue(body, body.contains("Design sync") && body.contains("512300102"));

        share(1);
        // WeChat is not installed: the SDK is created for the app's id and hands nothing over
        assertTrue(TestSupport.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains(WxShareUtils.APP_ID)), 5000));
        // The WeChat choice must leave no further activity start pending on the screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
