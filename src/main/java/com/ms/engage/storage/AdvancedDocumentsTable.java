/*
 * Maps the document cache's files and folders to rows of one SQLite table and back. The write
 * methods turn an MFile or MFolder into ContentValues and insert them, falling back to an update
 * keyed by document_id when the insert hits a constraint; comments and followers of a cached file
 * are written through CommentTable and DocFollowingTable. loadToCache reads every row back,
 * rebuilds MFile and MFolder objects in DocsCache.masterDocsList and links each under its parent
 * folder, creating placeholder folders for parents not read yet. Booleans are stored as the
 * strings Y and N, parent id 0 marks top-level entries, and -1000 is a temporary parent that
 * deleteDocumentsWithTempParentID removes.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.utils.FileUtility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds only static helpers and column names; every method takes the SQLiteDatabase from the
 * caller and opens or closes no database itself.
 */
public class AdvancedDocumentsTable implements BaseColumns {

    /**
     * One table holds both files and folders; the is-folder column tells them apart, and
     * folder-only columns such as the counts are written as defaults for files.
     */
    public static final String TABLE_ADVANCED_DOCUMENTS = "advanced_documents_table";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PREVIEW_IMG_URL = "preview_img_url";
    public static final String COLUMN_DOWNLOAD_URL = "download_url";
    public static final String COLUMN_UPLOADED_BY = "uploaded_by";
    public static final String COLUMN_DOCUMENT_ID = "document_id";
    /**
     * The size value is stored in a column literally named upload_access, so raw SQL must use this
     * constant rather than a column named size.
     */
    public static final String COLUMN_SIZE = "upload_access";
    public static final String COLUMN_CREATOR_ID = "creator_id";
    public static final String COLUMN_DATE = "submission_date";
    public static final String COLUMN_CONVERSATION_ID = "conversation_id";
    public static final String COLUMN_LOCAL_STORAGE_PATH = "localStoragePath";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_CONTENT_TYPE = "contentType";
    /**
     * This and the other flag columns hold the strings Y or N; readers compare with equals("Y"),
     * so any other stored value reads as false.
     */
    public static final String COLUMN_IS_FOLDER = "isFolder";
    public static final String COLUMN_PARENT_DOCID = "parentDocID";
    public static final String COLUMN_DOC_FEEDID = "docFeedId";
    public static final String COLUMN_VERSION_NUM = "versionNumber";
    public static final String COLUMN_CARRIER_FEEDID = "carrierFeedId";
    public static final String COLUMN_IS_DOWNLOADED = "isDownloaded";
    public static final String COLUMN_IS_FAVOURITE = "isFavourite";
    public static final String COLUMN_FILE_COUNT = "fileCount";
    public static final String COLUMN_FOLDER_COUNT = "folderCount";
    public static final String COLUMN_IS_EXPLORED = "isExplored";
    public static final String COLUMN_IS_COLL_ENABLED = "isCollEnabled";
    public static final String COLUMN_FOLLOWERS_COUNT = "followers_count";
    public static final String COLUMN_DOC_DESCRIPTION = "doc_description";
    public static final String COLUMN_DOC_TYPE = "doc_type";
    public static final String COLUMN_FOLDER_REL = "folder_rel";
    public static final String COLUMN_FOLDER_CAN_UPLOAD = "can_upload";
    public static final String COLUMN_MLINK_URL = "mlink_url";
    public static final String COLUMN_DOC_ROLE = "doc_role";

