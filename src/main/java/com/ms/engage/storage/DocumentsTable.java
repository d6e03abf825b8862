/*
 * Caches plain documents in a SQLite table and restores them into the in-memory Cache. addRecord
 * inserts one row per call, deleteDocuments wipes the table, and getAllRecords and getRecord
 * return cursors. loadToCache reads every row back and fills both Cache.docs and Cache.docHashMap
 * keyed by document id.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Document;

public class DocumentsTable implements BaseColumns
{
	public static final String TABLE_DOCUMENTS = "documents_table";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PREVIEW_IMG_URL = "preview_img_url";
	public static final String COLUMN_DOWNLOAD_URL = "download_url";
	public static final String COLUMN_DOCUMENT_ID = "document_id";
	public static final String COLUMN_DATE = "submission_date";
	public static final String COLUMN_UPLOADED_BY = "uploaded_by";
	public static final String COLUMN_FOLLOWERS = "followers";
	/**
	 * The document size is kept under the column named upload_access; readers must use this
	 * constant rather than the literal.
	 */
	public static final String COLUMN_SIZE = "upload_access";
	public static final String COLUMN_CONVERSATION_ID = "conversation_id";
	public static final String COLUMN_CREATOR_ID = "creator_id";
	public static final String COLUMN_URL = "url";

	/**
	 * Returns the insert row id, or -1 on failure. There is no delete before the insert, so saving
	 * the same document id twice leaves two rows.
	 */
	public static long addRecord(SQLiteDatabase db, String name, String previewImgUrl, String downloadUrl, String uploadedBy, String size, String followers, String creator_id, String date, String conversation_id, String doc_id, String url)
	{
		long id = -1;
		ContentValues contentValues = UiHelper.buildContentValues(COLUMN_NAME, name, COLUMN_PREVIEW_IMG_URL, previewImgUrl);
		contentValues.put(COLUMN_DOWNLOAD_URL, downloadUrl);
		contentValues.put(COLUMN_UPLOADED_BY, uploadedBy);
		contentValues.put(COLUMN_FOLLOWERS, followers);
		contentValues.put(COLUMN_SIZE, size);
		contentValues.put(COLUMN_CREATOR_ID, creator_id);
		contentValues.put(COLUMN_DATE, date);
		contentValues.put(COLUMN_DOCUMENT_ID, doc_id);
		contentValues.put(COLUMN_CONVERSATION_ID, conversation_id);
		contentValues.put(COLUMN_URL, url);

		id = db.insert(TABLE_DOCUMENTS, null, contentValues);
		
		

		return id;
	}

	public static void deleteDocuments(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM documents_table");
	}

	public static Cursor getAllRecords(SQLiteDatabase db)
	{
		return db.query(TABLE_DOCUMENTS, new String[] { COLUMN_NAME, COLUMN_PREVIEW_IMG_URL, COLUMN_DOWNLOAD_URL, COLUMN_DOWNLOAD_URL, COLUMN_UPLOADED_BY, COLUMN_FOLLOWERS, COLUMN_SIZE, COLUMN_CONVERSATION_ID, COLUMN_DATE, COLUMN_DOCUMENT_ID, COLUMN_CREATOR_ID, COLUMN_URL }, null, null, null, null, null, null);
	}

	/**
	 * Looks up by the SQLite row _id rather than the document id. Only name, the two URLs,
	 * document id and url are returned, so the other columns cannot be read from this cursor.
	 */
	public static Cursor getRecord(SQLiteDatabase db, long recordID)
	{
		return db.query(TABLE_DOCUMENTS, new String[] { COLUMN_NAME, COLUMN_PREVIEW_IMG_URL, COLUMN_DOWNLOAD_URL, COLUMN_DOCUMENT_ID, COLUMN_URL }, "_id=" + recordID, null, null, null, null, null);
	}

	/**
	 * Rebuilds the document cache from the table. When there are no rows, Cache.docs is left as it
	 * was rather than cleared.
	 */
	public static void loadToCache(SQLiteDatabase db)
	{
		Cursor c = getAllRecords(db);
		if (c != null)
		{
			if (c.getCount() > 0 && c.moveToFirst())
			{
				// The list is cleared only after a first row is found. docHashMap is not cleared;
				// entries with the same id are overwritten and older ids stay.
				Cache.docs.clear();
				do
				{
					// The third constructor argument is always null here, and the remaining values
					// come from their named columns.
					Document doc = new Document(c.getString(c.getColumnIndex(COLUMN_DOCUMENT_ID)), c.getString(c.getColumnIndex(COLUMN_NAME)), null, c.getString(c.getColumnIndex(COLUMN_DOWNLOAD_URL)), c.getString(c.getColumnIndex(COLUMN_PREVIEW_IMG_URL)), c.getString(c.getColumnIndex(COLUMN_DATE)), c.getString(c.getColumnIndex(COLUMN_SIZE)), c
							.getString(c.getColumnIndex(COLUMN_FOLLOWERS)), c.getString(c.getColumnIndex(COLUMN_CONVERSATION_ID)), c.getString(c.getColumnIndex(COLUMN_UPLOADED_BY)), c.getString(c.getColumnIndex(COLUMN_CREATOR_ID)), c.getString(c.getColumnIndex(COLUMN_URL)));
					Cache.docs.add(doc);
					Cache.docHashMap.put(doc.id, doc);
				}
				while (c.moveToNext());
			}
			c.close();
		}
	}

}
