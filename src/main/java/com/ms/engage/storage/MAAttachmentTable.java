/*
 * Stores the attachments of conversation messages in SQLite, one row per attachment with its
 * conversation ID, message time, sender and flags. loadAttachments turns the rows back into MFile
 * objects for one conversation. For each row it prefers an MFile already in
 * DocsCache.masterDocsList. Otherwise it builds one from the row, checks the app's downloads
 * folder for a complete copy, and registers the new object in that shared list. Writes come in as
 * flat strings or as an MFile that the shorter overloads flatten. Updates and deletes select rows
 * by attachment ID, conversation ID, message time or ack value.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.R;

import java.io.File;
import java.util.HashMap;

public class MAAttachmentTable implements BaseColumns {

    public static final String TABLE_ATTACHMENT                = "ma_attachment_table";

    public static final String COLUMN_CONVERSATION_ID          = "conv_id";
    public static final String COLUMN_ATTACHMENT_ID            = "att_id";
    public static final String COLUMN_ATTACHMENT_NAME          = "att_name";
    public static final String COLUMN_ATTACHMENT_SIZE          = "att_size";
    public static final String COLUMN_DOWNLOAD_URL             = "download_url";
    public static final String COLUMN_MESSAGE_TIME             = "message_time";
    public static final String COLUMN_MESSAGE_SENDER           = "message_sender";
    public static final String COLUMN_ATTACHMENT_TYPE          = "att_type";
    public static final String COLUMN_FROM_USER_NAME           = "from_user_name";
    public static final String COLUMN_ISFOLDER                 = "isfolder";
    public static final String COLUMN_PREVIEW_URL              = "preview_url";
    public static final String COLUMN_ISCOMMENT_ENABLED        = "iscomment_enabled";
    public static final String COLUMN_ISFAV_STRING             = "isfav_string";
    public static final String COLUMN_ACK                      = "ack";
    public static final String TAG                             = "MAAttachmentTable";

    /**
     * Plain insert without a prior delete, so calling it twice for one attachment stores two rows.
     * The int ack is stored exactly as given.
     */
    public static void addRecord(SQLiteDatabase database, String convID, String attId, String attName, String attUrl, String previewUrl, String messageTime, String attSize, String messageSender,
                                 String attType, String fromUserName, String isFolder, String isFavString, String isCommentEnabled, int ack) {
        ContentValues values = UiHelper.buildContentValues(COLUMN_CONVERSATION_ID, convID, COLUMN_ATTACHMENT_ID, attId);

        values.put(COLUMN_ATTACHMENT_NAME, attName);
        values.put(COLUMN_DOWNLOAD_URL, attUrl);
        values.put(COLUMN_PREVIEW_URL, previewUrl);
        values.put(COLUMN_MESSAGE_TIME, messageTime);
        values.put(COLUMN_ATTACHMENT_SIZE, attSize);
        values.put(COLUMN_MESSAGE_SENDER, messageSender);
        values.put(COLUMN_ATTACHMENT_TYPE, attType);
        values.put(COLUMN_FROM_USER_NAME, fromUserName);
        values.put(COLUMN_ISFOLDER, isFolder);
        values.put(COLUMN_ISFAV_STRING, isFavString);
        values.put(COLUMN_ISCOMMENT_ENABLED, isCommentEnabled);
        values.put(COLUMN_ACK, ack);

        database.insert(TABLE_ATTACHMENT, null, values);
    }

    /**
     * Selects rows by attachment ID alone, across every conversation, and sets their conversation
     * ID to convID along with the other given values.
     */
    public static void updateRecord(SQLiteDatabase database, String convID, String attId, String attName, String attUrl, String previewUrl, String messageTime, String attSize, String messageSender,
                                    String attType, String fromUserName, String isFolder, String isFavString, String isCommentEnabled, int ack) {
        ContentValues values = UiHelper.buildContentValues(COLUMN_CONVERSATION_ID, convID, COLUMN_ATTACHMENT_NAME, attName);

        values.put(COLUMN_DOWNLOAD_URL, attUrl);
        values.put(COLUMN_PREVIEW_URL, previewUrl);
        values.put(COLUMN_MESSAGE_TIME, messageTime);
        values.put(COLUMN_ATTACHMENT_SIZE, attSize);
        values.put(COLUMN_MESSAGE_SENDER, messageSender);
        values.put(COLUMN_MESSAGE_SENDER, messageSender);
        values.put(COLUMN_ATTACHMENT_TYPE, attType);
        values.put(COLUMN_FROM_USER_NAME, fromUserName);
        values.put(COLUMN_ISFOLDER, isFolder);
        values.put(COLUMN_ISFAV_STRING, isFavString);
        values.put(COLUMN_ISCOMMENT_ENABLED, isCommentEnabled);
        values.put(COLUMN_ACK, ack);

        database.update(TABLE_ATTACHMENT, values, COLUMN_ATTACHMENT_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(attId)), null);
    }

    /**
     * Applies the caller's ContentValues to rows matching both conversation and attachment ID, so
     * the caller decides which columns change.
     */
    public static void updateAttachmentVideoPreviewUrl(SQLiteDatabase database, String convID, String attId, ContentValues value) {
        database.update(TABLE_ATTACHMENT, value, COLUMN_CONVERSATION_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(convID)) + " AND " + COLUMN_ATTACHMENT_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(attId)), null);
    }

    /**
     * Returns all attachment rows of one conversation, unordered. loadAttachments reads every
     * column in this projection.
     */
    public static Cursor getRecord(SQLiteDatabase database, String convID) {
        return database.query(
                TABLE_ATTACHMENT,                       // The table to query
                new String[] { COLUMN_CONVERSATION_ID, COLUMN_ATTACHMENT_ID, COLUMN_ATTACHMENT_NAME,COLUMN_DOWNLOAD_URL, COLUMN_PREVIEW_URL, COLUMN_MESSAGE_TIME, COLUMN_ATTACHMENT_SIZE,
                        COLUMN_MESSAGE_SENDER, COLUMN_ATTACHMENT_TYPE, COLUMN_FROM_USER_NAME, COLUMN_ISFOLDER, COLUMN_ISFAV_STRING, COLUMN_ISCOMMENT_ENABLED, COLUMN_ACK }, // The columns to return
                COLUMN_CONVERSATION_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(convID)),                    // The columns for the WHERE clause
                null,                                    // The values for the WHERE clause
                null,                                    // don't group the rows
                null,                                    // don't filter by row groups
                null,                                    // The sort order
                null                                     // No limit
                );
    }

    /**
     * Searches every conversation by attachment ID, so more than one row can come back.
     */
    public static Cursor getAttachmentWithID(SQLiteDatabase database, String attId) {
        return database.query(
                TABLE_ATTACHMENT,                       // The table to query
                new String[] { COLUMN_CONVERSATION_ID, COLUMN_ATTACHMENT_ID, COLUMN_ATTACHMENT_NAME,COLUMN_DOWNLOAD_URL, COLUMN_PREVIEW_URL, COLUMN_MESSAGE_TIME, COLUMN_ATTACHMENT_SIZE,
                        COLUMN_MESSAGE_SENDER, COLUMN_ATTACHMENT_TYPE, COLUMN_FROM_USER_NAME, COLUMN_ISFOLDER, COLUMN_ISFAV_STRING, COLUMN_ISCOMMENT_ENABLED, COLUMN_ACK }, // The columns to return
                COLUMN_ATTACHMENT_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(attId)),                    // The columns for the WHERE clause
                null,                                    // The values for the WHERE clause
                null,                                    // don't group the rows
                null,                                    // don't filter by row groups
                null,                                    // The sort order
                null                                     // No limit
        );
    }

    /**
     * Empties the whole table; DocsCache.masterDocsList is not touched.
     */
    public static void deleteAttachments(SQLiteDatabase mDb) {
        mDb.execSQL("DELETE FROM "+TABLE_ATTACHMENT);
    }

    public static void deleteAttachments(SQLiteDatabase mDb, String convID) {
        mDb.execSQL("DELETE FROM "+TABLE_ATTACHMENT+" WHERE "+COLUMN_CONVERSATION_ID+"="+DatabaseUtils.sqlEscapeString(String.valueOf(convID)));
    }

    // Excluding the failed messages
    public static void deleteAttachmentsWithoutFailedMessages(SQLiteDatabase mDb, String convID) {
        // AND binds tighter than OR, and the trailing OR 0 is always false, so this deletes the
        // rows of convID whose ack is not 4. A row whose ack is NULL also stays, since NULL!=4 is
        // not true in SQL.
        mDb.execSQL("DELETE FROM "+TABLE_ATTACHMENT+" WHERE "+COLUMN_CONVERSATION_ID+"="+DatabaseUtils.sqlEscapeString(String.valueOf(convID))+" AND ack!=4 OR 0");
    }

    public static void deleteAttachments(SQLiteDatabase mDb, String convID, String messageTime) {
        // message_time is compared as the exact stored text, so the caller must pass the same
        // string that was written.
        mDb.delete(TABLE_ATTACHMENT, COLUMN_CONVERSATION_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(convID)) + " AND " + COLUMN_MESSAGE_TIME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(messageTime)), null);
    }

    public static void deleteAttachmentsBasedOnId(SQLiteDatabase mDb, String convID, String attachmentID) {
        mDb.execSQL("DELETE FROM "+TABLE_ATTACHMENT+" WHERE "+COLUMN_CONVERSATION_ID+"="+DatabaseUtils.sqlEscapeString(String.valueOf(convID))+" AND "+COLUMN_ATTACHMENT_ID+"="+DatabaseUtils.sqlEscapeString(String.valueOf(attachmentID)));
    }

    /**
     * Returns a map from attachment ID to MFile for one conversation. The map is empty when there
     * are no rows or the cursor is null.
     */
    public static HashMap<String, MFile> loadAttachments(SQLiteDatabase database, String convID, Context context) {
        HashMap<String, MFile> attachment = new HashMap<String, MFile>();

        Cursor attachments = getRecord(database, convID);

        if(attachments != null){
            if(attachments.getCount() > 0){
                attachments.moveToFirst();
                do {
                    // An MFile already in the shared list is reused as it is. The row's values do
                    // not overwrite it, and no disk check runs for it.
                    MFile file = (MFile) DocsCache.masterDocsList.get(attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ATTACHMENT_ID)));

                    if(file == null) {
                        // Fields the table does not store are passed as empty strings.
                        file = new MFile(attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ATTACHMENT_ID)),
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ATTACHMENT_NAME)),
                                "",
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_DOWNLOAD_URL)),
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_PREVIEW_URL)),
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_MESSAGE_TIME)),
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ATTACHMENT_SIZE)),
                                "",
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_MESSAGE_SENDER)),
                                "",
                                "",
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ATTACHMENT_TYPE)),
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_FROM_USER_NAME)),
                                "", "", "", "",
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ISFOLDER)),
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ISFAV_STRING)),
                                attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ISCOMMENT_ENABLED)), "", "");

                        // dest is the downloads subfolder inside the app's files directory,
                        // followed by the attachment name.
                        File dest = new File(context.getFilesDir(), context.getResources().getString(R.string.sdcard_docs_downloaded_path) + file.name);
                        File downloadsDir = new File(context.getFilesDir(), context.getResources().getString(R.string.sdcard_docs_downloaded_path));

                        try {
                            // The canonical-path test accepts only a dest inside the downloads
                            // folder. A name such as ../x resolves outside it, and the file is
                            // left unmarked. The check is also skipped while
                            // file.isFileDownloadingFromNotification is set.
                            if(!file.isFileDownloadingFromNotification && dest.getCanonicalPath().startsWith(downloadsDir.getCanonicalPath() + File.separator)) {
                                if (dest.exists()) {
                                    // With no recorded size, an existing file is left on disk and
                                    // the MFile stays unmarked.
                                    if (file.size != null) {
                                        // Only a file at least as long as the recorded size counts
                                        // as downloaded. With size "2048", a 2048-byte file is
                                        // marked, and a 1000-byte file is deleted as incomplete.
                                        if (dest.length() >= Long.parseLong(file.size)) {
                                            file.localStorageViewPath = dest.getAbsolutePath();
                                            file.localStorageDownloadedPath = dest.getAbsolutePath();
                                            file.isDownloaded = true;
                                        } else {
                                            dest.delete();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Long.parseLong on a non-numeric size, or a canonical path that
                            // cannot be resolved, ends up here. The MFile is still cached, just
                            // not marked as downloaded.
                            e.printStackTrace();
                        }

                        // Registered under its ID so later loads reuse this object instead of
                        // building a new one.
                        DocsCache.masterDocsList.put(file.id, file);
                    }

                    // Repeated attachment IDs within one conversation end up as a single map
                    // entry.
                    attachment.put(attachments.getString(attachments.getColumnIndex(MAAttachmentTable.COLUMN_ATTACHMENT_ID)), file);
                }while(attachments.moveToNext());
            }

            attachments.close();
        }

        return attachment;
    }

    /**
     * Flattens an MFile into the string form; the + "" concatenation turns isFolder, isFavourite
     * and isCommentEnabled into text.
     */
    public static void addRecord(SQLiteDatabase database, String convID, MFile file, String messageTime, String messageSender, String fromUserName, int ack) {
        addRecord(database, convID, file.id, file.name, file.documentUrl, file.docPreviewUrl, messageTime, file.size, messageSender, file.contentType,
                fromUserName, file.isFolder + "", file.isFavourite + "", file.isCommentEnabled + "", ack);
    }

    /**
     * Uses the same flattening as the MFile overload of addRecord; the matching is by file.id
     * alone.
     */
    public static void updateRecord(SQLiteDatabase database, String convID, MFile file, String messageTime, String messageSender, String fromUserName, int ack) {
        updateRecord(database, convID, file.id, file.name, file.documentUrl, file.docPreviewUrl, messageTime, file.size, messageSender, file.contentType,
                fromUserName, file.isFolder + "", file.isFavourite + "", file.isCommentEnabled + "", ack);
    }
}
