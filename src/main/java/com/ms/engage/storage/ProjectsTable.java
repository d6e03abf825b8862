/*
 * Persists team and project records in the SQLite table project_table and rebuilds the in-memory
 * MATeamsCache from it. addRecord flattens each Project into one row, turning booleans into
 * "Y"/"N" strings and packing several values into "||"-joined text columns. loadToCache reads
 * every row back through getAllRecords, undoes those encodings and hands each rebuilt Project to
 * the cache. The other methods delete rows, rename a row, look up single rows, or check whether a
 * column exists in the table's current schema. Writer and reader must agree on column names and on
 * the packed formats, so a change on one side needs the same change on the other.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.Utility;

import ms.imfusion.model.MConversation;

public class ProjectsTable implements BaseColumns {

    public static final String COLUMN_NAME       = "name";
    /**
     * Holds the project's server id (Project.id). deleteProject, getProjectName and
     * updateConverstaionName select rows by this column, not by _ID.
     */
    public static final String COLUMN_CONVERSATION_ID       = "conversation_id";

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. No
     * existing row is checked or replaced before inserting.
     */
    public static long addRecord(SQLiteDatabase database, Project projectInfo) {
        final ContentValues values = new ContentValues();
        String archivedString = "N";
        String archivedMetaData;
        if (projectInfo.isArchived) {
            archivedMetaData = "Y";
        } else {
            archivedMetaData = "N";
        }

        // The archive column packs two values: the Y/N flag, then "||" and the icon properties
        // when there are any. Example: an archived project with iconProperties "x" stores "Y||x",
        // and one without icon properties stores just "Y" or "N". loadToCache splits on "||" to
        // undo this.
        if (projectInfo.iconProperties != null && !projectInfo.iconProperties.isEmpty()) {
            archivedString = archivedMetaData.concat("||").concat(projectInfo.iconProperties);
        } else {
            archivedString = archivedMetaData;
        }

        values.put(COLUMN_NAME, projectInfo.name);
        values.put("img_url", projectInfo.profileImageUrl);
        values.put("is_private", projectInfo.isPrivate ? "Y":"N");
        values.put("is_project", projectInfo.teamType);
        values.put("can_invite_members", projectInfo.canInviteMembers?"Y":"N");
        values.put("upload_access", projectInfo.uploadAccess);
        // The description column holds the team-admin flag, not a description; loadToCache reads
        // it back into isTeamAdmin.
        values.put("description", projectInfo.isTeamAdmin?"Y":"N");
        values.put("creatorId", projectInfo.creatorID);
        values.put(COLUMN_CONVERSATION_ID, projectInfo.id);
        values.put("is_guest", projectInfo.isGuestEnabled?"Y":"N");
        values.put("is_task", projectInfo.isTaskEnabled?"Y":"N");
        values.put("is_file", projectInfo.isFileEnabled?"Y":"N");
        values.put("is_secret", projectInfo.isSecret?"Y":"N");
        values.put("is_opportunity", projectInfo.isOpportunity?"Y":"N");
        values.put("is_archive", archivedString);
        // Time and folder id are stored as text. loadToCache parses last_updated back with
        // Long.parseLong and keeps folderId as a string.
        values.put("last_updated", projectInfo.getTimeOfLastActivity()+"");
        values.put("folderId", projectInfo.folderID+"");
        values.put("conv_sub_type", projectInfo.convSubType);
        values.put("can_post", projectInfo.canPost);
        values.put("is_wall", projectInfo.isWallEnabled?"Y":"N");
        values.put("is_post", projectInfo.isPostEnabled ? "Y" : "N");
        values.put("is_wiki", projectInfo.isWikiEnabled ? "Y" : "N");
        values.put("isMyGroup", projectInfo.isMyGroup ? "Y" : "N");
        values.put("hasGuestUsers", projectInfo.hasGuestUsers ? "Y" : "N");
        // Six feature flags share one column in a fixed order: idea, chat, mention, announcement,
        // page, calendar, joined by "||". Example: with only chat and calendar on, this stores
        // "N||Y||N||N||N||Y". The order must match the indexes read in loadToCache.
        values.put("is_idea_enabale", (projectInfo.isIdeaEnabled ? "Y" : "N") + "||" + (projectInfo.isChatEnabled ? "Y" : "N") + "||" + (projectInfo.isMentionEnabled ? "Y" : "N") + "||" + (projectInfo.canPostAnnouncement ? "Y" : "N") + "||" + (projectInfo.isPageEnabled ? "Y" : "N") + "||" + (projectInfo.isCalendarEnabled ? "Y" : "N"));
        values.put("is_pinned", projectInfo.isPinned ? "Y":"N");
        long insertId = database.insert("project_table", null, values);
        return insertId;
    }


    /**
     * Returns every row with no filter or ordering. Readers find columns by name through
     * getColumnIndex, so the order of this list does not matter, but a column left out here makes
     * getColumnIndex return -1 for it.
     */
    public static Cursor getAllRecords(SQLiteDatabase database) {
        return database.query("project_table", new String[] { COLUMN_NAME, "img_url",
                "is_private",
                COLUMN_CONVERSATION_ID, "is_guest",
                "is_task", "is_file",
                "is_secret", "is_project",
                "description", "can_invite_members",
                "upload_access", "creatorId",
                "is_opportunity", "is_archive",
                "last_updated", "folderId", "conv_sub_type",
                "is_wall", "can_post", "is_post", "isMyGroup", "hasGuestUsers", "is_pinned", "is_wiki", "is_idea_enabale"}, null, null, null, null, null, null);
    }

    /**
     * The id goes in as a bound argument, so it is passed as data and not spliced into the SQL;
     * every row with that conversation id is removed.
     */
    public static void deleteProject(SQLiteDatabase database, String conversationId) {
        database.execSQL("DELETE FROM project_table WHERE " + COLUMN_CONVERSATION_ID + "=?",
                new Object[]{conversationId});
    }

    public static void deleteProjects(SQLiteDatabase database) {
        database.execSQL("DELETE FROM project_table");
    }

    /**
     * Filters on the SQLite row id _ID, not on conversation_id, so the argument must be a row id,
     * such as the value addRecord returns.
     */
    public static Cursor getRecord(SQLiteDatabase database, long conversationId) {
        return database.query("project_table", new String[] { COLUMN_NAME, "img_url",
                "is_private", COLUMN_CONVERSATION_ID, "is_guest",
                "is_task", "is_file",
                "is_secret", "is_opportunity",
                "description", "is_archive",
                "last_updated", "folderId", "conv_sub_type",
                "is_wall", "can_post", "is_post",
                "isMyGroup", "hasGuestUsers", "is_wiki", "is_idea_enabale", "is_project", "can_invite_members",
                "upload_access", "creatorId", "is_pinned"}, _ID + '=' + conversationId, null, null, null, null, null);
    }

    /**
     * Returns the name of the last matching row, or "" when no row matches or the query throws.
     * The id is spliced into the WHERE clause as a number.
     */
    public static String getProjectName(SQLiteDatabase database, long conversationId) {
        String name = "";
        try {
            Cursor c = database.query("project_table", new String[]{COLUMN_NAME, COLUMN_CONVERSATION_ID},
                    COLUMN_CONVERSATION_ID + "=" + conversationId, null, null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        name = c.getString(c.getColumnIndex(COLUMN_NAME));
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns the number of rows updated, which is 0 when no row has that conversation id. Only
     * the name column changes.
     */
    public static int updateConverstaionName(SQLiteDatabase database, MConversation conversation) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, conversation.name);
        return database.update("project_table", values, COLUMN_CONVERSATION_ID + '=' + conversation.id, null);
    }

    /**
     * Takes the column names from a full-table query and compares them case-insensitively. The
     * cursor is closed in finally even if the lookup throws.
     */
    public static boolean isExistColumn(String columnName, SQLiteDatabase database) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = database.query("project_table", null, null, null, null, null, null);
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames) {
                if (name.equalsIgnoreCase(columnName)) {
                    isExist = true;
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Load the projects stored in the database into the application cache
     *
     * @param database
     * @return true if at least one record is read
     */
    public static boolean loadToCache(SQLiteDatabase database) {
        Cursor cursor = getAllRecords(database);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // The cache is cleared only once at least one row exists, so an empty table leaves
                // whatever the cache already held.
                MATeamsCache.clearCacheData();
                do {
                    // The constructor takes the id, name, raw Y/N private flag, image URL, team
                    // type, creator id and raw invite flag; the remaining fields are set one by
                    // one below.
                    Project pInfo = new Project(cursor.getString(cursor.getColumnIndex(COLUMN_CONVERSATION_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_NAME)),
                            cursor.getString(cursor.getColumnIndex("is_private")), cursor.getString(cursor.getColumnIndex("img_url")),
                            cursor.getInt(cursor.getColumnIndex("is_project")),cursor.getString(cursor.getColumnIndex("creatorId")),cursor.getString(cursor.getColumnIndex("can_invite_members")));

                    pInfo.uploadAccess = cursor.getInt(cursor.getColumnIndex("upload_access"));
                    pInfo.isGuestEnabled = CommonHelper.isCursorValueEqual(cursor, "is_guest", "Y");
                    pInfo.isTaskEnabled = CommonHelper.isCursorValueEqual(cursor, "is_task", "Y");
                    pInfo.isFileEnabled = CommonHelper.isCursorValueEqual(cursor, "is_file", "Y");
                    pInfo.isSecret = CommonHelper.isCursorValueEqual(cursor, "is_secret", "Y");
                    pInfo.isOpportunity = CommonHelper.isCursorValueEqual(cursor, "is_opportunity", "Y");
                    String isArchivedWithIcon = cursor.getString(cursor.getColumnIndex("is_archive"));
                    // Rows written with icon properties hold "Y||props", where element 0 is the
                    // flag and element 1 the properties. Rows without "||" hold only the bare
                    // flag.
                    if (isArchivedWithIcon.contains("||")) {
                        pInfo.isArchived = isArchivedWithIcon.split("\\|\\|")[0].equals("Y") ? true : false;
                        pInfo.iconProperties = isArchivedWithIcon.split("\\|\\|")[1];
                    } else {
                        pInfo.isArchived = CommonHelper.isCursorValueEqual(cursor, "is_archive", "Y");
                    }
                    // Any exception in this block, such as .equals on a null from a column the row
                    // never filled, skips every later assignment in it. Those fields keep the
                    // values the constructor gave them, while the fields set after the catch are
                    // still read.
                    try {
                        pInfo.setLastActiveAt(Long.parseLong(cursor.getString(cursor.getColumnIndex("last_updated"))));
                        pInfo.isWallEnabled = (cursor.getString(cursor.getColumnIndex("is_wall")).equals("Y") ? true : false);
                        pInfo.isPostEnabled = (cursor.getString(cursor.getColumnIndex("is_post")).equals("Y") ? true : false);
                        pInfo.isWikiEnabled = (cursor.getString(cursor.getColumnIndex("is_wiki")).equals("Y") ? true : false);
                        pInfo.isMyGroup = (cursor.getString(cursor.getColumnIndex("isMyGroup")).equals("Y") ? true : false);
                        pInfo.hasGuestUsers = (cursor.getString(cursor.getColumnIndex("hasGuestUsers")).equals("Y") ? true : false);

                        String isIdeaEnabledString = cursor.getString(cursor.getColumnIndex("is_idea_enabale"));
                        // Each bound but the calendar's is one above the index it guards. As a
                        // result, a split with fewer than six flags never reads its last flag.
                        if (isIdeaEnabledString.contains("||")) {
                            // Example: "Y||N||Y||N||Y||Y" splits into six parts, so all six flags
                            // are set from it.
                            String[] feature = isIdeaEnabledString.split("\\|\\|");
                            if (feature.length > 1 && feature[0] != null) {
                                pInfo.isIdeaEnabled = (feature[0].equals("Y") ? true : false);
                            }
                            if (feature.length > 2 && feature[1] != null) {
                                pInfo.isChatEnabled = (feature[1].equals("Y") ? true : false);
                            }
                            if (feature.length > 3 && feature[2] != null) {
                                pInfo.isMentionEnabled = (feature[2].equals("Y") ? true : false);
                            }
                            if (feature.length > 4 && feature[3] != null) {
                                pInfo.canPostAnnouncement = (feature[3].equals("Y") ? true : false);
                            }
                            if (feature.length > 5 && feature[4] != null) {
                                pInfo.isPageEnabled = (feature[4].equals("Y") ? true : false);
                            }
                            if (feature.length > 5 && feature[5] != null) {
                                pInfo.isCalendarEnabled = (feature[5].equals("Y") ? true : false);
                            }
                        } else {
                            // A value without "||" carries only the idea flag.
                            pInfo.isIdeaEnabled = cursor.getString(cursor.getColumnIndex("is_idea_enabale")).equals("Y") ? true : false;
                        }
                        pInfo.isPinned = cursor.getString(cursor.getColumnIndex("is_pinned")).equals("Y") ? true : false;
                    }catch (Exception e){
                        //DO nothing for backward compatabilities.
                    }
                    pInfo.folderID = cursor.getString(cursor.getColumnIndex("folderId"));
                    pInfo.convSubType = cursor.getString(cursor.getColumnIndex("conv_sub_type"));
                    pInfo.hasDefaultPhoto = Utility.isDefaultPhoto(pInfo.profileImageUrl);
                    // can_post is read back as an int and counts as true only when it is 1.
                    pInfo.canPost = cursor.getInt(cursor.getColumnIndex("can_post")) == 1;
                    String teamAdmin = cursor.getString(cursor.getColumnIndex("description"));
                    if (teamAdmin != null)
                        pInfo.isTeamAdmin = teamAdmin.equals("Y") ? true : false;
                    // Chooses the cache entry point by server version. This needs the context held
                    // by BaseActivity.getBaseInstance() while loading.
                    if (Utility.isServerVersion13_1((Context) BaseActivity.getBaseInstance().get())) {
                        MATeamsCache.getInstance().addProjectNew(pInfo);
                    } else {
                        MATeamsCache.addProject(pInfo);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
            // Returns true when at least one row was read. The cursor is closed on this path
            // whether or not it held rows.
            return count > 0;
        } else {
            return false;
        }
    }
}