    /**
     * Writes one full row for a file or a folder; callers pass defaults for the fields that do not
     * apply to their kind. Returns the new row id when the insert succeeds, but the number of rows
     * updated when it falls back to update. For example, it returns 1 when one existing row is
     * overwritten, so after a duplicate the result is not a row id.
     */
    public static long insertOrUpdateRecord(SQLiteDatabase db, String name, String prevImgUrl, String docUrl,
                                            String uploadedBy, String Size, int followingCount, String creatorID, String date, String conversationID, String documentID,
                                            String localPathPath, String type, String textMsgBody, boolean isFolder,
                                            String parentDocId, String contentType, String docFeedId, String versionNum,
                                            String carrierFeedId, boolean isDownloaded, boolean isPinned,
                                            int fileCount, int folderCount, boolean isExplored, boolean isCollEnabled, final String description, final String docType, final String folderRel, final boolean canUpload, final String mLink, String docRole) {
        long ret;
        // The first two columns go through the helper and the rest are added with put; the set of
        // keys must match what getAllRecords reads back in loadToCache.
        final ContentValues values = UiHelper.buildContentValues(AdvancedDocumentsTable.COLUMN_NAME, name,
                AdvancedDocumentsTable.COLUMN_PREVIEW_IMG_URL, prevImgUrl);
        values.put(AdvancedDocumentsTable.COLUMN_DOWNLOAD_URL, docUrl);
        values.put(AdvancedDocumentsTable.COLUMN_UPLOADED_BY, uploadedBy);
        values.put(AdvancedDocumentsTable.COLUMN_FOLLOWERS_COUNT, followingCount);
        values.put(AdvancedDocumentsTable.COLUMN_SIZE, Size);
        values.put(AdvancedDocumentsTable.COLUMN_CREATOR_ID, creatorID);
        values.put(AdvancedDocumentsTable.COLUMN_DATE, date);
        values.put(AdvancedDocumentsTable.COLUMN_DOCUMENT_ID, documentID);
        values.put(AdvancedDocumentsTable.COLUMN_CONVERSATION_ID, conversationID);
        values.put(AdvancedDocumentsTable.COLUMN_LOCAL_STORAGE_PATH, localPathPath);
        values.put(AdvancedDocumentsTable.COLUMN_TYPE, type);
        values.put(AdvancedDocumentsTable.COLUMN_MESSAGE, textMsgBody);
        // Booleans are turned into Y or N here and in every other writer, so loadToCache can parse
        // them the same way.
        values.put(AdvancedDocumentsTable.COLUMN_IS_FOLDER, isFolder ? "Y" : "N");
        values.put(AdvancedDocumentsTable.COLUMN_PARENT_DOCID, parentDocId);
        values.put(AdvancedDocumentsTable.COLUMN_CONTENT_TYPE, contentType);
        values.put(AdvancedDocumentsTable.COLUMN_DOC_FEEDID, docFeedId);
        values.put(AdvancedDocumentsTable.COLUMN_VERSION_NUM, versionNum);
        values.put(AdvancedDocumentsTable.COLUMN_CARRIER_FEEDID, carrierFeedId);
        values.put(AdvancedDocumentsTable.COLUMN_IS_DOWNLOADED, isDownloaded ? "Y" : "N");
        values.put(AdvancedDocumentsTable.COLUMN_IS_FAVOURITE, isPinned ? "Y" : "N");
        values.put(AdvancedDocumentsTable.COLUMN_FILE_COUNT, fileCount);
        values.put(AdvancedDocumentsTable.COLUMN_FOLDER_COUNT, folderCount);
        values.put(AdvancedDocumentsTable.COLUMN_IS_EXPLORED, isExplored ? "Y" : "N");
        values.put(AdvancedDocumentsTable.COLUMN_IS_COLL_ENABLED, isCollEnabled ? "Y" : "N");
        values.put(COLUMN_DOC_DESCRIPTION, description);
        values.put(COLUMN_DOC_TYPE, docType);
        values.put(COLUMN_FOLDER_REL, folderRel);
        values.put(COLUMN_FOLDER_CAN_UPLOAD, canUpload ? "Y" : "N");
        values.put(COLUMN_MLINK_URL, mLink);
        values.put(COLUMN_DOC_ROLE, docRole);
        // insertOrThrow is used instead of insert so that a constraint violation surfaces as
        // SQLiteConstraintException and can be caught. Plain insert would only return -1, and the
        // update branch would never run.
        try {
            ret = db.insertOrThrow(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, null, values);
        } catch (SQLiteConstraintException e) {
            /* Duplicate entry exists, so the existing record is updated instead */
            ret = db.update(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, values, AdvancedDocumentsTable.COLUMN_DOCUMENT_ID + " = ?", new String[]{String.valueOf(documentID)});
        }
        return ret;
    }

    /**
     * Saves a file. Folder-only values are fixed: conversation id is blank, file and folder counts
     * are 0, explored is false, folder relation is blank and can-upload is false. The downloaded
     * flag is taken from file.isViewed.
     */
    public static long addFile(MFile file, SQLiteDatabase db) {
        return AdvancedDocumentsTable.insertOrUpdateRecord(db, file.name, file.docPreviewUrl,
                file.documentUrl, file.uploadedBy, file.size, file.followerCount,
                file.fromUserId, file.updatedAt, "", file.id, file.localStorageViewPath, file.type, file.message, file.isFolder, file.parentDocID, file.contentType, file.docFeedId, file.versionNumber, file.carrierFeedId, file.isViewed, file.isPinned, 0, 0, false, file.isCommentEnabled, file.description, file.docType, "", false, file.mLink, file.docRole);
    }

