/*
 * Opens JoinMeetingActivity through Robolectric to check two behaviours of the module's screens.
 * The first is that the RECEIVER_CHAT and RECEIVER_EXIT broadcasts finish every open screen, while
 * any other action leaves it open. The second is that a long noticeid extra sets the read column
 * of the matching MessageDB notice row. Robolectric delivers broadcasts only when the main looper
 * runs, so each sendBroadcast is followed by an idle before the checks.
 */
package com.pelrotia.videomodule.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.pelrotia.common.provider.db.MessageDB;
import com.pelrotia.videomodule.ui.JoinMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The module's screens close on the exit and chat broadcasts, and a notice id extra marks
 * that notice read.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exitAndChatBroadcastsCloseOpenScreens() {
        JoinMeetingActivity first = open(new Intent());
        JoinMeetingActivity second = open(new Intent());
        // A single chat broadcast finishes both open instances, not only the most recent one.
        context.sendBroadcast(new Intent("RECEIVER_CHAT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());

        JoinMeetingActivity third = open(new Intent());
        // An unrelated action must leave the screen open, so the receiver filters on the action.
        context.sendBroadcast(new Intent("SOMETHING_ELSE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(third.isFinishing());
        context.sendBroadcast(new Intent("RECEIVER_EXIT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.isFinishing());
    }

    @Test
    public void aNoticeIdMarksThatNoticeRead() {
        SQLiteDatabase db = new MessageDB(context).getWritableDatabase();
        for (long id : new long[]{7, 8}) {
            // Only the id is set, so row 8 reads 0 only because of the table's default for the
            // read column.
            ContentValues row = new ContentValues();
            row.put(MessageDB.COLUMN_ID, id);
            db.insert(MessageDB.TABLE_NOTICE, null, row);
        }
        // The extra is put as a long (7L), so it must be read back as a long to match the row id.
        open(new Intent().putExtra("noticeid", 7L));
        assertEquals(1, isRead(7));
        assertEquals(0, isRead(8));
    }

    private JoinMeetingActivity open(Intent intent) {
        return Robolectric.buildActivity(JoinMeetingActivity.class, intent).setup().get();
    }

    private int isRead(long id) {
        try (Cursor c = new MessageDB(context).getReadableDatabase().query(MessageDB.TABLE_NOTICE,
                new String[]{MessageDB.COLUMN_READ}, MessageDB.COLUMN_ID + "=?", new String[]{String.valueOf(id)},
                null, null, null)) {
            // Asserting moveToFirst makes a missing row fail here instead of reading from an empty
            // cursor; try-with-resources closes the cursor.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }
}
