/*
 * Persists the colleagues the user follows in a SQLite table and loads them into MAColleaguesCache
 * as EngageUser objects. Each update and delete matches rows on felix_id. Rows come in through
 * three addRecord overloads: raw fields, an EngageUser, or a HashMap with short keys. The
 * has-default-photo flag is stored as the text "Y" or "N" and turned back into a boolean on load,
 * where a non-empty image URL overrides it. Deletes remove one colleague by felix_id or the whole
 * table.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.HashMap;

public class FollowingColleaguesTable implements BaseColumns {
    public static final String TABLE_FLW_COLLEAGUES           = "follow_colleagues_table";

    public static final String COLUMN_NAME                    = "name";
    public static final String COLUMN_IMAGE                   = "image";
    public static final String COLUMN_IMG_URL                 = "img_url";
    public static final String COLUMN_FELIX_ID                = "felix_id";
    public static final String COLUMN_CONV_ID                 = "conv_id";
    public static final String COLUMN_EMAIL_ID                = "email_id";
    public static final String COLUMN_SERVER_EMAIL_ID         = "server_email_id";
    public static final String COLUMN_HAS_DEFAULT_PHOTO       = "has_default_photo";
    public static final String COLUMN_CUSTOM_STATUS           = "custom_status";
    public static final String COLUMN_ACTIVE_AT               = "active_at";

    /**
     * Plain insert with no prior delete. Adding the same felixID twice leaves two rows, and every
     * later update or delete by felix_id then acts on both. Returns the new _ID, or -1 on failure.
     */
    public static long addRecord(SQLiteDatabase database, String name, String imgURL, String felixID, String convID, String emailID, String hasDefaultPhoto, String customStatus, long activeAt, String serverEmailID) {
        // Create a new map of values, where column names are the keys
        ContentValues values = UiHelper.buildContentValues(COLUMN_NAME, name, COLUMN_IMG_URL, imgURL);
        values.put(COLUMN_FELIX_ID, felixID);
        values.put(COLUMN_CONV_ID, convID);
        values.put(COLUMN_EMAIL_ID, emailID);
        values.put(COLUMN_SERVER_EMAIL_ID, serverEmailID);
        values.put(COLUMN_HAS_DEFAULT_PHOTO, hasDefaultPhoto);
        values.put(COLUMN_CUSTOM_STATUS, customStatus);
        values.put(COLUMN_ACTIVE_AT, activeAt);

        // Insert the new row, returning the primary key value of the new row
        return database.insert(TABLE_FLW_COLLEAGUES, null, values);
    }

    /**
     * Returns all rows but without COLUMN_CONV_ID or COLUMN_SERVER_EMAIL_ID. loadToCache runs its
     * own query because it needs both of those columns. The caller must close the cursor.
     */
    public static Cursor getAllRecords(SQLiteDatabase database){
        return database.query(
                TABLE_FLW_COLLEAGUES,                       // The table to query
                new String[] { _ID, COLUMN_FELIX_ID, COLUMN_NAME,COLUMN_IMG_URL, COLUMN_IMAGE, COLUMN_EMAIL_ID, COLUMN_HAS_DEFAULT_PHOTO, COLUMN_CUSTOM_STATUS, COLUMN_ACTIVE_AT }, // The columns to return
                null,                    // The columns for the WHERE clause
                null,                                    // The values for the WHERE clause
                null,                                    // don't group the rows
                null,                                    // don't filter by row groups
                null                                     // The sort order
        );
    }

    /**
     * Returns how many rows changed, 0 if no row has this felixID. String.valueOf turns a null
     * felixID into the text "null", which then matches only a row holding that literal.
     */
    public static int updateConverstaionID(SQLiteDatabase database, String felixID, String convID) {
        ContentValues values = RowValues.of(COLUMN_CONV_ID, convID);
        return database.update(TABLE_FLW_COLLEAGUES, values, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(felixID)), null);
    }

    /**
     * Always writes "N". Only addRecord or updateColleagueRecord with a user whose hasDefaultPhoto
     * is true store "Y".
     */
    public static int updateConverstaionHasDefaultPhotoFlag(SQLiteDatabase database, String felixID) {
        ContentValues values = RowValues.of(COLUMN_HAS_DEFAULT_PHOTO, "N");
        return database.update(TABLE_FLW_COLLEAGUES, values, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(felixID)), null);
    }

    /**
     * Uses the same felix_id matching as updateConverstaionID and returns the count of rows
     * changed.
     */
    public static int updateCustomStatus(SQLiteDatabase database, String felixID, String customStatus) {
        ContentValues values = RowValues.of(COLUMN_CUSTOM_STATUS, customStatus);
        return database.update(TABLE_FLW_COLLEAGUES, values, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(felixID)), null);
    }

    /**
     * Removes every row with this felixID; MAColleaguesCache is not changed here.
     */
    public static void deleteRecord(SQLiteDatabase database, String felixID) {
        database.execSQL("DELETE FROM "+TABLE_FLW_COLLEAGUES+" WHERE "+COLUMN_FELIX_ID+"="+ DatabaseUtils.sqlEscapeString(String.valueOf(felixID)));
    }

    /**
     * Builds a new EngageUser per row and adds it to the MAColleaguesCache singleton. Nothing is
     * removed from the cache first, so addColleague's handling of an ID already present decides
     * whether older entries are replaced.
     */
    public static void loadToCache(SQLiteDatabase database){

        Cursor colleagues = database.query(
                TABLE_FLW_COLLEAGUES,                       // The table to query
                new String[] { _ID, COLUMN_FELIX_ID, COLUMN_NAME, COLUMN_IMG_URL, COLUMN_IMAGE, COLUMN_CONV_ID, COLUMN_EMAIL_ID, COLUMN_HAS_DEFAULT_PHOTO, COLUMN_CUSTOM_STATUS, COLUMN_ACTIVE_AT, COLUMN_SERVER_EMAIL_ID }, // The columns to return
                null,                    // The columns for the WHERE clause
                null,                                    // The values for the WHERE clause
                null,                                    // don't group the rows
                null,                                    // don't filter by row groups
                null
        );

        if (colleagues != null) {
            if (colleagues.getCount() > 0) {
                colleagues.moveToFirst();

                do {
                    EngageUser user = new EngageUser(colleagues.getString(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_FELIX_ID)), colleagues.getString(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_NAME)));

                    user.imageUrl          = colleagues.getString(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_IMG_URL));
                    user.conversationId    = colleagues.getString(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_CONV_ID));
                    user.emailId           = colleagues.getString(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_EMAIL_ID));
                    // First value: true only when the stored column holds "Y".
                    user.hasDefaultPhoto   = CommonHelper.isCursorValueEqual(colleagues, FollowingColleaguesTable.COLUMN_HAS_DEFAULT_PHOTO, "Y");
                    // A colour is drawn for each loaded user and is not stored in the table, so it
                    // can differ from one load to the next.
                    user.bgColor           = UiUtility.getNextColor();
                    user.serverEmailId     = colleagues.getString(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_SERVER_EMAIL_ID));
                    user.customStatus      = colleagues.getString(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_CUSTOM_STATUS));

                    // When an image URL is present, Utility.isDefaultPhoto on that URL overrides
                    // the stored flag. The stored "Y"/"N" only decides for rows with a null or
                    // empty URL.
                    if (user.imageUrl != null && user.imageUrl.length() > 0)
                        user.hasDefaultPhoto = Utility.isDefaultPhoto(user.imageUrl);

                    user.activeAt          = colleagues.getLong(colleagues.getColumnIndex(FollowingColleaguesTable.COLUMN_ACTIVE_AT));

                    MAColleaguesCache.getInstance().addColleague(user);
                }while(colleagues.moveToNext());
            }

            colleagues.close();
        }
    }

    public static void deleteColleagues(SQLiteDatabase mDb) {
        mDb.execSQL("DELETE FROM "+TABLE_FLW_COLLEAGUES);
    }

    /**
     * Rewrites every column except COLUMN_IMAGE for rows whose felix_id equals user.id, including
     * felix_id itself with the same value. Returns the number of rows changed, which is 0 if the
     * colleague was never added.
     */
    public static int updateColleagueRecord(SQLiteDatabase database, EngageUser user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, user.name);
        values.put(COLUMN_IMG_URL, user.imageUrl);
        values.put(COLUMN_FELIX_ID, user.id);
        values.put(COLUMN_CONV_ID, user.conversationId);
        values.put(COLUMN_EMAIL_ID, user.emailId);
        values.put(COLUMN_SERVER_EMAIL_ID, user.serverEmailId);

        // Here the flag is stored as "Y"/"N" text, the same as addRecord.
        values.put(COLUMN_HAS_DEFAULT_PHOTO, user.hasDefaultPhoto ? "Y" : "N");
        values.put(COLUMN_CUSTOM_STATUS, user.customStatus);
        values.put(COLUMN_ACTIVE_AT, user.activeAt);
        return database.update(TABLE_FLW_COLLEAGUES, values, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(user.id)), null);
    }

    public static long addRecord(SQLiteDatabase database, EngageUser user) {
        // Converts hasDefaultPhoto to the "Y"/"N" text that loadToCache tests for.
        return addRecord(database, user.name, user.imageUrl, user.id, user.conversationId, user.emailId, (user.hasDefaultPhoto ? "Y" : "N"), user.customStatus, user.activeAt, user.serverEmailId);
    }

    /**
     * Maps the short keys as they stand: "ME" to name, "UU" to image URL, "FD" to felix ID, "OI"
     * to conversation ID, and "EI" to both email and server email. The flag starts as "N", the
     * custom status as empty and activeAt as 0. A missing key gives null for that column, and a
     * value that is not a String throws ClassCastException.
     */
    public static long addRecord(SQLiteDatabase database, HashMap colleague) {
        return addRecord(database, (String) colleague.get("ME"), (String) colleague.get("UU"), (String) colleague.get("FD"), (String) colleague.get("OI"), (String) colleague.get("EI"), "N", "", 0, (String) colleague.get("EI"));
    }
}