    /**
     * Saves a folder. File-only values such as the preview and download URLs, content type, feed
     * ids and version are written blank, downloaded and comments-enabled are false, and a null
     * folderRel becomes an empty string.
     */
    public static long addFolder(MFolder folder, SQLiteDatabase db) {
        return AdvancedDocumentsTable.insertOrUpdateRecord(db, folder.name, "", "",
                "", folder.size, 0,
                folder.fromUserId, folder.updatedAt, folder.convId, folder.id, "", folder.type, folder.message, folder.isFolder, folder.parentDocID, "", "", "", "", false, folder.isPinned, folder.fileCount, folder.folderCount, folder.isExplored, false, "", folder.docType, folder.folderRel == null ? "" : folder.folderRel, folder.canUpload, folder.mLink, folder.docRole);
    }

    /**
     * Copies every comment of a cached file into CommentTable, keyed by the file's id. It does
     * nothing when the id is not in masterDocsList or names a folder, and parentRecordId is not
     * used.
     */
    public static void addComments(SQLiteDatabase db, long parentRecordId, String documentId) {
        AdvancedDocument advancedDocument = DocsCache.masterDocsList.get(documentId);
        if (advancedDocument == null || advancedDocument.isFolder) return;
        MFile file = (MFile) advancedDocument;
        int limit = file.comments.size();
        for (int i = 0; i < limit; i++) {
            Comment comment = file.comments.get(i);
            // The trailing 1, 0 arguments are the same pair that deleteComment and
            // deleteAllComments pass, so the added rows fall under the same grouping when they are
            // later deleted.
            CommentTable.addRecord(db, comment.id, comment.getName(), comment.message, comment.fromUserId, comment.platform, comment.createdAt, comment.updatedAt, comment.fullMessage, file.id, 1, 0,
                    comment.likeCount, comment.iLiked, comment.senderImgURL, comment.commentTitle, comment.titleForFeed, comment.commentType);
        }
    }

    /**
     * Adds a single comment for a cached file. Unlike addComments it has no null check, so an id
     * missing from masterDocsList throws NullPointerException.
     */
    public static void addComment(SQLiteDatabase db, long parentRecordId, String documentId, Comment comment) {
        AdvancedDocument advancedDocument = DocsCache.masterDocsList.get(documentId);
        if (!advancedDocument.isFolder)
            CommentTable.addRecord(db, comment.id, comment.getName(), comment.message, comment.fromUserId, comment.platform, comment.createdAt, comment.updatedAt, comment.fullMessage, advancedDocument.id, 1, 0,
                    comment.likeCount, comment.iLiked, comment.senderImgURL, comment.commentTitle, comment.titleForFeed, comment.commentType);
    }

    /**
     * Needs the root folder cached under key "0". Writes only its direct child folders; their own
     * subfolders and files are not saved here.
     */
    public static void addRootFolderstoDB(SQLiteDatabase db) {
        MFolder mfolder = (MFolder) DocsCache.masterDocsList.get("0");
        Vector<MFolder> allFolders = mfolder.folders;
        int limit = allFolders.size();
        for (int i = 0; i < limit; i++) {
            addFolder(allFolders.get(i), db);
        }
    }

    /**
     * Writes one DocFollowingTable row per follower of a cached file. The parent key is the table
     * row id turned into a string, not the document id, so callers pass the id from
     * getRecordIDfromDocID or an insert.
     */
    public static void addFollowers(SQLiteDatabase db, long parentRecordId, String documentId) {
        AdvancedDocument advancedDocument = DocsCache.masterDocsList.get(documentId);
        if (advancedDocument == null || advancedDocument.isFolder) return;
        MFile file = (MFile) advancedDocument;
        int numItemsToSync = file.followers.size();
        for (int i = 0; i < numItemsToSync; i++) {
            String userIdFollowing = file.followers.get(i).id;
            DocFollowingTable.addRecord(db, "" + parentRecordId, userIdFollowing);
        }
    }

