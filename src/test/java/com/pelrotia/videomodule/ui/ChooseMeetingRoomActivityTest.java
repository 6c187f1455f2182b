/*
 * Opens ChooseMeetingRoomActivity against the signed-in server and waits until its rooms list is
 * loaded. The helpers find a room's position by name, render a row's badge, tap a row, and play
 * through the user picker. The picker is run by building GroupUserSelectActivity from the intent
 * the screen started, then feeding its result back through receiveResult. Each test checks a
 * different outcome: the room count and an expired room being refused, an invite followed by a
 * join, or a join with no invite.
 */
package com.pelrotia.videomodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrotia.stubs.GroupUserSelectActivity;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.TestSupport;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.model.MeetingRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseMeetingRoomActivityTest {
    private MeetingServer server;
    private ChooseMeetingRoomActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestKit.signIn();
        activity = Robolectric.buildActivity(ChooseMeetingRoomActivity.class).setup().get();
        // rooms stays null until the server answers, so every helper below relies on this wait.
        assertTrue(TestSupport.waitFor(() -> activity.rooms != null, 5000));
    }

    @After
    public void tearDown() {
        ZoomControler.release();
        server.stop();
    }

    private int position(String name) {
        for (int i = 0; i < activity.rooms.size(); i++) {
            if (name.equals(activity.rooms.get(i).room_name)) {
                return i;
            }
        }
        // The AssertionError carries the room name, so a missing room names itself in the failure.
        throw new AssertionError(name);
    }

    private String badge(String name) {
        // A null convertView makes the adapter build a fresh row for this position.
        View row = activity.roomAdapter.getView(position(name), null, activity.listView);
        return ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

    private void tap(String name) {
        // No row view is passed; the click listener gets the position only.
        activity.listView.performItemClick(null, position(name), 0);
    }

    /** Taps the room and answers the user picker it opens: button 1 = OK with the ids typed, 2 = Skip. */
    private void choose(String room, String ids, int button) {
        tap(room);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GroupUserSelectActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // A copy of the intent is used, so changes the picker makes do not alter the recorded one
        // that is passed to receiveResult.
        GroupUserSelectActivity picker = Robolectric.buildActivity(GroupUserSelectActivity.class, new Intent(intent)).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(ids);
        form.getChildAt(button).performClick();
        // The picker's result code and result intent reach the screen's result handling as the
        // answer to the original request.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void roomsShowBadgesAndCountAndExpiredRoomIsRefused() {
        int usable = 0;
        for (MeetingRoom room : activity.rooms) {
            // A room counts as usable when its state is free or appointment, so every other state
            // is left out of the count.
            usable += "free".equals(room.state) || "appointment".equals(room.state) ? 1 : 0;
        }
        assertEquals(activity.getString(R.string.available_room, usable), activity.countText.getText().toString());
        assertEquals(activity.getString(R.string.free), badge("Hill"));
        assertEquals(activity.getString(R.string.invalid), badge("Cove"));
        tap("Cove");
        assertEquals(activity.getString(R.string.meeting_room_overdue), ShadowToast.getTextOfLatestToast());
        // An expired room shows the overdue toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chosenUsersGetTheInviteThenTheDialogJoins() throws Exception {
        choose("Hill", "u2,u3", 1);
        // The invite is sent to the server first, and the confirmation dialog appears only when
        // that answer arrives.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.push_ok),
                ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        dialog.findViewById(R.id.alert_positive).performClick();
        // Confirming joins the chosen room's own zoom_id.
        assertEquals(activity.rooms.get(position("Hill")).zoom_id, ScreenTestKit.joinedMeeting());
    }

    @Test
    public void skippedPickerJoinsWithoutInvite() throws Exception {
        choose("Lake", "", 2);
        // Skip joins straight away, with no invite sent and no dialog.
        assertEquals(activity.rooms.get(position("Lake")).zoom_id, ScreenTestKit.joinedMeeting());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
