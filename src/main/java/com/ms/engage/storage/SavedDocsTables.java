/*
 * Stores downloaded documents in saved_documents_table and restores them into DocsCache on load.
 * addRecord, or addFile, which maps an MFile onto its parameters, inserts one row and then copies
 * the document's comments into CommentTable and its followers into DocFollowingTable, taking both
 * from DocsCache.masterDocsList. loadToCache reads every row back and rebuilds an MFile with its
 * followers, found by the row's _ID, and its comments, found by document id. It adds the file to
 * the downloaded list only when its local file still exists. Other methods look up or update a row
 * by document id, delete rows and comments, and test for a column.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MFile;
import com.ms.engage.utils.Utility;

import java.util.Objects;

import java.io.File;

public class SavedDocsTables implements BaseColumns {

    public static final String TABLE_SAVED_DOCUMENTS    = "saved_documents_table";
    public static final String COLUMN_NAME              = "name";
    public static final String COLUMN_PREVIEW_IMG_URL   = "preview_img_url";
    public static final String COLUMN_DOWNLOAD_URL      = "download_url";
    public static final String COLUMN_DOCUMENT_ID       = "document_id";
    public static final String COLUMN_UPLOADED_BY       = "uploaded_by";
    /**
     * Size is kept in a column named upload_access.
     */
    public static final String COLUMN_SIZE              = "upload_access";
    public static final String COLUMN_DATE              = "submission_date";
    /**
     * Filled from addRecord's creatorID argument, which addFile passes as an empty string.
     */
    public static final String COLUMN_CONVERSATION_ID   = "conversation_id";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_PARENT_DOCID = "parentDocID";
    public static final String COLUMN_CONTENT_TYPE = "contentType";
    public static final String COLUMN_MLINK_URL = "mlink_url";
    public static final String COLUMN_DOC_TYPE = "doc_type";
    public static final String COLUMN_DOC_FEEDID = "docFeedId";
    public static final String COLUMN_VERSION_NUM = "versionNumber";
    public static final String COLUMN_CARRIER_FEEDID = "carrierFeedId";

    public static final String COLUMN_FOLLOWERS_COUNT          = "followers_count";

    public static final String COLUMN_IS_FAVOURITE = "isFavourite";
    public static final String COLUMN_IS_COLL_ENABLED = "isCollEnabled";

    public static final String COLUMN_CREATOR_ID                = "creator_id";
    public static final String COLUMN_DOC_DESCRIPTION = "doc_description";
    public static final String COLUMN_LOCAL_STORAGE_PATH = "localStoragePath";
    public static final String COLUMN_DOC_ROLE = "doc_role";

    /**
     * Returns the row id from insert, or -1 when the insert fails. Mind the argument mapping:
     * userID is written to creator_id and creatorID to conversation_id.
     */
    public static long addRecord(SQLiteDatabase database, String name, String preview_img_url,
                                 String download_url, String uploaded_by, String size, int followersCount, String userID,
                                 String date, String creatorID,
                                 String download_document_id, String localStorageDownloadedPath, String message, String parentDocID, String contentType,
                                 String docFeedId, String versionNumber, String carrierFeedId,
                                 boolean custom_isFavorite, boolean custom_isCollectionEnabled, String description, String docType, String mLink, String docRole) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PREVIEW_IMG_URL, preview_img_url);
        values.put(COLUMN_DOWNLOAD_URL, download_url);
        values.put(COLUMN_UPLOADED_BY, uploaded_by);
        values.put(COLUMN_FOLLOWERS_COUNT, followersCount);
        values.put(COLUMN_SIZE, size);
        values.put(COLUMN_CREATOR_ID, userID);
        values.put(COLUMN_DATE, date);
        values.put(COLUMN_DOCUMENT_ID, download_document_id);
        values.put(COLUMN_CONVERSATION_ID, creatorID);
        values.put(COLUMN_LOCAL_STORAGE_PATH, localStorageDownloadedPath);
        values.put(COLUMN_MESSAGE, message);
        values.put(COLUMN_PARENT_DOCID, parentDocID);
        values.put(COLUMN_CONTENT_TYPE, contentType);
        values.put(COLUMN_DOC_FEEDID, docFeedId);
        values.put(COLUMN_VERSION_NUM, versionNumber);
        values.put(COLUMN_CARRIER_FEEDID, carrierFeedId);
        values.put(COLUMN_IS_FAVOURITE, custom_isFavorite ? "Y" : "N");
        values.put(COLUMN_IS_COLL_ENABLED, custom_isCollectionEnabled ? "Y" : "N");
        values.put(COLUMN_DOC_DESCRIPTION, description);
        values.put(COLUMN_DOC_TYPE, docType);
        values.put(COLUMN_MLINK_URL, mLink);
        values.put(COLUMN_DOC_ROLE, docRole);

        long insertId = database.insert(TABLE_SAVED_DOCUMENTS, null, values);
        // Both helpers read the document from DocsCache.masterDocsList, so it must already be
        // there. They run after the insert because followers are stored against the new row id.
        addComments(database, insertId, download_document_id);
        addFollowers(database, insertId, download_document_id);
        return insertId;
    }

    /**
     * Copies every comment of a non-folder document into CommentTable, keyed by the document's id
     * with the fixed 1, 1 arguments that loadToCache and deleteAllComments also pass. Nothing is
     * written when the document is not cached or is a folder. The cast to MFile expects each
     * non-folder entry to be an MFile.
     */
    public static void addComments(SQLiteDatabase database, long rowid, String document_id) {
        AdvancedDocument file = DocsCache.masterDocsList.get(document_id);
        if (file != null && !file.isFolder) {
            file.toString();
            Comment aComment = ((Comment) null);
            int size = ((MFile) file).comments.size();
            for (int i = 0; i < size; i++) {
                aComment = ((MFile) file).comments.get(i);
                CommentTable.addRecord(database, aComment.id, aComment.getName(),
                        aComment.message, aComment.fromUserId, aComment.platform, aComment.createdAt,
                        aComment.updatedAt, aComment.fullMessage, file.id, 1, 1,
                        aComment.likeCount, aComment.iLiked, aComment.senderImgURL,
                        aComment.commentTitle, aComment.titleForFeed, aComment.commentType);
            }
        }
    }

    /**
     * Writes a single comment the same way as addComments. The document must be in the cache,
     * because its folder flag is read directly.
     */
    public static void addComment(SQLiteDatabase database, long rowid, String document_id, Comment comment) {
        AdvancedDocument file = DocsCache.masterDocsList.get(document_id);
        if (!file.isFolder) {
            Comment aComment = comment;
            CommentTable.addRecord(database, aComment.id, aComment.getName(),
                    aComment.message, aComment.fromUserId, aComment.platform, aComment.createdAt,
                    aComment.updatedAt, aComment.fullMessage, file.id, 1, 1,
                    aComment.likeCount, aComment.iLiked, aComment.senderImgURL,
                    aComment.commentTitle, aComment.titleForFeed, aComment.commentType);
        }
    }

    /**
     * Delegates to CommentTable with the row id, the comment's id and the same 1, 1 arguments used
     * when comments are written.
     */
    public static void deleteComment(SQLiteDatabase database, long rowid, String document_id, Comment comment) {
        CommentTable.deleteComment(database, rowid, comment.id, 1, 1);
    }

    /**
     * Writes one DocFollowingTable row for each non-null follower, pairing the saved row id, as
     * text, with the follower's user id; loadToCache reads them back by that same row id. The
     * document must be cached, and folders are skipped.
     */
    public static void addFollowers(SQLiteDatabase database, long rowid, String download_document_id) {
        AdvancedDocument file = DocsCache.masterDocsList.get(download_document_id);
        if (!file.isFolder) {
            EngageUser follower = ((EngageUser) null);
            int size = ((MFile) file).followers.size();
            for (int i = 0; i < size; i++) {
                follower = ((MFile) file).followers.get(i);
                if (follower != null) {
                    String followerID = follower.id;
                    DocFollowingTable.addRecord(database, "" + rowid, followerID);
                }
            }
        }
    }

    /**
     * Clears every saved row and every comment stored with the 1, 1 arguments.
     */
    public static void deleteDownloadedDocuments(SQLiteDatabase database) {
        database.execSQL("DELETE FROM " + TABLE_SAVED_DOCUMENTS);
        CommentTable.deleteAllComments(database, 1, 1);
    }

    /**
     * Removes the rows for one document id through a bound argument. Comment and follower rows are
     * not touched.
     */
    public static void deleteDownloadedDocument(SQLiteDatabase database, String document_id) {
        database.execSQL("DELETE FROM " + TABLE_SAVED_DOCUMENTS + " WHERE " + COLUMN_DOCUMENT_ID + "=?",
                new Object[]{document_id});
    }

    /**
     * Includes _ID so loadToCache can fetch followers by row id. Columns are read by name, so
     * their order here does not matter.
     */
    public static Cursor getAllRecords(SQLiteDatabase database) {
        return database.query(TABLE_SAVED_DOCUMENTS, new String[]{_ID, COLUMN_NAME, COLUMN_PREVIEW_IMG_URL,
                COLUMN_DOWNLOAD_URL, COLUMN_DOCUMENT_ID, COLUMN_UPLOADED_BY, COLUMN_SIZE, COLUMN_DATE, COLUMN_CONVERSATION_ID
                , COLUMN_LOCAL_STORAGE_PATH, COLUMN_MESSAGE, COLUMN_PARENT_DOCID, COLUMN_CONTENT_TYPE,
                COLUMN_DOC_FEEDID, COLUMN_VERSION_NUM, COLUMN_CARRIER_FEEDID, COLUMN_IS_FAVOURITE, COLUMN_IS_COLL_ENABLED, COLUMN_CREATOR_ID, SavedDocsTables.COLUMN_FOLLOWERS_COUNT, COLUMN_DOC_DESCRIPTION, COLUMN_DOC_TYPE, COLUMN_MLINK_URL, COLUMN_DOC_ROLE},
                null, null, null, null, null, null);
    }

    /**
     * Looks up one row by its SQLite row id, which is concatenated into the WHERE clause.
     */
    public static Cursor getRecord(SQLiteDatabase database, long rowid) {
        return database.query(TABLE_SAVED_DOCUMENTS, new String[]{_ID, COLUMN_NAME, COLUMN_PREVIEW_IMG_URL,
                COLUMN_DOWNLOAD_URL, COLUMN_DOCUMENT_ID, COLUMN_UPLOADED_BY, COLUMN_SIZE, COLUMN_DATE,
                COLUMN_CONVERSATION_ID, COLUMN_LOCAL_STORAGE_PATH, COLUMN_MESSAGE, COLUMN_PARENT_DOCID, COLUMN_CONTENT_TYPE,
                COLUMN_DOC_FEEDID, COLUMN_VERSION_NUM, COLUMN_CARRIER_FEEDID, COLUMN_IS_FAVOURITE, COLUMN_IS_COLL_ENABLED, COLUMN_CREATOR_ID, SavedDocsTables.COLUMN_FOLLOWERS_COUNT, COLUMN_DOC_DESCRIPTION, COLUMN_DOC_TYPE, COLUMN_MLINK_URL, COLUMN_DOC_ROLE},
                _ID + '=' + rowid, null, null, null, null, null);
    }

    /**
     * Compares the column names of a full-table query case-insensitively and closes the cursor in
     * finally.
     */
    public static boolean isExistColumn(String columnName, SQLiteDatabase database) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_SAVED_DOCUMENTS, null, null, null, null, null, null);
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

    public static void loadToCache(SQLiteDatabase database) {
        Cursor cursor = getAllRecords(database);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // The downloaded list is cleared only when there is a row to read, so an
                        // empty table keeps its previous contents.
                        DocsCache.downloadDocuments.clear();

                        AdvancedDocument adobe = null;
                        MFile fileInfo;
                        do {
                            // The constructor receives id, name, message, date, size, creator id,
                            // uploader, a fixed "N", description and doc type. The result is
                            // wrapped in an MFile and the remaining fields are filled from the
                            // row.
                            adobe = new AdvancedDocument(cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENT_ID)),
                                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME)),
                                    cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)),
                                    cursor.getString(cursor.getColumnIndex(COLUMN_DATE)),
                                    cursor.getString(cursor.getColumnIndex(COLUMN_SIZE)), cursor.getString(cursor.getColumnIndex(COLUMN_CREATOR_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_UPLOADED_BY)), "N", cursor.getString(cursor.getColumnIndex(COLUMN_DOC_DESCRIPTION)), cursor.getString(cursor.getColumnIndex(COLUMN_DOC_TYPE)));

                            fileInfo = new MFile(adobe);
                            fileInfo.contentType = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_TYPE));
                            fileInfo.uploadedBy = cursor.getString(cursor.getColumnIndex(COLUMN_UPLOADED_BY));
                            fileInfo.docFeedId = cursor.getString(cursor.getColumnIndex(COLUMN_DOC_FEEDID));
                            fileInfo.followerCount = cursor.getInt(cursor.getColumnIndex(SavedDocsTables.COLUMN_FOLLOWERS_COUNT));
                            fileInfo.versionNumber = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION_NUM));
                            fileInfo.parentDocID = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_DOCID));
                            // A stored version of "0" is shown as "1". Integer.parseInt throws on
                            // a null or non-numeric version, and the outer catch then ends the
                            // whole load, so later rows are not read.
                            if (Integer.parseInt(fileInfo.versionNumber) == 0) {
                                fileInfo.versionNumber = "1";
                            }
                            fileInfo.carrierFeedId = cursor.getString(cursor.getColumnIndex(COLUMN_CARRIER_FEEDID));
                            fileInfo.documentUrl = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_URL));
                            fileInfo.docPreviewUrl = Utility.checkURLForValidSession(cursor.getString(cursor.getColumnIndex(COLUMN_PREVIEW_IMG_URL)));
                            fileInfo.isViewed = true;
                            fileInfo.localStorageDownloadedPath = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_STORAGE_PATH));
                            // .equals on a null flag throws and, like the version parse, stops the
                            // load.
                            fileInfo.isFavourite = cursor.getString(cursor.getColumnIndex(COLUMN_IS_FAVOURITE)).equals("Y");
                            fileInfo.isCommentEnabled = cursor.getString(cursor.getColumnIndex(COLUMN_IS_COLL_ENABLED)).equals("Y");
                            fileInfo.description = cursor.getString(cursor.getColumnIndex(COLUMN_DOC_DESCRIPTION));
                            fileInfo.docType = cursor.getString(cursor.getColumnIndex(COLUMN_DOC_TYPE));
                            fileInfo.mLink = cursor.getString(cursor.getColumnIndex(COLUMN_MLINK_URL));
                            fileInfo.docRole = cursor.getString(cursor.getColumnIndex(COLUMN_DOC_ROLE));

                            // Followers were saved under this row's _ID, so the same id as text
                            // finds them again.
                            fileInfo.followers = DocFollowingTable.getRecord(database, cursor.getLong(cursor.getColumnIndex(_ID)) + "");

                            // Comments are found by document id with the same 1, 1 arguments used
                            // when they were written.
                            fileInfo.comments = CommentTable.loadComments(database, fileInfo.id, 1, 1);
                            Objects.toString(fileInfo.comments);

                            String downloadedLocalPath = fileInfo.localStorageDownloadedPath;
                            boolean isfile_exist = false;
                            // A null or empty path counts as a missing file.
                            if (downloadedLocalPath != null && downloadedLocalPath.length() > 0) {
                                File file = new File(downloadedLocalPath);
                                isfile_exist = file.exists();
                            }
                            // Only documents whose file is still on disk reach the cache; rows for
                            // files that are gone stay in the table.
                            if (isfile_exist) {
                                DocsCache.getInstance().addDownloadedDocument(fileInfo, false);
                            }
                        } while (cursor.moveToNext());
                    } // end of moveToFirst

                } // end of records

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor whether the load finishes or stops early on an exception.
                cursor.close();
            }
        }
    }

    /**
     * Returns the version of the first row with that document id, or null when there is none.
     */
    public static String getFileVersionNumber(SQLiteDatabase database, String documentID) {
        String versionNumber = null;
        Cursor cursor = database.query(TABLE_SAVED_DOCUMENTS, new String[]{COLUMN_VERSION_NUM},
                COLUMN_DOCUMENT_ID + "=?", new String[]{documentID}, null, null, null, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            versionNumber = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION_NUM));
        }
        cursor.close();
        return versionNumber;
    }

    /**
     * The query only decides whether any row matches and how many times the loop runs; each pass
     * issues the same update covering all rows with that document id. Nothing is written when no
     * row matches.
     */
    public static void updateFileVersionNumber(SQLiteDatabase database, String documentID, String versionNumber) {
        Cursor cursor = database.query(TABLE_SAVED_DOCUMENTS, new String[]{_ID, COLUMN_NAME, COLUMN_PREVIEW_IMG_URL,
                COLUMN_DOWNLOAD_URL, COLUMN_DOCUMENT_ID, COLUMN_UPLOADED_BY, COLUMN_SIZE, COLUMN_DATE,
                COLUMN_CONVERSATION_ID, COLUMN_LOCAL_STORAGE_PATH, COLUMN_MESSAGE, COLUMN_PARENT_DOCID, COLUMN_CONTENT_TYPE,
                COLUMN_DOC_FEEDID, COLUMN_VERSION_NUM, COLUMN_CARRIER_FEEDID, COLUMN_IS_FAVOURITE, COLUMN_IS_COLL_ENABLED, COLUMN_CREATOR_ID, SavedDocsTables.COLUMN_FOLLOWERS_COUNT, COLUMN_DOC_DESCRIPTION, COLUMN_DOC_TYPE, COLUMN_MLINK_URL, COLUMN_DOC_ROLE},
                COLUMN_DOCUMENT_ID + "=?", new String[]{documentID}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                final ContentValues values = new ContentValues();
                values.put(COLUMN_VERSION_NUM, versionNumber);
                database.update(TABLE_SAVED_DOCUMENTS, values,
                        COLUMN_DOCUMENT_ID + "=?", new String[]{documentID});
            } while (cursor.moveToNext());
            cursor.close();
        }
        // Closes the cursor on the no-match path, which the branch above does not close.
        if (cursor != null) {
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /**
     * Returns the first matching row id, or -1 when the document is not saved.
     */
    public static long getRecordIDfromDocID(SQLiteDatabase database, String document_id) {
        long recordID = -1;
        Cursor cursor = database.query(TABLE_SAVED_DOCUMENTS, new String[]{SavedDocsTables._ID},
                COLUMN_DOCUMENT_ID + "=?", new String[]{document_id}, null, null, null, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            recordID = cursor.getLong(cursor.getColumnIndex(SavedDocsTables._ID));
        }
        cursor.close();
        return recordID;
    }

    /**
     * Maps an MFile onto addRecord: fromUserId becomes creator_id, updatedAt the submission date,
     * id the document id, and conversation_id gets an empty string. The document must already be
     * in DocsCache.masterDocsList, as addRecord requires.
     */
    public static long addFile(MFile fileInfo, SQLiteDatabase database) {
        return addRecord(database, fileInfo.name, fileInfo.docPreviewUrl, fileInfo.documentUrl, fileInfo.uploadedBy,
                fileInfo.size, fileInfo.followerCount, fileInfo.fromUserId, fileInfo.updatedAt, "", fileInfo.id, fileInfo.localStorageDownloadedPath, fileInfo.message,
                fileInfo.parentDocID, fileInfo.contentType, fileInfo.docFeedId, fileInfo.versionNumber, fileInfo.carrierFeedId, fileInfo.isFavourite, fileInfo.isCommentEnabled, fileInfo.description, fileInfo.docType, fileInfo.mLink, fileInfo.docRole);
    }

}