    /**
     * Overwrites every column of the row whose document_id equals docID and never inserts, so it
     * returns 0 when no row matches. Because document_id is set to file.id, a row found by docID
     * is re-keyed when the two differ.
     */
    public static long updateFileRecord(SQLiteDatabase db, MFile file, String docID) {
        ContentValues values = new ContentValues();
        long ret;
        values.put(AdvancedDocumentsTable.COLUMN_NAME, file.name);
        values.put(AdvancedDocumentsTable.COLUMN_PREVIEW_IMG_URL, file.docPreviewUrl);
        values.put(AdvancedDocumentsTable.COLUMN_DOWNLOAD_URL, file.documentUrl);
        values.put(AdvancedDocumentsTable.COLUMN_UPLOADED_BY, file.uploadedBy);
        values.put(AdvancedDocumentsTable.COLUMN_FOLLOWERS_COUNT, file.followerCount);
        values.put(AdvancedDocumentsTable.COLUMN_SIZE, file.size);
        values.put(AdvancedDocumentsTable.COLUMN_CREATOR_ID, file.fromUserId);
        values.put(AdvancedDocumentsTable.COLUMN_DATE, file.updatedAt);
        values.put(AdvancedDocumentsTable.COLUMN_DOCUMENT_ID, file.id);
        values.put(AdvancedDocumentsTable.COLUMN_CONVERSATION_ID, "");
        values.put(AdvancedDocumentsTable.COLUMN_LOCAL_STORAGE_PATH, file.localStorageViewPath);
        values.put(AdvancedDocumentsTable.COLUMN_TYPE, file.type);
        values.put(AdvancedDocumentsTable.COLUMN_MESSAGE, file.message);
        values.put(AdvancedDocumentsTable.COLUMN_IS_FOLDER, file.isFolder ? "Y" : "N");
        values.put(AdvancedDocumentsTable.COLUMN_PARENT_DOCID, file.parentDocID);
        values.put(AdvancedDocumentsTable.COLUMN_CONTENT_TYPE, file.contentType);
        values.put(AdvancedDocumentsTable.COLUMN_DOC_FEEDID, file.docFeedId);
        values.put(AdvancedDocumentsTable.COLUMN_VERSION_NUM, file.versionNumber);
        values.put(AdvancedDocumentsTable.COLUMN_CARRIER_FEEDID, file.carrierFeedId);
        values.put(AdvancedDocumentsTable.COLUMN_IS_DOWNLOADED, file.isDownloaded ? "Y" : "N");
        values.put(AdvancedDocumentsTable.COLUMN_IS_FAVOURITE, file.isPinned ? "Y" : "N");
        // Folder-only columns are reset to file defaults here, matching what addFile writes, so a
        // row updated this way reads back as a plain file.
        values.put(AdvancedDocumentsTable.COLUMN_FILE_COUNT, 0);
        values.put(AdvancedDocumentsTable.COLUMN_FOLDER_COUNT, 0);
        values.put(AdvancedDocumentsTable.COLUMN_IS_EXPLORED, "N");
        values.put(AdvancedDocumentsTable.COLUMN_IS_COLL_ENABLED, file.isCommentEnabled ? "Y" : "N");
        values.put(COLUMN_DOC_DESCRIPTION, file.description);
        values.put(COLUMN_DOC_TYPE, file.docType);
        values.put(COLUMN_FOLDER_REL, "");
        values.put(COLUMN_FOLDER_CAN_UPLOAD, "N");
        values.put(COLUMN_MLINK_URL, file.mLink);
        values.put(COLUMN_DOC_ROLE, file.docRole);
        ret = db.update(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, values, AdvancedDocumentsTable.COLUMN_DOCUMENT_ID + " = ?", new String[]{String.valueOf(docID)});
        return ret;
    }

