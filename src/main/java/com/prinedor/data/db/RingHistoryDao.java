/*
 * Keeps a one-table SQLite database of ringtone file paths; each insert opens the database, adds a
 * row and closes it again.
 */
package com.prinedor.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * History of the files set as ringtone, newest last.
 */
public class RingHistoryDao {
    static final String DB_NAME = "ring_history.db";
    static final String TABLE = "RING_HISTORY";
    private final SQLiteOpenHelper helper;

    public RingHistoryDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT never reuses a deleted row's id, so ordering by _id keeps
                // insertion order.
                db.execSQL("CREATE TABLE " + TABLE
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, PATH TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(String path) {
        ContentValues values = new ContentValues();
        values.put("PATH", path);
        helper.getWritableDatabase().insert(TABLE, null, values);
        // Closed after each insert so no connection stays open between calls; the next insert
        // reopens it.
        helper.close();
    }
}
