/*
 * Records which users belong to which conversation, one row per conversation ID and user ID pair.
 * Pairs are added one at a time, read back for a single conversation, and removed per conversation
 * or all at once.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;

public class MAConversationMembersTable implements BaseColumns {

    public static final String TABLE_MEMBERS                 = "members_table";
    public static final String COLUMN_CONVERSATION_ID        = "conversation_id";
    public static final String COLUMN_USER_ID                = "user_id";

    public static void deleteRecord(SQLiteDatabase mDb) {
        mDb.execSQL("DELETE FROM "+TABLE_MEMBERS);
    }

    /**
     * Removes every member row of convID in one statement; a null convID becomes the text "null".
     */
    public static void deleteRecord(SQLiteDatabase mDb, String convID) {
        mDb.execSQL("DELETE FROM "+TABLE_MEMBERS+" WHERE "+COLUMN_CONVERSATION_ID+"="+DatabaseUtils.sqlEscapeString(String.valueOf(convID)));
    }

    /**
     * Returns the user and conversation ID of each member row of convID, unordered; the caller
     * must close the cursor.
     */
    public static Cursor getRecord(SQLiteDatabase database, String convID) {
        return database.query(
                TABLE_MEMBERS,                       // The table to query
                new String[] { COLUMN_USER_ID, COLUMN_CONVERSATION_ID }, // The columns to return
                COLUMN_CONVERSATION_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(convID)),                    // The columns for the WHERE clause
                null,                                    // The values for the WHERE clause
                null,                                    // don't group the rows
                null,                                    // don't filter by row groups
                null,                                    // The sort order
                null                                     // No limit
        );
    }

    /**
     * No duplicate check, so adding the same pair twice stores two rows. Returns the new _ID, or
     * -1 on failure.
     */
    public static long addRecord(SQLiteDatabase database, String convID, String userID) {
        ContentValues values = UiHelper.buildContentValues(COLUMN_CONVERSATION_ID, convID, COLUMN_USER_ID, userID);
        return database.insert(TABLE_MEMBERS, COLUMN_USER_ID, values);
    }
}
