/*
 * Covers an incoming meeting invite from broadcast to screen to ringer. A MEETING_INVITE broadcast
 * carrying the caller's icon, name, meeting id and user id starts the receiver screen. That screen
 * shows the caller, starts InComingService and binds to it. The ringer is also tested on its own
 * through Robolectric's MediaPlayer shadows: it stops while the phone is off-hook and rings again
 * when the phone is idle. The last test checks that refusing, entering and the one-minute timer
 * each finish the screen and unbind the ringer, and that entering starts the Zoom join for the
 * invite's number.
 */
package com.pelrotia.videomodule.ui;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.service.InComingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An incoming meeting invite, its screen and its ringing service. */
@RunWith(RobolectricTestRunner.class)
public class MeetingReceiverActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ZoomControler.release();
    }

    private Intent invite() {
        // Each call builds a fresh intent, limited to this package. The same intent is used both
        // as the broadcast and as the screen's start intent.
        return new Intent("com.pelrotia.videomodule.MEETING_INVITE").setPackage(app.getPackageName())
                .putExtra("user_icon", "http://127.0.0.1/logo/u2.png").putExtra("user_name", "Bob")
                .putExtra("meetingId", "512300101").putExtra("user_id", "u2");
    }

    private MeetingReceiverActivity open() {
        return Robolectric.buildActivity(MeetingReceiverActivity.class, invite()).setup().get();
    }

    @Test
    public void inviteBroadcastShowsTheCallerAndBindsTheRinger() {
        app.sendBroadcast(invite());
        // Idling the main looper delivers the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingReceiverActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the intent the receiver actually started, so the extras checked
        // are the ones delivered.
        ActivityController<MeetingReceiverActivity> screen = Robolectric.buildActivity(MeetingReceiverActivity.class, started).setup();
        MeetingReceiverActivity activity = screen.get();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        SimpleDraweeView photo = (SimpleDraweeView) activity.findViewById(R.id.user_photo);
        // The check relies on the controller's string form including the image URL it was given.
        assertTrue(photo.getController().toString().contains("http://127.0.0.1/logo/u2.png"));
        // Opening the screen both starts InComingService and binds exactly one connection to it.
        assertEquals(InComingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        screen.recreate(); // a rotation: the old screen lets the ringer go, the new one binds it
        // The counts add up over the whole test, so 1 here means only the old screen's connection
        // was let go.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        screen.get().finish();
    }

    @Test
    public void ringerStopsDuringACallAndRingsAgainAfter() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // The provider gives every data source empty media info so the shadow players can use any
        // source. The listener records each player created, so the newest one can be read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ServiceController<InComingService> service = Robolectric.buildService(InComingService.class).create();
        // The last player created is the one ringing after create.
        ShadowMediaPlayer ring = players.get(players.size() - 1);
        assertEquals(State.STARTED, ring.getState());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // END means the ringing player was released once the call went off-hook.
        assertEquals(State.END, ring.getState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Ringing again uses a newly created player, so the list is read again for the latest one.
        ring = players.get(players.size() - 1);
        assertEquals(State.STARTED, ring.getState());
        // Destroying the service releases the player that is ringing.
        service.destroy();
        assertEquals(State.END, ring.getState());
    }

    @Test
    public void refuseEnterAndTheMinuteTimeoutCloseTheScreen() throws Exception {
        MeetingReceiverActivity refused = open();
        refused.findViewById(R.id.btn_refuse).performClick();
        assertTrue(refused.isFinishing());
        // Refusing finishes the screen and lets its ringer connection go.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        final MeetingReceiverActivity entered = open();
        entered.findViewById(R.id.btn_enter).performClick();
        assertTrue(entered.isFinishing());
        final Intent[] meeting = new Intent[1];
        // The join intent is polled for even though the screen is already finishing; it carries
        // the invite's meeting id as confno.
        assertTrue(TestSupport.waitFor(() -> (meeting[0] = shadowOf(entered).getNextStartedActivity()) != null, 5000));
        assertEquals("512300101", Uri.parse(meeting[0].getStringExtra("urlAction")).getQueryParameter("confno"));

        MeetingReceiverActivity ignored = open();
        // timerTask is scheduled when the screen opens. The time left must be just under a minute:
        // 58000 ms passes, and 54000 ms fails as too slow a test run.
        long delay = ignored.timerTask.scheduledExecutionTime() - System.currentTimeMillis();
        assertTrue("closes after " + delay + " ms", delay > 55000 && delay <= 60000);
        // Running the task by hand stands in for the minute passing; idling the looper then lets
        // any work it handed to the main thread run.
        ignored.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ignored.isFinishing());
        // Three unbinds in all: the refused, the entered and the timed-out screens.
        assertEquals(3, shadowOf(app).getUnboundServiceConnections().size());
    }
}
