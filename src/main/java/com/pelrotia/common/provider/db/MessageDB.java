/*
 * Keeps notices in the SQLite table notice, keyed by an integer id with an is_read flag that
 * starts at 0. markRead opens a helper, sets the flag of one row and closes the helper again.
 */
package com.pelrotia.common.provider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's store of notices: one row per notice with its id and a read flag.
 */
public class MessageDB extends SQLiteOpenHelper {
    public static final String DB_NAME = "message.db";
    public static final String TABLE_NOTICE = "notice";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_READ = "is_read";
    private static final int DB_VERSION = 1;

    public MessageDB(Context context) {
        // Using the application context keeps the helper from holding on to an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTICE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_READ + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Marks the notice with this id as read.
     */
    public static void markRead(Context context, long noticeId) {
        MessageDB helper = new MessageDB(context);
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_READ, 1);
            // Only an existing row is changed; when no row has this id, the update matches nothing
            // and no row is added.
            helper.getWritableDatabase().update(TABLE_NOTICE, values, COLUMN_ID + "=?",
                    new String[]{String.valueOf(noticeId)});
        } finally {
            // Closing in finally releases the database even when the update throws.
            helper.close();
        }
    }
}
