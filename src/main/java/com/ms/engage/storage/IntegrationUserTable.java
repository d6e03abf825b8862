/*
 * Stores integration users, each an ID, a name and an icon URL, in SQLite and rebuilds
 * Cache.integrationsUserList from the table as a map keyed by ID. Rows are added one at a time
 * with no duplicate check. Deletes remove the rows for one ID or every row.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.IntegrationUser;

import java.util.HashMap;

public class IntegrationUserTable implements BaseColumns {

    public static final String TABLE_INTEGRATION_USER       = "integration_user_table";

    public static final String COLUMN_USER_NAME             = "name";
    /**
     * The user ID is held in the column named "label", and the icon URL in the column "icon".
     */
    public static final String COLUMN_USER_ID               = "label";
    public static final String COLUMN_USER_IMAGE_URL        = "icon";
    public static final String TAG                          = "IntegrationTable";

    /**
     * The second insert argument names the column SQLite fills with NULL when values is empty.
     * Here values always carries three keys, so it never applies. Returns the new _ID, or -1 on
     * failure.
     */
    public static long addRecord(SQLiteDatabase database, String userID, String name, String iconURL) {
        ContentValues values = UiHelper.buildContentValues(COLUMN_USER_NAME, name, COLUMN_USER_IMAGE_URL, iconURL);
        values.put(COLUMN_USER_ID, userID);
        // Insert the new row, returning the primary key value of the new row
        return database.insert(TABLE_INTEGRATION_USER, COLUMN_USER_NAME, values);
    }

    /**
     * Returns every row with name, ID and icon URL, unordered; the caller must close the cursor.
     */
    public static Cursor getRecord(SQLiteDatabase database) {
        return database.query(
                TABLE_INTEGRATION_USER,                       // The table to query
                new String[] { COLUMN_USER_NAME, COLUMN_USER_ID, COLUMN_USER_IMAGE_URL }, // The columns to return
                null,                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                            // don't group the rows
                null,                            // don't filter by row groups
                null,                            // The sort order
                null                             // No limit
        );
    }

    /**
     * A fresh map replaces Cache.integrationsUserList; nothing is merged into the previous map.
     */
    public static void loadUserToCache(SQLiteDatabase database){
        HashMap<String, IntegrationUser> integrationUsersMap = new HashMap<>();

        Cursor cursor = getRecord(database);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    String name  = cursor.getString(cursor.getColumnIndex(IntegrationUserTable.COLUMN_USER_NAME));
                    String id = cursor.getString(cursor.getColumnIndex(IntegrationUserTable.COLUMN_USER_ID));
                    String url = cursor.getString(cursor.getColumnIndex(IntegrationUserTable.COLUMN_USER_IMAGE_URL));

                    IntegrationUser integrationUser = new IntegrationUser();
                    integrationUser.imageUrl = url;
                    integrationUser.name = name;
                    integrationUser.id = id;
                    // Rows that share an ID collapse into one entry, and the last one read wins.
                    integrationUsersMap.put(id, integrationUser);
                }while(cursor.moveToNext());
            }

            // Assigned even when the table is empty, which leaves an empty map in the cache. Only
            // a null cursor keeps the previous map.
            Cache.integrationsUserList = integrationUsersMap;
            cursor.close();
        }
    }

    public static void deleteRecord(SQLiteDatabase mDb) {
        mDb.execSQL("DELETE FROM "+TABLE_INTEGRATION_USER);
    }

    /**
     * String.valueOf turns a null id into the text "null", which matches only a row holding that
     * literal.
     */
    public static void deleteRecord(SQLiteDatabase mDb, String id) {
        mDb.execSQL("DELETE FROM "+TABLE_INTEGRATION_USER+" WHERE "+COLUMN_USER_ID+"="+ DatabaseUtils.sqlEscapeString(String.valueOf(id)));
    }
}
