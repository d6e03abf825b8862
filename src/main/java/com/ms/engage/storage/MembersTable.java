/*
 * Keeps conversation membership rows, each holding a user name, member id and user id under a
 * conversation id. Rows are inserted one at a time, read back for one conversation as a raw
 * cursor, and cleared either per conversation or all at once.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;

public class MembersTable implements BaseColumns {
   public static final String COLUMN_CONVERSATION_ID = "conversation_id";
   public static final String COLUMN_MEMBER_ID = "member_id";
   public static final String COLUMN_USER_ID = "user_id";
   public static final String COLUMN_USER_NAME = "user_name";
   public static final String TABLE_MEMBERS = "members_table";

   /**
    * Returns the new row id, or -1 if the insert fails. user_name is the null-column hack used
    * when every value is null.
    */
   public static long addRecord(SQLiteDatabase database, String conversationId, String userName, String memberId, String userId) {
      ContentValues values = UiHelper.buildContentValues("conversation_id", conversationId, "user_name", userName);
      values.put("member_id", memberId);
      values.put("user_id", userId);
      return database.insert("members_table", "user_name", values);
   }

   public static void deleteRecord(SQLiteDatabase database) {
      database.execSQL("DELETE FROM members_table");
   }

   public static void deleteRecord(SQLiteDatabase database, String conversationId) {
      database.execSQL("DELETE FROM members_table WHERE conversation_id=?", new Object[]{String.valueOf(conversationId)});
   }

   /**
    * Returns an open cursor that the caller must close. String.valueOf turns a null conversation
    * id into the text "null", so the query matches only rows that store that literal text.
    */
   public static Cursor getRecord(SQLiteDatabase database, String conversationId) {
      String[] columns = new String[]{"user_name", "user_id", "conversation_id", "member_id"};
      return database.query("members_table", columns, "conversation_id=?", new String[]{String.valueOf(conversationId)}, (String)null, (String)null, (String)null, (String)null);
   }
}
