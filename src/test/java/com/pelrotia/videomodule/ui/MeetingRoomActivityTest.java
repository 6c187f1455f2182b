/*
 * Tests the user's room list against a stub server. signIn seeds the server with an extra trial
 * room, and setUp waits until all five rooms are in the adapter. Rows are checked through the
 * activity's adapter and through row views built with getView. The tests cover the order by
 * expiry, the ID and expiry texts, the trial-minutes text, renaming through a dialog limited to
 * six characters, and the renew and add buttons, which start other screens for result.
 */
package com.pelrotia.videomodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.model.MeetingRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelrotia.videomodule.TestSupport.waitFor;
import static com.pelrotia.videomodule.ui.ScreenTestKit.signIn;
import static com.pelrotia.videomodule.ui.ScreenTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My rooms with their expiry or trial time, rename, and the add and renew screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomActivityTest {
    private MeetingServer server;
    private MeetingRoomActivity activity;

    @Before
    public void setUp() throws Exception {
        // The JSON row adds room Trial of type 'try', expiring in 30 days with 60 minutes; with it
        // the list holds five rooms.
        server = signIn("rooms", false,
                "{zoom_id:'510000001',room_name:'Trial',room_type:'try',tenant:'t1',expire_days:30,duration:60}");
        activity = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.adapter.getCount() == 5, 5000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives -1 when no room has that name.
     */
    private int indexOf(String name) {
        return names().indexOf(name);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (MeetingRoom room : activity.adapter.getItems()) {
            names.add(room.room_name);
        }
        return names;
    }

    /**
     * Builds a new row for the named room with no convertView. Its texts and click handlers match
     * the adapter's data, but it is not the row on screen.
     */
    private View row(String name) {
        return activity.adapter.getView(indexOf(name), null, (ListView) activity.findViewById(R.id.lv));
    }

    @Test
    public void listsRoomsByExpiryWithTheirEndDateOrTrialTime() {
        // Lake expires in 20 days and Trial in 30, so Lake sorts ahead of Trial.
        assertEquals(Arrays.asList("Cove", "Lake", "Trial", "Sky", "Hill"), names());
        assertEquals("ID: 512300102", text(row("Lake"), R.id.tv_id));
        assertEquals("Expires: " + LocalDate.now().plusDays(20), text(row("Lake"), R.id.tv_time));
        // A trial room shows its minutes in place of a date.
        assertEquals("Expires: after 60 trial minutes", text(row("Trial"), R.id.tv_time));
    }

    @Test
    public void renameTakesAtMostSixCharactersAndShowsTheNewName() throws Exception {
        // "Studio7" has seven characters and is refused with the too-long toast; "Studio" has six
        // and is accepted.
        rename("Sky", "Studio7");
        assertEquals(activity.getString(R.string.meeting_name_is_too_long), ShadowToast.getTextOfLatestToast());

        rename("Sky", "Studio");
        // The rename goes through the server, so the new name is polled for in the adapter.
        assertTrue(waitFor(() -> indexOf("Studio") >= 0, 5000));
        assertEquals("Studio", text(row("Studio"), R.id.tv_name));
    }

    private void rename(String name, String newName) {
        // The dialog's edit box must start out holding the current name; it is then replaced, and
        // the positive button submits it.
        row(name).findViewById(R.id.ib).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.alert_edit);
        assertEquals(name, edit.getText().toString());
        edit.setText(newName);
        dialog.findViewById(R.id.alert_positive).performClick();
    }

    @Test
    public void addAndRenewOfTheCheckedRoomsOpenTheirScreens() {
        // With nothing checked, renew only toasts and starts nothing.
        activity.findViewById(R.id.tv_renew).performClick();
        assertEquals(activity.getString(R.string.please_choose_meeting_room), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Rooms are checked through the v_click view of freshly built rows, Sky first and then
        // Cove.
        row("Sky").findViewById(R.id.v_click).performClick();
        row("Cove").findViewById(R.id.v_click).performClick();
        activity.findViewById(R.id.tv_renew).performClick();
        Intent renew = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RenewRoomTimeActivity.class.getName(), renew.getComponent().getClassName());
        List<String> renewed = new ArrayList<>();
        // Only the zoom ids of the parcelled rooms are compared, in the order the intent holds
        // them.
        for (MeetingRoom room : renew.<MeetingRoom>getParcelableArrayListExtra("rooms")) {
            renewed.add(room.zoom_id);
        }
        assertEquals(Arrays.asList("512300104", "512300101"), renewed);

        activity.findViewById(R.id.tv_add_meeting).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        // Add opens AddMeetingRommActivity for result.
        assertEquals(AddMeetingRommActivity.class.getName(), add.intent.getComponent().getClassName());
    }
}
