/*
 * Wraps SQLiteOpenHelper around taltaza.db. The first getWritableDatabase or getReadableDatabase
 * call creates the file and runs onCreate. createDataBase forces that call, openDataBase keeps a
 * readable handle in mDataBase, and close releases that handle before the helper itself.
 */
package com.taltaza.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Opens the local database that holds table notifi, creating it on first use.
 */
public class MyDataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "taltaza.db";
    private static final int DB_VERSION = 1;

    private SQLiteDatabase mDataBase;

    public MyDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "index" is quoted because INDEX is an SQL keyword. IF NOT EXISTS keeps a repeated create
        // harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS notifi (postid TEXT, user_avatar TEXT, title TEXT, description TEXT, "
                + "\"index\" INTEGER, time TEXT, post_avata TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public boolean openDataBase() throws SQLException {
        // True when the helper returned a handle. A failure to open surfaces as an exception, not
        // as false.
        mDataBase = getReadableDatabase();
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }
}
