/*
 * Stores search history strings in one SQLite table and reads, adds and removes them. The query
 * and delete methods share one cached database in the db field, while insert fetches its own
 * handle. Every write ends by calling close(), which shuts the cached handle so that the next call
 * reopens it.
 */
package com.zenbenia.dandelion.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    public static final String CONTENT = "content";

    private static final String CREATE_TBL = " CREATE TABLE IF NOT EXISTS "
            + " SearchHistory(_id integer primary key autoincrement,content text) ";

    private static final String DB_NAME = "history.db";

    private static final String TBL_NAME = "SearchHistory";
    private static final int DB_VERSION = 2;

    /**
     * Cached handle reused by query and delete; close() resets it to null.
     */
    private SQLiteDatabase db;


    public HistoryDatabaseHelper(Context c) {
        super(c, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        this.db = db;
        db.execSQL(CREATE_TBL);
    }

    public void insert(ContentValues val) {
        SQLiteDatabase sdb = getWritableDatabase();
        try {
            sdb.beginTransaction();
            sdb.insert(TBL_NAME, null, val);
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
            close();
        }
    }

    /**
     * The returned Cursor reads from the cached handle. A later insert or delete closes that
     * handle, so finish with the cursor first.
     */
    public Cursor query() {
        if (db == null) db = getWritableDatabase();
        return db.query(TBL_NAME, null, null, null, null, null, "_id asc");
    }

    /**
     * Exact match on content, not a substring search.
     */
    public Cursor query(String keyword) {
        if (db == null) db = getWritableDatabase();
        return db.query(TBL_NAME, null, CONTENT + "=?", new String[]{keyword}, null, null, "_id asc");
    }

    public void delete(int id) {
        if (db == null) db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete(TBL_NAME, "_id=?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * Removes every row whose content equals keyword, so repeated entries are removed together.
     */
    public void delete(String keyword) {
        if (db == null) db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete(TBL_NAME, CONTENT + "=?", new String[]{keyword});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    @Override
    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
