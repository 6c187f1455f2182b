/*
 * Each test starts from my rooms with u1 signed in against the server replacement and four rooms
 * loaded, opens the add or renew screen that my rooms started, and drives it to an order. The
 * helpers share state and must run in order: open() keeps the intent that my rooms started in
 * started, buy() runs PayActivity on the order and returns its result to the screen, and
 * assertClosedOkAndRoomsReload() passes the screen's result back to my rooms against started.
 */
package com.pelrotia.videomodule.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrotia.stubs.PayActivity;
import com.pelrotia.stubs.server.MeetingServer;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.model.MeetingRoom;
import com.pelrotia.videomodule.widget.AddMountWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static com.pelrotia.videomodule.TestSupport.waitFor;
import static com.pelrotia.videomodule.ui.ScreenTestKit.signIn;
import static com.pelrotia.videomodule.ui.ScreenTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and renewing rooms from my rooms: counts, end dates and totals, then the order handed to the billing
 * stand-in; unpaid the screen stays, paid it closes with RESULT_OK and my rooms reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPaymentTest {
    private MeetingServer server;
    private MeetingRoomActivity rooms;
    /**
     * Set by open(); assertClosedOkAndRoomsReload needs it to answer my rooms, so open must run
     * before that check.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        server = signIn();
        rooms = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        // Rooms arrive from the server off the main path, so this polls; the row indexes in the
        // tests rely on all four being there.
        assertTrue(waitFor(() -> rooms.adapter.getCount() == 4, 5000));
    }

    @After
    public void tearDown() {
        // The flag is static and outlives the test, so a paid answer left set would make the next
        // test's first buy succeed.
        PayActivity.setPaidForTest(false);
        server.stop();
    }

    /** Opens the screen that my rooms started, as the system would. */
    private <T extends Activity> T open(Class<T> screen) {
        // Takes the start off the queue, so each started screen can be opened once.
        started = shadowOf(rooms).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the very intent that my rooms sent, so the screen gets its extras as it would
        // on a device.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void click(Activity screen, int widget, int button, int times) {
        for (int i = 0; i < times; i++) {
            // The button is looked up inside the widget, so ib_add of ad_room_time and ib_add of
            // ad_room_num are told apart.
            screen.findViewById(widget).findViewById(button).performClick();
        }
    }

    /** Buys, runs the billing screen that the order resolves to, and gives the screen its answer. */
    private void buy(Activity screen, String amount, String orderType) throws Exception {
        screen.findViewById(R.id.btn_buy).performClick();
        // Polls for up to 5 s instead of checking once, since the order may start only after an
        // answer arrives.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult order = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, order.requestCode);
        assertEquals(amount, order.intent.getStringExtra("amount"));
        assertEquals(orderType, order.intent.getStringExtra("order_type"));
        ComponentName billing = order.intent.resolveActivity(screen.getPackageManager());
        assertEquals(PayActivity.class.getName(), billing.getClassName());
        // PayActivity sets its result and finishes in onCreate, so after setup its result code is
        // ready to read.
        Activity pay = Robolectric.buildActivity(PayActivity.class, new Intent(order.intent).setComponent(billing))
                .setup().get();
        shadowOf(screen).receiveResult(order.intent, shadowOf(pay).getResultCode(), null);
    }

    private void assertClosedOkAndRoomsReload(Activity screen) throws Exception {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The reload check compares by identity: a new list object proves a reload, and a count of
        // 4 proves the same rows came back.
        final List<MeetingRoom> shown = rooms.adapter.getItems();
        shadowOf(rooms).receiveResult(started, shadowOf(screen).getResultCode(), null);
        assertTrue(waitFor(() -> rooms.adapter.getItems() != shown && rooms.adapter.getCount() == 4, 5000));
    }

    @Test
    public void addRoomsCountsZeroTo99AndPaysForTheOrder() throws Exception {
        rooms.findViewById(R.id.tv_add_meeting).performClick();
        AddMeetingRommActivity add = open(AddMeetingRommActivity.class);
        assertTrue(waitFor(() -> text(add, R.id.tv_price).startsWith("Unit price: 100 "), 5000));

        add.findViewById(R.id.btn_buy).performClick();
        // Buying before a count is chosen only shows the prompt.
        assertEquals(add.getString(R.string.meeting_count_prompt), ShadowToast.getTextOfLatestToast());
        AddMountWidget count = (AddMountWidget) add.findViewById(R.id.ad_room_num);
        click(add, R.id.ad_room_num, R.id.ib_reduce, 1);
        // One reduce ends at 0, the floor; below, 150 and an 11-digit number both clamp to 99, and
        // 09 reads as 9.
        assertEquals(0, count.getCount());
        ((EditText) count.findViewById(R.id.et)).setText("150");
        assertEquals(99, count.getCount());
        ((EditText) count.findViewById(R.id.et)).setText("99999999999");
        assertEquals(99, count.getCount());
        ((EditText) count.findViewById(R.id.et)).setText("09");
        assertEquals(9, count.getCount());
        ((EditText) count.findViewById(R.id.et)).setText("2");
        click(add, R.id.ad_room_time, R.id.ib_add, 1);
        assertEquals("Expires: " + LocalDate.now().plusMonths(1), text(add, R.id.tv_end_time));
        // 2 rooms at 100 for 1 month give 200.
        assertEquals("Total: 200", text(add, R.id.tv_total_price));

        buy(add, "200", "meeting_room_buy");
        // The first buy is unpaid because the flag is still false.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not paid"));
        assertFalse("unpaid, the screen stays", add.isFinishing());

        PayActivity.setPaidForTest(true);
        buy(add, "200", "meeting_room_buy");
        assertClosedOkAndRoomsReload(add);
    }

    @Test
    public void renewCheckedRoomsShowsEachNewEndDateAndPaysForTheOrder() throws Exception {
        // By expiry: Cove (expired), Lake, Sky, Hill.
        for (int i : new int[] {0, 2}) {
            // Rows 0 and 2 are Cove and Sky; the v_click view on each row checks it.
            rooms.adapter.getView(i, null, (ListView) rooms.findViewById(R.id.lv)).findViewById(R.id.v_click).performClick();
        }
        rooms.findViewById(R.id.tv_renew).performClick();
        RenewRoomTimeActivity renew = open(RenewRoomTimeActivity.class);
        ViewGroup flow = (ViewGroup) renew.findViewById(R.id.fl_content);
        assertEquals("Sky", text(flow.getChildAt(1), R.id.tv));
        // Two rooms that would fit one line only without the spacing between them take two lines.
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        flow.measure(free, free);
        int oneLine = flow.getMeasuredHeight();
        // The free measure gives the exact width of one line, so a width 1 px smaller must force a
        // second line.
        flow.measure(View.MeasureSpec.makeMeasureSpec(flow.getMeasuredWidth() - 1, View.MeasureSpec.EXACTLY), free);
        assertTrue(flow.getMeasuredHeight() > oneLine);
        assertTrue(waitFor(() -> renew.adapter.getCount() == 2, 5000));

        renew.findViewById(R.id.btn_buy).performClick();
        assertEquals(renew.getString(R.string.please_input_time), ShadowToast.getTextOfLatestToast());
        click(renew, R.id.ad_time, R.id.ib_add, 3);
        // 2 rooms × 3 months × 100 give 600.
        assertEquals("Total: 600", text(renew, R.id.tv_total_price));
        ListView ends = (ListView) renew.findViewById(R.id.lv);
        // The expired room counts from today, the running one from its expiry.
        assertEquals(LocalDate.now().plusMonths(3).toString(),
                text(renew.adapter.getView(0, null, ends), R.id.tv_room_time));
        // The data puts Sky's expiry 120 days ahead, so its new end is that day plus three months.
        assertEquals(LocalDate.now().plusDays(120).plusMonths(3).toString(),
                text(renew.adapter.getView(1, null, ends), R.id.tv_room_time));

        PayActivity.setPaidForTest(true);
        // Paid on the first try, since the flag is set beforehand.
        buy(renew, "600", "meeting_room_renew");
        assertClosedOkAndRoomsReload(renew);
    }
}
