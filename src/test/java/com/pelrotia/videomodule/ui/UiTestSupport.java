package com.pelrotia.videomodule.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.TestSupport;

import org.robolectric.RuntimeEnvironment;

import us.zoom.sdk.MeetingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests of this package: the signed-in user and the screens they start. */
final class UiTestSupport {
    private UiTestSupport() {
    }

    /** Starts the server replacement and signs u1 in, as the wider app and the home screen do. */
    static MeetingServer signIn() throws Exception {
        MeetingServer server = TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.login(app, TestSupport.url(server));
        PreferencesManager.saveBaseInfo(app);
        return server;
    }

    /** Waits for the next started screen with that action, which must resolve to screen (unless null). */
    static Intent started(final String action, Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        assertTrue(action, TestSupport.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        }, 5000));
        if (screen != null) {
            assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(found[0], 0).activityInfo.name);
        }
        return found[0];
    }

    /** The meeting number of the meeting screen that a join opened. */
    static String joinedMeeting() throws Exception {
        Intent intent = started(MeetingService.ACTION_JOIN_MEETING, VanMeetingActivity.class);
        return Uri.parse(intent.getStringExtra("urlAction")).getQueryParameter("confno");
    }
}
