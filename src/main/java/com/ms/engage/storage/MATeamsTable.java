/*
 * Stores teams in a SQLite table and loads them into MATeamsCache as Project objects. Boolean
 * fields are written as "Y" or "N" text and read back by comparing with "Y". loadToCache adds each
 * row to the cache, then sorts the cache by name once after all rows are added. Removing a single
 * team first clears member rows through MAConversationMembersTable.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.Objects;

import ms.imfusion.model.MConversation;

public class MATeamsTable implements BaseColumns {
   public static final String COLUMN_CAN_INVITE = "can_invite";
   public static final String COLUMN_CREATOR_ID = "creator_id";
   public static final String COLUMN_HAS_DEFAULT_PHOTO = "has_default_photo";
   public static final String COLUMN_IMAGE_URL = "img_url";
   public static final String COLUMN_IS_DEFAULT_TEAM = "is_default";
   public static final String COLUMN_NAME = "name";
   public static final String COLUMN_TEAM_ID = "team_id";
   public static final String COLUMN_UPDATED_TIME = "updated_at";
   public static final String TABLE_TEAMS = "teams_table";
   public static final String TAG = "MATeamsTable";

   /**
    * A plain insert with no conflict handling; it returns the new row id, or -1 if the insert
    * fails.
    */
   public static long addRecord(SQLiteDatabase database, Project project) {
      ContentValues values = new ContentValues();
      values.put("team_id", project.id);
      values.put("name", project.name);
      values.put("img_url", project.profileImageUrl);
      values.put("creator_id", project.creatorID);
      values.put("updated_at", project.updatedTime);
      String flag;
      if(project.hasDefaultPhoto) {
         flag = "Y";
      } else {
         flag = "N";
      }

      values.put("has_default_photo", flag);
      if(project.isDefaultTeam) {
         flag = "Y";
      } else {
         flag = "N";
      }

      values.put("is_default", flag);
      if(project.canInviteMembers) {
         flag = "Y";
      } else {
         flag = "N";
      }

      values.put("can_invite", flag);
      // "name" is the null-column hack, so a row whose values are otherwise all null can still be
      // inserted.
      return database.insert("teams_table", "name", values);
   }

   public static void deleteRecord(SQLiteDatabase database) {
      database.execSQL("DELETE FROM teams_table");
   }

   public static void deleteRecord(SQLiteDatabase database, String teamId) {
      // Member rows are removed first, with the team id passed as the conversation id, and then
      // the team row is deleted.
      MAConversationMembersTable.deleteRecord(database, teamId);
      database.execSQL("DELETE FROM teams_table WHERE team_id=?", new Object[]{String.valueOf(teamId)});
   }

   /**
    * Returns an open cursor over all teams in no guaranteed order; the caller must close it.
    */
   public static Cursor getRecord(SQLiteDatabase database) {
      String[] columns = new String[]{"name", "team_id", "img_url", "creator_id", "has_default_photo", "is_default", "can_invite", "updated_at"};
      return database.query("teams_table", columns, (String)null, (String[])null, (String)null, (String)null, (String)null, (String)null);
   }

   public static void loadToCache(SQLiteDatabase database) {
      Cursor cursor = getRecord(database);
      if(cursor != null) {
         cursor.getCount();
         if(cursor.getCount() > 0) {
            if(cursor.moveToFirst()) {
               do {
                  String teamId = cursor.getString(cursor.getColumnIndex("team_id"));
                  String name = cursor.getString(cursor.getColumnIndex("name"));
                  String imageUrl = cursor.getString(cursor.getColumnIndex("img_url"));
                  String creatorId = cursor.getString(cursor.getColumnIndex("creator_id"));
                  Project project = new Project(teamId, name);
                  project.profileImageUrl = imageUrl;
                  project.creatorID = creatorId;
                  project.hasDefaultPhoto = CommonHelper.columnEquals(cursor, "has_default_photo", "Y");
                  // The background color is not stored, so each load assigns the next color from
                  // UiUtility, and the colors depend on row order.
                  project.bgColor = UiUtility.getNextColor();
                  project.updatedTime = cursor.getString(cursor.getColumnIndex("updated_at"));
                  // A non-empty image URL overrides the stored has_default_photo flag with the
                  // result of Utility.isDefaultPhoto. The stored flag is kept only when the URL is
                  // null or empty.
                  if(project.profileImageUrl != null && project.profileImageUrl.length() > 0) {
                     project.hasDefaultPhoto = Utility.isDefaultPhoto(project.profileImageUrl);
                  }

                  project.isDefaultTeam = CommonHelper.columnEquals(cursor, "is_default", "Y");
                  project.canInviteMembers = CommonHelper.columnEquals(cursor, "can_invite", "Y");
                  MATeamsCache.getInstance();
                  MATeamsCache.addTeam(project);
               } while(cursor.moveToNext());
            }

            MATeamsCache.getInstance();
            // Sorting runs once after every row has been added, and only when at least one row was
            // read.
            MATeamsCache.sortTeamsByName();
         }

         cursor.close();
      }

      MATeamsCache.getInstance();
      Objects.toString(MATeamsCache.teamsList);
   }

   /**
    * Updates the team row whose team_id equals the conversation id and returns the number of rows
    * changed, which is 0 when no team matches.
    */
   public static int updateConverstaionHasDefaultPhotoFlag(SQLiteDatabase database, MConversation conversation) {
      ContentValues values = new ContentValues();
      String flag;
      if(conversation.hasDefaultPhoto) {
         flag = "Y";
      } else {
         flag = "N";
      }

      values.put("has_default_photo", flag);
      return database.update("teams_table", values, "team_id=?", new String[]{String.valueOf(conversation.id)});
   }

   /**
    * Renames the matching team row and returns the number of rows changed.
    */
   public static int updateConverstaionName(SQLiteDatabase database, String name, String teamId) {
      ContentValues values = RowValues.of("name", name);
      return database.update("teams_table", values, "team_id=?", new String[]{String.valueOf(teamId)});
   }
}
