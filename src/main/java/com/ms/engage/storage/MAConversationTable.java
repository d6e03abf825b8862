/*
 * Stores chat conversations and their member ids in SQLite and rebuilds them into the conversation
 * cache. addRecord writes one conversation row with CONFLICT_REPLACE, then rewrites its member
 * rows through MAConversationMembersTable. The two update methods each change a single column of
 * an existing row. loadToCache reads every row, queries that conversation's member ids, asks the
 * cache to attach those members, fills in the stored fields, and hands the result to the cache.
 * Booleans are written as "Y"/"N" text and read back with "Y".equals, so a null or any other value
 * reads as false.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.Project;

import java.util.ArrayList;

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;

/**
 * Helper for the table of chat conversations. Each conversation is one row keyed by its id; its
 * members are kept in MAConversationMembersTable.
 */
public class MAConversationTable implements BaseColumns {
    public static final String TABLE_CONVERSATION          = "conversation_table";
    public static final String COLUMN_CONV_ID              = "conv_id";
    public static final String COLUMN_NAME                 = "name";
    public static final String COLUMN_IS_GROUP             = "is_group";
    public static final String COLUMN_IMAGE_URL            = "img_url";
    public static final String COLUMN_HAS_DEFAULT_PHOTO    = "has_default_photo";
    public static final String COLUMN_UPDATED_AT           = "updated_at";
    public static final String COLUMN_MEMBER_COUNT         = "member_count";
    public static final String COLUMN_IS_MUTE              = "is_mute";
    public static final String COLUMN_MUTE_END_TIME        = "mute_end_time";
    public static final String COLUMN_IS_PINNED            = "is_pinned";
    public static final String COLUMN_LAST_ANIMATED_MSG_ID = "last_animated_msg_id";
    public static final String TAG                         = "MAConversationTable";

