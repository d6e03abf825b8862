/*
 * Keeps a SQLite table that maps each profile image URL to a local file path. Adding a record
 * replaces any earlier path for that URL, and the whole table can be cleared or read at once into
 * an in-memory map.
 */
package com.ms.engage.profileImageDownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;

import java.util.Hashtable;

public class ProfileImageDB implements BaseColumns {


    /**
     * Deletes any row for this URL before inserting, so this method leaves one row per URL. It
     * returns the new row id, or -1 if the insert fails.
     */
    public static long addRecord(SQLiteDatabase db, String image_url, String image_path) {
        final ContentValues values = UiHelper.buildContentValues("image_url", image_url, "image_path", image_path);
        //delete old file path or existing file path
        String REMOVE_EXISTING =
                "DELETE FROM "+TABLE_PROFILE_IMAGE_PATH+" WHERE image_url="+ DatabaseUtils.sqlEscapeString(image_url);
        db.execSQL(REMOVE_EXISTING);
        //insert new path
        return db.insert(TABLE_PROFILE_IMAGE_PATH, null, values);
    }

    public static void deleteProfileImageDB(SQLiteDatabase db) {
        String REMOVE_EXISTING = "DELETE FROM "+TABLE_PROFILE_IMAGE_PATH;
        db.execSQL(REMOVE_EXISTING);
    }

    /**
     * Reads every row into a URL-to-path map. Because Hashtable rejects null keys and values, a
     * row with a null column would throw here.
     */
    public static Hashtable<String,String> loadToCache(SQLiteDatabase db, Context context) {

        Cursor cursor = db.query(TABLE_PROFILE_IMAGE_PATH, new String[] { COLUMN_URL, COLUMN_PATH }, null, null, null, null, null);

        Hashtable<String,String> mapProfileImageCache = new Hashtable<>();

        if (cursor != null) {
            // Checking the count first keeps the do-while from reading a row when the table is
            // empty.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    mapProfileImageCache.put(cursor.getString(cursor.getColumnIndex("image_url")), cursor.getString(cursor.getColumnIndex("image_path")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mapProfileImageCache;
    }

    /**
     * Table name
     */
    public static final String TABLE_PROFILE_IMAGE_PATH = "profile_image_path_table";

    /**
     * Profile image table columns
     */
    public static final String COLUMN_URL = "image_url";
    public static final String COLUMN_PATH = "image_path";
}
