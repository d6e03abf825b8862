/*
 * Keeps a local SQLite record of downloaded feed attachments and rebuilds an in-memory list from
 * it. addRecord writes one row per attachment. It first deletes any row with the same name and
 * attachment ID, so a repeat download replaces the old row instead of adding a second one.
 * loadToCache reads every row through getAllFeedAttachment and appends an Attachment for each to
 * Cache.donwLoadAttachments. getRecord fetches a single row by its _ID, and deleteAttachments
 * empties the table.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;

public class DownloadedAttachmentTable implements BaseColumns {

    public static final String TABLE_DOWNLOADED_ATTACHMENT  = "downloaded_attachment_table";

    public static final String COLUMN_ATTACHMENT_ID        = "attachment_id";
    public static final String COLUMN_NAME                 = "name";
    public static final String COLUMN_SIZE                 = "size";
    public static final String COLUMN_SHORT_URL            = "short_url";
    public static final String COLUMN_DOWNLOADED_AT        = "downloaded_at";
    public static final String COLUMN_FEED_ID              = "feedID";
    public static final String COLUMN_COMMENT_ID           = "commentID";

    /**
     * Returns the new row's _ID from SQLiteDatabase.insert, or -1 if the insert fails. The delete
     * has already run by then, so a failed insert leaves no row at all for this name and
     * attachment ID.
     */
    public static long addRecord(SQLiteDatabase database, String attachmentId, String feedID, String commentID, String name, int size, String shortUrl, long downloadedAt) {
        ContentValues values = UiHelper.buildContentValues(COLUMN_ATTACHMENT_ID, attachmentId, COLUMN_FEED_ID, feedID);

        values.put(COLUMN_COMMENT_ID, commentID);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_SIZE, size);
        values.put(COLUMN_SHORT_URL, shortUrl);
        values.put(COLUMN_DOWNLOADED_AT, downloadedAt);

        // The match needs both name and attachment ID, each quoted by sqlEscapeString. A row with
        // the same attachment ID but a different name stays in place, so one ID can end up with
        // several rows.
        database.execSQL("DELETE FROM "+TABLE_DOWNLOADED_ATTACHMENT+" WHERE "+COLUMN_NAME+"="+DatabaseUtils.sqlEscapeString(name)+" AND "+COLUMN_ATTACHMENT_ID+"="+DatabaseUtils.sqlEscapeString(attachmentId));
        return database.insert(TABLE_DOWNLOADED_ATTACHMENT, null, values);
    }

    /**
     * Looks up one row by _ID. The projection leaves out the feed and comment IDs, so this cursor
     * cannot feed loadToCache. The caller must close it.
     */
    public static Cursor getRecord(SQLiteDatabase database, long id) {
        return database.query(
                TABLE_DOWNLOADED_ATTACHMENT,                       // The table to query
                new String[] { _ID, COLUMN_ATTACHMENT_ID, COLUMN_NAME, COLUMN_SIZE, COLUMN_SHORT_URL, COLUMN_DOWNLOADED_AT },                 // The columns to return
                _ID + "=" + id,                                // The columns for the WHERE clause
                null,                                          // The values for the WHERE clause
                null,                                          // don't group the rows
                null,                                          // don't filter by row groups
                null,                                          // The sort order
                null);                                         // No limit
    }

    /**
     * Returns every row, unordered, with all eight columns. loadToCache relies on the feed and
     * comment ID columns being in this projection, since getColumnIndex gives -1 for a column that
     * is absent.
     */
    public static Cursor getAllFeedAttachment(SQLiteDatabase database) {
        Cursor cursor = database.query(TABLE_DOWNLOADED_ATTACHMENT,
                new String[] { _ID, COLUMN_ATTACHMENT_ID, COLUMN_NAME, COLUMN_SIZE, COLUMN_SHORT_URL, COLUMN_DOWNLOADED_AT, COLUMN_FEED_ID, COLUMN_COMMENT_ID },
                null,                // The columns for the WHERE clause
                null,                // The values for the WHERE clause
                null,                // don't group the rows
                null,                // don't filter by row groups
                null                 // The sort order
        );

        return cursor;
    }

    /**
     * Rows are appended to whatever Cache.donwLoadAttachments already holds. Nothing is cleared
     * first, so emptying the list beforehand is up to the caller.
     */
    public static void loadToCache(SQLiteDatabase database){
        Cursor attachments = DownloadedAttachmentTable.getAllFeedAttachment(database);

        if(attachments != null){
            // An empty table skips the loop entirely, because after moveToFirst on zero rows there
            // is no row to read.
            if(attachments.getCount() > 0){
                attachments.moveToFirst();
                do {
                    Attachment attachment = new Attachment(attachments.getString(attachments.getColumnIndex(DownloadedAttachmentTable.COLUMN_ATTACHMENT_ID)),
                            attachments.getString(attachments.getColumnIndex(DownloadedAttachmentTable.COLUMN_FEED_ID)),
                            attachments.getString(attachments.getColumnIndex(DownloadedAttachmentTable.COLUMN_COMMENT_ID)),
                            attachments.getString(attachments.getColumnIndex(DownloadedAttachmentTable.COLUMN_NAME)),
                            attachments.getInt(attachments.getColumnIndex(DownloadedAttachmentTable.COLUMN_SIZE)),
                            attachments.getString(attachments.getColumnIndex(DownloadedAttachmentTable.COLUMN_SHORT_URL)),
                            attachments.getLong(attachments.getColumnIndex(DownloadedAttachmentTable.COLUMN_DOWNLOADED_AT)));

                    Cache.donwLoadAttachments.add(attachment);

                } while (attachments.moveToNext());
            }
            // Closed whether or not any rows were read.
            attachments.close();
        }
    }

    /**
     * Removes every row; the in-memory list in Cache is not changed here.
     */
    public static void deleteAttachments(SQLiteDatabase mDb) {
        mDb.execSQL("DELETE FROM "+TABLE_DOWNLOADED_ATTACHMENT);
    }
}
