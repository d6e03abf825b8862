/*
 * Stores feed and comment attachments in attachment_table. The nine-argument addRecord inserts a
 * row with a download flag, and the getter methods return cursors filtered by row id, comment id
 * or feed id. updateDownloadedAttFlag sets the flag that deleteAllCommentAttachments checks before
 * it removes a comment's rows.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.Attachment;

import java.util.ArrayList;

public class AttachmentTable implements BaseColumns {

    public static final String TABLE_ATTACHMENT = "attachment_table";

    /**
     * Holds the caller's col_id string, which is separate from _ID; _ID is the row id that
     * getRecord, updateDownloadedAttFlag and the deletes match on.
     */
    public static final String COLUMN_ID = "col_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_SHORT_URL = "short_url";
    /**
     * deleteAllCommentAttachments treats 0 as not downloaded.
     */
    public static final String COLUMN_IS_ATT_DOWNLOADED = "att_download_flag";
    public static final String COLUMN_FEED_ID = "feed_id";
    public static final String COLUMN_COMMENT_ID = "comment_id";
    public static final String COLUMN_REPOSITORY_TYPE = "repositoryType";

    public static long addRecord(SQLiteDatabase db, Attachment att, String feed_id, long comment_id) {
        return 0;
    }

    /**
     * The selected columns leave out the download flag, so callers cannot read it from this
     * cursor.
     */
    public static Cursor getRecord(SQLiteDatabase db, long id) {

        Cursor rs = db.query(TABLE_ATTACHMENT, new String[]{_ID, COLUMN_FEED_ID, COLUMN_COMMENT_ID, COLUMN_ID,
                        COLUMN_NAME, COLUMN_SIZE, COLUMN_SHORT_URL, COLUMN_REPOSITORY_TYPE

                },
                _ID + "=" + id, null, null, null, null, null);

        return rs;

    }

    /**
     * Unlike the other getters, this one includes the download flag, which
     * deleteAllCommentAttachments needs for each row.
     */
    public static Cursor getRecordFromCommentId(SQLiteDatabase db, String comment_id) {

        Cursor rs = db.query(TABLE_ATTACHMENT, new String[]{_ID, COLUMN_FEED_ID, COLUMN_COMMENT_ID, COLUMN_ID,
                        COLUMN_NAME, COLUMN_SIZE, COLUMN_SHORT_URL, COLUMN_IS_ATT_DOWNLOADED, COLUMN_REPOSITORY_TYPE

                },
                COLUMN_COMMENT_ID + "=" + comment_id, null, null, null, null, null);

        return rs;

    }

    /**
     * Matches on the feed id and, like getRecord, omits the download flag.
     */
    public static Cursor getFeedAttachmentDetails(SQLiteDatabase db, long feed_id) {
        Cursor rs = db.query(TABLE_ATTACHMENT, new String[]{_ID, COLUMN_FEED_ID, COLUMN_NAME, COLUMN_SIZE, COLUMN_SHORT_URL, COLUMN_ID, COLUMN_REPOSITORY_TYPE

                },
                COLUMN_FEED_ID + "=" + feed_id, null, null, null, null);
        return rs;
    }

    /**
     * Each matching row with flag 0 is removed by its _ID in its own DELETE while the cursor is
     * still open.
     */
    public static void deleteAllCommentAttachments(SQLiteDatabase db, long isComment, String id) {
        Cursor cr = getRecordFromCommentId(db, id);
        if (cr != null)
            if (cr.getCount() > 0) {
                if (cr.moveToFirst())
                    do {
                        // only attachments that were not downloaded are removed
                        if (cr.getInt(cr.getColumnIndex(COLUMN_IS_ATT_DOWNLOADED)) == 0)
                            db.execSQL("DELETE FROM " + TABLE_ATTACHMENT + " WHERE " + _ID + " = " + cr.getLong(cr.getColumnIndex(_ID)));
                    } while (cr.moveToNext());
            }
        cr.close();
    }

    /**
     * Returns the number of rows changed by SQLiteDatabase.update, so an unknown id gives 0.
     */
    public static int updateDownloadedAttFlag(SQLiteDatabase db, long id, int value, String type) {
        int updateCount = 0;
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_ATT_DOWNLOADED, value);
        updateCount = db.update(TABLE_ATTACHMENT, values, _ID + "=" + id, null);
        return updateCount;

    }

    public static ArrayList<Attachment> loadAttachments(SQLiteDatabase db, String id, long comment_id) {
        return new ArrayList<>();
    }

    /**
     * All values are written as given. The return is the new row id, or -1 if the insert fails.
     */
    public static long addRecord(SQLiteDatabase db, String feed_id, long comment_id, String col_id, String name, int size, String short_url, int value, String repositoryType) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FEED_ID, feed_id);
        values.put(COLUMN_COMMENT_ID, comment_id);
        values.put(COLUMN_ID, col_id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_SIZE, size);
        values.put(COLUMN_SHORT_URL, short_url);
        values.put(COLUMN_IS_ATT_DOWNLOADED, value);
        values.put(COLUMN_REPOSITORY_TYPE, repositoryType);

        long a = db.insert(TABLE_ATTACHMENT, null, values);
        return a;
    }

}
