package com.pelrotia.videomodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import us.zoom.sdk.MeetingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the screen tests of this package: the server replacement on its data file
 * (or a variant of it) with u1 signed in, a view's text, and a finger's pull on a pull-to-refresh list,
 * and the screens they start.
 */
final class ScreenTestKit {
    private ScreenTestKit() {
    }

    static MeetingServer signIn() throws Exception {
        return signIn("rooms", false);
    }

    /**
     * Starts the server on the data file with rows added to (or, with replace, put in place of) the
     * array under key, and signs u1 in as the wider app does.
     */
    static MeetingServer signIn(String key, boolean replace, String... rows) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray array = replace ? new JsonArray() : data.getAsJsonArray(key);
        for (String row : rows) {
            array.add(JsonParser.parseString(row));
        }
        data.add(key, array);
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        MeetingServer server = MeetingServer.start(0, file);
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.login(app, TestSupport.url(server));
        return server;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A finger drags the list by dy pixels (down when positive) and lets go, once the list has
     * scrolled back from an earlier pull.
     */
    static void pull(final View list, int dy) throws Exception {
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.getScrollY() == 0;
        }, 3000);
        long down = SystemClock.uptimeMillis();
        int sign = Integer.signum(dy);
        touch(list, down, MotionEvent.ACTION_DOWN, 0);
        for (int d : new int[] {30 * sign, 40 * sign, dy}) {
            touch(list, down, MotionEvent.ACTION_MOVE, d);
        }
        touch(list, down, MotionEvent.ACTION_UP, dy);
    }

    private static void touch(View view, long down, int action, int dy) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 300 + dy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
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