    /**
     * Writes the conversation and its member list, replacing what was stored for the same id.
     */
    public static long addRecord(SQLiteDatabase database, MConversation conversation) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONV_ID, conversation.id);
        values.put(COLUMN_NAME, conversation.name);
        values.put(COLUMN_IS_GROUP, conversation.isGroup ? "Y" : "N");
        values.put(COLUMN_IMAGE_URL, conversation.profileImageUrl);
        values.put(COLUMN_HAS_DEFAULT_PHOTO, conversation.hasDefaultPhoto ? "Y" : "N");
        values.put(COLUMN_UPDATED_AT, conversation.updatedTime);
        values.put(COLUMN_MEMBER_COUNT, conversation.memberTotalCount);
        values.put(COLUMN_IS_MUTE, conversation.isMute ? "Y" : "N");
        values.put(COLUMN_MUTE_END_TIME, conversation.muteEndTime);
        values.put(COLUMN_IS_PINNED, conversation.isChatPinned ? "Y" : "N");
        values.put(COLUMN_LAST_ANIMATED_MSG_ID, conversation.lastAnimatedMsgId);
        // With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted and this one
        // is inserted instead. The call returns the new row id, or -1 when the insert fails.
        long rowId = database.insertWithOnConflict(TABLE_CONVERSATION, COLUMN_NAME, values, SQLiteDatabase.CONFLICT_REPLACE);

        // This runs before any member is added, even when members is null, so a null list adds no
        // member rows after it.
        MAConversationMembersTable.deleteRecord(database, conversation.id);
        if (conversation.members != null) {
            for (int i = 0; i < conversation.members.size(); i++) {
                MMember member = conversation.members.get(i);
                // Entries with no user or no user id are skipped. A list of three with one null
                // user adds two rows.
                if (member != null && member.user != null && member.user.id != null) {
                    MAConversationMembersTable.addRecord(database, conversation.id, member.user.id);
                }
            }
        }
        return rowId;
    }

    /**
     * Member rows go before the conversation row.
     */
    public static void deleteRecord(SQLiteDatabase database, String convId) {
        MAConversationMembersTable.deleteRecord(database, convId);
        database.delete(TABLE_CONVERSATION, COLUMN_CONV_ID + "=?", new String[]{String.valueOf(convId)});
    }

    /**
     * Only the name column changes. The result is the number of rows updated, 0 when no row has
     * this id; no row is inserted in that case.
     */
    public static int updateConverstaionName(SQLiteDatabase database, MConversation conversation) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, conversation.name);
        return database.update(TABLE_CONVERSATION, values, COLUMN_CONV_ID + "=?", new String[]{String.valueOf(conversation.id)});
    }

    /**
     * Same pattern as the name update, for the last animated message id.
     */
    public static int updateLastAnimatedValue(SQLiteDatabase database, MConversation conversation) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LAST_ANIMATED_MSG_ID, conversation.lastAnimatedMsgId);
        return database.update(TABLE_CONVERSATION, values, COLUMN_CONV_ID + "=?", new String[]{String.valueOf(conversation.id)});
    }

    /**
     * Puts every stored conversation in the conversation cache, with its members, newest first.
     * Conversations already in the cache are merged with the stored copy.
     */
    public static void loadToCache(SQLiteDatabase database, Context context) {
        String[] columns = new String[]{COLUMN_CONV_ID, COLUMN_NAME, COLUMN_IS_GROUP, COLUMN_IMAGE_URL, COLUMN_HAS_DEFAULT_PHOTO,
                COLUMN_UPDATED_AT, COLUMN_MEMBER_COUNT, COLUMN_IS_MUTE, COLUMN_MUTE_END_TIME, COLUMN_IS_PINNED, COLUMN_LAST_ANIMATED_MSG_ID};
        // Rows reach the cache in this order, one addConversation call each, sorted by the stored
        // updated_at text in descending order.
        Cursor cursor = database.query(TABLE_CONVERSATION, columns, null, null, null, null, COLUMN_UPDATED_AT + " DESC");
        // With no cursor the cache is left untouched.
        if (cursor == null) {
            return;
        }
        MAConversationCache cache = MAConversationCache.getInstance();
        if (cursor.moveToFirst()) {
            do {
                String convId = cursor.getString(cursor.getColumnIndex(COLUMN_CONV_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                boolean isGroup = "Y".equals(cursor.getString(cursor.getColumnIndex(COLUMN_IS_GROUP)));

                ArrayList<String> memberIds = new ArrayList<>();
                // One extra query runs for each conversation. Its cursor is closed once the ids
                // are read, even when it has no rows.
                Cursor members = MAConversationMembersTable.getRecord(database, convId);
                if (members != null) {
                    if (members.moveToFirst()) {
                        do {
                            memberIds.add(members.getString(members.getColumnIndex(MAConversationMembersTable.COLUMN_USER_ID)));
                        } while (members.moveToNext());
                    }
                    members.close();
                }

                // Group rows are built as Project and others as MConversation. A null stored name
                // is passed to either constructor as "".
                MConversation conversation = isGroup ? new Project(convId, name == null ? "" : name) : new MConversation(convId, name == null ? "" : name, 0);
                // The returned object replaces the local one, so every field set below lands on
                // what addChatMembers returned.
                conversation = cache.addChatMembers(conversation, memberIds.toArray(new String[0]));
                conversation.isGroup = isGroup;
                // A one-to-one chat takes its name from the colleague; a group keeps the stored one.
                if (isGroup || conversation.name == null || conversation.name.isEmpty()) {
                    conversation.name = name;
                }
                String imageUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL));
                // A null stored URL leaves both the image URL and the default-photo flag as
                // addChatMembers returned them.
                if (imageUrl != null) {
                    conversation.profileImageUrl = imageUrl;
                    conversation.hasDefaultPhoto = "Y".equals(cursor.getString(cursor.getColumnIndex(COLUMN_HAS_DEFAULT_PHOTO)));
                }
                conversation.updatedTime = cursor.getString(cursor.getColumnIndex(COLUMN_UPDATED_AT));
                conversation.memberTotalCount = cursor.getInt(cursor.getColumnIndex(COLUMN_MEMBER_COUNT));
                conversation.isMute = "Y".equals(cursor.getString(cursor.getColumnIndex(COLUMN_IS_MUTE)));
                String muteEndTime = cursor.getString(cursor.getColumnIndex(COLUMN_MUTE_END_TIME));
                // A null mute end time becomes "" so readers of the field get a string.
                conversation.muteEndTime = muteEndTime == null ? "" : muteEndTime;
                conversation.isChatPinned = "Y".equals(cursor.getString(cursor.getColumnIndex(COLUMN_IS_PINNED)));
                conversation.lastAnimatedMsgId = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_ANIMATED_MSG_ID));
                // Stored conversations are shown at once and refreshed from the server later.
                conversation.isDataStale = true;
                cache.addConversation(conversation, context, false);
            } while (cursor.moveToNext());
        }
        // Reached whether or not any row was read, so the cursor is always closed after a non-null
        // query.
        cursor.close();
    }
}
