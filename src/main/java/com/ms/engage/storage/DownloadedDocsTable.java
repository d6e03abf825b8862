/*
 * Keeps a SQLite record of downloaded documents and rebuilds Cache's downloaded-document list from
 * it. Each row holds a document ID and name, a download URL, a local path and a further URL.
 * addRecord replaces any earlier row with the same name and ID. getRecord and getAllDownloadedDocs
 * return cursors, and loadToCache turns each row into a Document handed to
 * Cache.addDownloadedDocument. deleteDownloadedDocs empties the table and leaves the cache as it
 * is.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Document;

public class DownloadedDocsTable implements BaseColumns{

    public static final String TABLE_DOWNLOADED_DOCUMENT	       = "downloaded_document_table";

    public static final String COLUMN_NAME                         = "doc_name";
    public static final String COLUMN_DOC_ID                       = "doc_id";
    public static final String COLUMN_DOWNLOAD_URL                 = "download_url";
    public static final String COLUMN_DOWNLOADED_PATH              = "downloaded_path";
    public static final String COLUMN_URL                          = "url";

    /**
     * Returns the new row's _ID, or -1 if the insert fails. The matching older row is deleted
     * first either way, so re-adding a document replaces its row rather than duplicating it; a row
     * with the same ID but another name is kept.
     */
    public static long addRecord(SQLiteDatabase database, String docID, String name, String downloadedURL, String downloadedPath, String url) {
        ContentValues values = UiHelper.buildContentValues(COLUMN_DOC_ID, docID, COLUMN_NAME, name);
        values.put(COLUMN_DOWNLOAD_URL, downloadedURL);
        values.put(COLUMN_DOWNLOADED_PATH, downloadedPath);
        values.put(COLUMN_URL, url);

        database.execSQL("DELETE FROM "+TABLE_DOWNLOADED_DOCUMENT+" WHERE "+COLUMN_NAME+"="+DatabaseUtils.sqlEscapeString(name)+" AND "+COLUMN_DOC_ID+"="+DatabaseUtils.sqlEscapeString(docID));
        return database.insert(TABLE_DOWNLOADED_DOCUMENT, null, values);
    }

    /**
     * Fetches a single row by _ID. This projection leaves out COLUMN_URL, so a Document cannot be
     * fully rebuilt from this cursor. The caller must close it.
     */
    public static Cursor getRecord(SQLiteDatabase database, long id) {
        return database.query(
                TABLE_DOWNLOADED_DOCUMENT,                           // The table to query
                new String[] { _ID, COLUMN_DOC_ID, COLUMN_NAME, COLUMN_DOWNLOAD_URL, COLUMN_DOWNLOADED_PATH },                       // The columns to return
                _ID + "=" + id,                                     // The columns for the WHERE clause
                null,                                               // The values for the WHERE clause
                null,                                               // don't group the rows
                null,                                               // don't filter by row groups
                null,                                               // The sort order
                null);                                              // No limit
    }

    /**
     * Returns all rows, unordered, without _ID. loadToCache reads each of these five columns by
     * name.
     */
    public static Cursor getAllDownloadedDocs(SQLiteDatabase database) {
        Cursor cursor = database.query(TABLE_DOWNLOADED_DOCUMENT,
                new String[] { COLUMN_DOC_ID, COLUMN_NAME, COLUMN_DOWNLOAD_URL, COLUMN_DOWNLOADED_PATH, COLUMN_URL },
                null,                // The columns for the WHERE clause
                null,                // The values for the WHERE clause
                null,                // don't group the rows
                null,                // don't filter by row groups
                null                 // The sort order
        );

        return cursor;
    }

    public static void deleteDownloadedDocs(SQLiteDatabase mDb) {
        mDb.execSQL("DELETE FROM "+TABLE_DOWNLOADED_DOCUMENT);
    }

    /**
     * Only the ID, name, download URL and COLUMN_URL come from the row. The other constructor
     * slots get null, empty strings or "0", and the local path is set afterwards as a field.
     */
    public static void loadToCache(SQLiteDatabase database){
        Cursor documents = DownloadedDocsTable.getAllDownloadedDocs(database);

        if (documents != null) {
            if(documents.getCount() > 0){
                documents.moveToFirst();
                // Cleared only when the table has at least one row, so an empty table leaves the
                // list with its earlier contents.
                Cache.downloadedDocs.clear();
                do {
                    Document document = new Document(documents.getString(documents.getColumnIndex(DownloadedDocsTable.COLUMN_DOC_ID)),
                            documents.getString(documents.getColumnIndex(DownloadedDocsTable.COLUMN_NAME)),
                            null,
                            documents.getString(documents.getColumnIndex(DownloadedDocsTable.COLUMN_DOWNLOAD_URL)),
                            null,
                            "",
                            "0",
                            "0",
                            null,
                            "",
                            "",
                            documents.getString(documents.getColumnIndex(DownloadedDocsTable.COLUMN_URL)));

                    // The stored path is placed on the Document before Cache.addDownloadedDocument
                    // receives it.
                    document.localStoragePath = documents.getString(documents.getColumnIndex(DownloadedDocsTable.COLUMN_DOWNLOADED_PATH));
                    Cache.addDownloadedDocument(document);
                } while (documents.moveToNext());
            }
            // Closed whenever the cursor is non-null, with or without rows.
            documents.close();
        }
    }
}