    /**
     * Changes only the downloaded flag and the local path, so the other columns keep their values.
     * Returns the count of rows changed, 0 when file.id has no row.
     */
    public static int updateDocForDownloadFlag(SQLiteDatabase db, MFile file) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_DOWNLOADED, file.isDownloaded ? "Y" : "N");
        values.put(COLUMN_LOCAL_STORAGE_PATH, file.localStorageViewPath);

        return db.update(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, values, "document_id = ?", new String[]{String.valueOf(file.id)});
    }

    /**
     * Renames by document id and returns the number of rows changed.
     */
    public static int updateDocForNewName(SQLiteDatabase db, String documentID, String newName) {
        return db.update(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, RowValues.of(AdvancedDocumentsTable.COLUMN_NAME, newName), AdvancedDocumentsTable.COLUMN_DOCUMENT_ID + " = ?", new String[]{String.valueOf(documentID)});
    }

    /**
     * Removes the comment through CommentTable using comment.id; the commentID argument is not
     * used.
     */
    public static void deleteComment(SQLiteDatabase db, long parentRecordID, String commentID, Comment comment) {
        CommentTable.deleteComment(db, parentRecordID, comment.id, 1, 0);
    }

    /**
     * Returns an open cursor over the row whose _id equals parentRecordId; the caller must close
     * it. The id is a long, so joining it into the where clause cannot break the SQL.
     */
    public static Cursor getRecord(SQLiteDatabase db, long parentRecordId) {
        return db.query(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, new String[]{
                        AdvancedDocumentsTable._ID, AdvancedDocumentsTable.COLUMN_NAME,
                        AdvancedDocumentsTable.COLUMN_PREVIEW_IMG_URL,
                        AdvancedDocumentsTable.COLUMN_DOWNLOAD_URL,
                        AdvancedDocumentsTable.COLUMN_DOCUMENT_ID,
                        AdvancedDocumentsTable.COLUMN_UPLOADED_BY,
                        AdvancedDocumentsTable.COLUMN_SIZE, AdvancedDocumentsTable.COLUMN_DATE,
                        AdvancedDocumentsTable.COLUMN_CONVERSATION_ID,
                        AdvancedDocumentsTable.COLUMN_LOCAL_STORAGE_PATH,
                        AdvancedDocumentsTable.COLUMN_TYPE,
                        AdvancedDocumentsTable.COLUMN_MESSAGE,
                        AdvancedDocumentsTable.COLUMN_IS_FOLDER,
                        AdvancedDocumentsTable.COLUMN_PARENT_DOCID,
                        AdvancedDocumentsTable.COLUMN_CONTENT_TYPE,
                        AdvancedDocumentsTable.COLUMN_DOC_FEEDID,
                        AdvancedDocumentsTable.COLUMN_VERSION_NUM,
                        AdvancedDocumentsTable.COLUMN_CARRIER_FEEDID,
                        AdvancedDocumentsTable.COLUMN_IS_DOWNLOADED,
                        AdvancedDocumentsTable.COLUMN_IS_FAVOURITE,
                        AdvancedDocumentsTable.COLUMN_FILE_COUNT,
                        AdvancedDocumentsTable.COLUMN_FOLDER_COUNT,
                        AdvancedDocumentsTable.COLUMN_IS_EXPLORED,
                        AdvancedDocumentsTable.COLUMN_IS_COLL_ENABLED,
                        AdvancedDocumentsTable.COLUMN_CREATOR_ID,
                        AdvancedDocumentsTable.COLUMN_FOLLOWERS_COUNT,
                        AdvancedDocumentsTable.COLUMN_DOC_DESCRIPTION,
                        AdvancedDocumentsTable.COLUMN_DOC_TYPE,
                        AdvancedDocumentsTable.COLUMN_FOLDER_REL,
                        AdvancedDocumentsTable.COLUMN_FOLDER_CAN_UPLOAD,
                        AdvancedDocumentsTable.COLUMN_MLINK_URL,
                        AdvancedDocumentsTable.COLUMN_DOC_ROLE,
                }, "_id=" + parentRecordId, null, null, null,
                null, null);
    }

    /**
     * Returns every row with the same columns as getRecord, in no set order. loadToCache depends
     * on this order-free result, so it must cope with children read before their parents.
     */
    public static Cursor getAllRecords(SQLiteDatabase db) {
        return db.query(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, new String[]{
                        AdvancedDocumentsTable._ID, AdvancedDocumentsTable.COLUMN_NAME,
                        AdvancedDocumentsTable.COLUMN_PREVIEW_IMG_URL,
                        AdvancedDocumentsTable.COLUMN_DOWNLOAD_URL,
                        AdvancedDocumentsTable.COLUMN_DOCUMENT_ID,
                        AdvancedDocumentsTable.COLUMN_UPLOADED_BY,
                        AdvancedDocumentsTable.COLUMN_SIZE, AdvancedDocumentsTable.COLUMN_DATE,
                        AdvancedDocumentsTable.COLUMN_CONVERSATION_ID,
                        AdvancedDocumentsTable.COLUMN_LOCAL_STORAGE_PATH,
                        AdvancedDocumentsTable.COLUMN_TYPE,
                        AdvancedDocumentsTable.COLUMN_MESSAGE,
                        AdvancedDocumentsTable.COLUMN_IS_FOLDER,
                        AdvancedDocumentsTable.COLUMN_PARENT_DOCID,
                        AdvancedDocumentsTable.COLUMN_CONTENT_TYPE,
                        AdvancedDocumentsTable.COLUMN_DOC_FEEDID,
                        AdvancedDocumentsTable.COLUMN_VERSION_NUM,
                        AdvancedDocumentsTable.COLUMN_CARRIER_FEEDID,
                        AdvancedDocumentsTable.COLUMN_IS_DOWNLOADED,
                        AdvancedDocumentsTable.COLUMN_IS_FAVOURITE,
                        AdvancedDocumentsTable.COLUMN_FILE_COUNT,
                        AdvancedDocumentsTable.COLUMN_FOLDER_COUNT,
                        AdvancedDocumentsTable.COLUMN_IS_EXPLORED,
                        AdvancedDocumentsTable.COLUMN_IS_COLL_ENABLED,
                        AdvancedDocumentsTable.COLUMN_CREATOR_ID,
                        AdvancedDocumentsTable.COLUMN_FOLLOWERS_COUNT,
                        AdvancedDocumentsTable.COLUMN_DOC_DESCRIPTION,
                        AdvancedDocumentsTable.COLUMN_DOC_TYPE,
                        AdvancedDocumentsTable.COLUMN_FOLDER_REL,
                        AdvancedDocumentsTable.COLUMN_FOLDER_CAN_UPLOAD,
                        AdvancedDocumentsTable.COLUMN_MLINK_URL,
                        AdvancedDocumentsTable.COLUMN_DOC_ROLE,
                }, null, null, null,
                null, null, null);
    }

    /**
     * Maps a document id to the table's _id, reading only the first match. Returns -1 when no row
     * has that id; the cursor is closed on both paths.
     */
    public static long getRecordIDfromDocID(SQLiteDatabase db, String documentID) {
        final Cursor cursor = db.query(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS,
                new String[]{AdvancedDocumentsTable._ID},
                AdvancedDocumentsTable.COLUMN_DOCUMENT_ID + " = ?", new String[]{String.valueOf(documentID)}, null, null, null, null);
        long recordID = -1;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            //Read the record id from the first matching row.
            recordID = cursor.getLong(cursor.getColumnIndex(AdvancedDocumentsTable._ID));
        }
        cursor.close();
        return recordID;
    }

    /**
     * Deletes the row or rows with this document id. Comments and followers stored in other tables
     * are left untouched.
     */
    public static void deleteDocument(SQLiteDatabase db, String documentID) {
        db.execSQL("DELETE FROM " + TABLE_ADVANCED_DOCUMENTS + " WHERE " + COLUMN_DOCUMENT_ID + " = ?", new Object[]{String.valueOf(documentID)});
    }

    /**
     * Moves the row under the temporary parent -1000 instead of deleting it at once;
     * deleteDocumentsWithTempParentID later removes all such rows. Until then, loadToCache treats
     * -1000 as an ordinary parent id and creates a placeholder folder for it.
     */
    public static int updateParentDoc(SQLiteDatabase db, String documentID) {
        return db.update(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS, RowValues.of(AdvancedDocumentsTable.COLUMN_PARENT_DOCID, "-1000"), AdvancedDocumentsTable.COLUMN_DOCUMENT_ID + " = ?", new String[]{String.valueOf(documentID)});
    }

    /**
     * Empties the document table and the comments stored with the same 1, 0 pair used by
     * addComments and addComment.
     */
    public static void deleteDocuments(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE_ADVANCED_DOCUMENTS);
        CommentTable.deleteAllComments(db, 1, 0);
    }

    /**
     * Keeps only rows whose parent is 0. Rows with a NULL parent are also kept, since a comparison
     * with NULL is never true in SQL.
     */
    public static void deleteDocumentsExceptRoot(SQLiteDatabase db) {
        db.delete(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS,
                AdvancedDocumentsTable.COLUMN_PARENT_DOCID + " != '0'", null);
    }

    /**
     * Removes only top-level rows; deeper rows stay and will be linked to placeholder parents on
     * the next loadToCache.
     */
    public static void deleteDocumentsOnRoot(SQLiteDatabase db) {
        db.delete(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS,
                AdvancedDocumentsTable.COLUMN_PARENT_DOCID + " = '0'", null);
    }

    /**
     * Removes the file rows of one folder whose ids the server list lacks, leaving subfolder rows
     * alone. For the list [a, b] the clause becomes NOT IN (?, ?) with args [folderId, a, b].
     * args[0] binds the parent placeholder, which comes first in the where clause.
     */
    public static void deleteFilesNotInServerList(SQLiteDatabase db, ArrayList<String> filesOnServer, MFolder advancedDocument) {
        StringBuilder docIDsString = new StringBuilder("(");
        // One extra slot is needed because the parent id is bound before the ids in the list.
        String[] args = new String[filesOnServer.size() + 1];
        args[0] = String.valueOf(advancedDocument.id);
        for (int i = 0; i < filesOnServer.size(); i++) {
            if (i > 0) docIDsString.append(", ");
            docIDsString.append("?");
            args[i + 1] = String.valueOf(filesOnServer.get(i));
        }
        // With an empty server list this yields NOT IN (), which SQLite accepts as always true, so
        // every file row under the folder is deleted.
        docIDsString.append(")");
        db.delete(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS,
                AdvancedDocumentsTable.COLUMN_IS_FOLDER + "='N' AND " + AdvancedDocumentsTable.COLUMN_PARENT_DOCID + " = ? AND " + AdvancedDocumentsTable.COLUMN_DOCUMENT_ID + " NOT IN " + docIDsString, args);
    }

    /**
     * Second step of the removal started by updateParentDoc; it deletes every row still parked
     * under -1000.
     */
    public static void deleteDocumentsWithTempParentID(SQLiteDatabase db) {
        db.delete(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS,
                AdvancedDocumentsTable.COLUMN_PARENT_DOCID + " = '-1000'", null);
    }
    /**
     * Rebuilds the in-memory document tree from the table. Rows come in any order, so a parent
     * folder not yet read is created as a placeholder, and its real row later merges into that
     * same instance. The root must already be cached under key "0".
     */
    public static void loadToCache(SQLiteDatabase db) {
        Cursor cursor = getAllRecords(db);
        if (cursor == null) return;

        try {
            // An empty table leaves the cache untouched; it is cleared only when at least one row
            // will replace it.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                DocsCache.getInstance().clear();
                do {
                    // The shared fields are read once into an AdvancedDocument, which is then
                    // turned into an MFolder or an MFile. The folder flag is normalised so that
                    // any value other than Y becomes N.
                    AdvancedDocument advancedDocument = new AdvancedDocument(cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOCUMENT_ID))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_NAME))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_MESSAGE))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DATE))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_SIZE))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_CREATOR_ID))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_UPLOADED_BY))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_IS_FOLDER)).equals("Y") ? "Y" : "N"
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_DESCRIPTION))
                            , cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_TYPE)));

                    // Folders are looked up first so that a placeholder made earlier for a child
                    // is reused. The same instance stays in the map, and the children already
                    // added to its lists stay attached to it.
                    if (advancedDocument.isFolder) {
                        MFolder mcachedFolder = (MFolder) DocsCache.masterDocsList.get(advancedDocument.id);
                        if (mcachedFolder == null) {
                            mcachedFolder = new MFolder(advancedDocument);
                        } else {
                            mcachedFolder.merge(advancedDocument);
                        }
                        mcachedFolder.mLink = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_MLINK_URL));
                        mcachedFolder.docRole = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_ROLE));
                        mcachedFolder.isExplored = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_IS_EXPLORED)).equals("Y") ? true : false;
                        mcachedFolder.fileCount = cursor.getInt(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_FILE_COUNT));
                        mcachedFolder.folderCount = cursor.getInt(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_FOLDER_COUNT));
                        mcachedFolder.convId = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_CONVERSATION_ID));
                        mcachedFolder.folderType = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_TYPE));
                        mcachedFolder.docType = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_TYPE));
                        mcachedFolder.parentDocID = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_PARENT_DOCID));
                        mcachedFolder.folderRel = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_FOLDER_REL));
                        mcachedFolder.canUpload = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_FOLDER_CAN_UPLOAD)).equals("Y") ? true : false;
                        mcachedFolder.isPinned = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_IS_FAVOURITE)).equals("Y") ? true : false;
                        // Top-level folders go into the root's folders list, and into
                        // uploadFolders too when they allow upload. If key "0" is missing, the
                        // cast yields null and the resulting NullPointerException ends the load
                        // through the outer catch.
                        if ("0".equals(mcachedFolder.parentDocID)) {
                            ((MFolder) DocsCache.masterDocsList.get("0")).folders.add(mcachedFolder);
                            if (mcachedFolder.canUpload) {
                                ((MFolder) DocsCache.masterDocsList.get("0")).uploadFolders.add(mcachedFolder);
                            }
                        } else {
                            // A folder with a null parent is stored in the map but linked under no
                            // folder.
                            if (mcachedFolder.parentDocID != null) {
                                MFolder parentFolder = (MFolder) DocsCache.masterDocsList.get(mcachedFolder.parentDocID);
                                if (parentFolder == null) {
                                    // Placeholder parent with an empty name and folder flag Y; its
                                    // real row, if present, later fills it through merge.
                                    parentFolder = new MFolder(mcachedFolder.parentDocID, "", "Y");
                                    DocsCache.masterDocsList.put(mcachedFolder.parentDocID, parentFolder);
                                }
                                parentFolder.folders.add(mcachedFolder);

                                if (mcachedFolder.canUpload) {
                                    parentFolder.uploadFolders.add(mcachedFolder);
                                }
                            }
                        }
                        // Stored after linking, so a later child row with this id as its parent
                        // finds this object rather than making a new placeholder.
                        DocsCache.masterDocsList.put(mcachedFolder.id, mcachedFolder);
                    } else {
                        MFile mFile = new MFile(advancedDocument);
                        mFile.contentType = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_CONTENT_TYPE));
                        mFile.uploadedBy = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_UPLOADED_BY));
                        mFile.docFeedId = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_FEEDID));
                        mFile.followerCount = cursor.getInt(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_FOLLOWERS_COUNT));
                        mFile.versionNumber = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_VERSION_NUM));
                        mFile.carrierFeedId = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_CARRIER_FEEDID));
                        mFile.documentUrl = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOWNLOAD_URL));
                        mFile.docPreviewUrl = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_PREVIEW_IMG_URL));
                        mFile.isDownloaded = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_IS_DOWNLOADED)).equals("Y") ? true : false;
                        mFile.localStorageViewPath = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_LOCAL_STORAGE_PATH));
                        // A file counts as downloaded only when both the stored flag is Y and a
                        // non-empty local path exists. For example, flag Y with an empty path
                        // reads as not downloaded. When both hold, it is also marked viewed and
                        // the path becomes its downloaded path.
                        if (mFile.isDownloaded && mFile.localStorageViewPath != null && !mFile.localStorageViewPath.isEmpty()) {
                            mFile.isViewed = mFile.isDownloaded;
                            mFile.localStorageDownloadedPath = mFile.localStorageViewPath;
                        } else
                            mFile.isDownloaded = false;

                        mFile.isPinned = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_IS_FAVOURITE)).equals("Y") ? true : false;
                        mFile.isCommentEnabled = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_IS_COLL_ENABLED)).equals("Y") ? true : false;
                        mFile.description = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_DESCRIPTION));
                        mFile.docType = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_TYPE));
                        mFile.parentDocID = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_PARENT_DOCID));
                        mFile.mLink = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_MLINK_URL));
                        mFile.docRole = cursor.getString(cursor.getColumnIndex(AdvancedDocumentsTable.COLUMN_DOC_ROLE));
                        // The id must be numeric. For example, id 57 gives status 2, while ids 0
                        // or -3 give status 3. A non-numeric id throws NumberFormatException,
                        // which the outer catch handles by ending the load, leaving only the rows
                        // read before it in the cache.
                        int intID = Integer.parseInt(mFile.id);
                        if (intID > 0) {
                            mFile.fileUploadStatus = 2;
                        } else {
                            mFile.fileUploadStatus = 3;
                        }
                        FileUtility.canUseNewDefaultSetIconColor(mFile);

                        // Root files, whose parent is 0, are only put in the master map and are
                        // not added to the root folder's files list. Files in any other folder are
                        // attached to that folder, or to a placeholder created for it.
                        DocsCache.masterDocsList.put(mFile.id, mFile);
                        if (mFile.parentDocID != null && !mFile.parentDocID.equalsIgnoreCase("0")) {
                            MFolder myFolder = (MFolder) DocsCache.masterDocsList.get(mFile.parentDocID);
                            if (myFolder == null) {
                                myFolder = new MFolder(mFile.parentDocID, "", "Y");
                                DocsCache.masterDocsList.put(mFile.parentDocID, myFolder);
                            }
                            myFolder.files.add(mFile);
                        }
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Any failure, such as a null flag column causing equals to throw, stops the loop and
            // keeps the partly rebuilt cache; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
}
