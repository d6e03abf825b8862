/*
 * Persists downloaded advanced documents (files) in SQLite, together with their comments in
 * CommentTable and their followers in DocFollowingTable. addRecord and addFile write a document
 * row, then copy its comments and followers out of DocsCache.masterDocsList, so the document must
 * already be in that map. loadToCache reverses this. It rebuilds MFile objects and reattaches
 * followers by row _id and comments by document id, registering only those whose local file still
 * exists. Every CommentTable call here passes the same 1, 1 pair, so writes, reads and deletes
 * address the same set of comments.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MFile;

import java.util.Objects;

import java.io.File;

public class DownloadedAdvancedDocumentsTable implements BaseColumns
{
	public static final String TABLE_DOWNLOAD_ADVANCED_DOCUMENTS = "advanced_download_documents_table";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PREVIEW_IMG_URL = "preview_img_url";
	public static final String COLUMN_DOWNLOAD_URL = "download_url";
	public static final String COLUMN_DOCUMENT_ID = "document_id";
	public static final String COLUMN_UPLOADED_BY = "uploaded_by";
	public static final String COLUMN_FOLLOWERS_COUNT = "followers_count";
	public static final String COLUMN_SIZE = "upload_access";
	public static final String COLUMN_DATE = "submission_date";
	public static final String COLUMN_CONVERSATION_ID = "conversation_id";
	public static final String COLUMN_LOCAL_STORAGE_PATH = "localStoragePath";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_PARENT_DOCID = "parentDocID";
	public static final String COLUMN_CONTENT_TYPE = "contentType";
	public static final String COLUMN_DOC_FEEDID = "docFeedId";
	public static final String COLUMN_VERSION_NUM = "versionNumber";
	public static final String COLUMN_CARRIER_FEEDID = "carrierFeedId";
	public static final String COLUMN_IS_FAVOURITE = "isFavourite";
	public static final String COLUMN_IS_COLL_ENABLED = "isCollEnabled";
	public static final String COLUMN_CREATOR_ID = "creator_id";
	public static final String COLUMN_DOC_DESCRIPTION= "doc_description";
	public static final String COLUMN_DOC_TYPE= "doc_type";


	/**
	 * Looks the document up in masterDocsList and writes the comment only when it is not a folder.
	 * The comment is keyed by the document id, not record_id.
	 */
	public static void addComment(SQLiteDatabase db, long record_id, String doc_id, Comment comment)
	{
		AdvancedDocument document = DocsCache.masterDocsList.get(doc_id);
		if (!document.isFolder)
			CommentTable.addRecord(db, comment.id, comment.getName(), comment.message, comment.fromUserId, comment.platform, comment.createdAt, comment.updatedAt, comment.fullMessage, document.id, 1, 1, comment.likeCount, comment.iLiked, comment.senderImgURL,comment.commentTitle,comment.titleForFeed,comment.commentType);
	}

	/**
	 * Does nothing if the doc id is not in masterDocsList or refers to a folder. Otherwise it
	 * writes every comment of the MFile.
	 */
	public static void addComments(SQLiteDatabase db, long record_id, String doc_id)
	{
		AdvancedDocument document = DocsCache.masterDocsList.get(doc_id);

		if (document != null)
		{
			if (!document.isFolder)
			{
				// A non-folder entry in masterDocsList is taken to be an MFile; the cast relies on
				// this.
				MFile file = (MFile) document;
				file.toString();
				int size = file.comments.size();
				for (int i = 0; i < size; i++)
				{
					Comment comment = file.comments.get(i);
					CommentTable.addRecord(db, comment.id, comment.getName(), comment.message, comment.fromUserId, comment.platform, comment.createdAt, comment.updatedAt, comment.fullMessage, file.id, 1, 1, comment.likeCount, comment.iLiked, comment.senderImgURL, comment.commentTitle,
							comment.titleForFeed, comment.commentType);
				}
			}

		}
	}

	/**
	 * Maps an MFile onto addRecord. Conversation id is always "", date comes from updatedAt and
	 * creator from fromUserId.
	 */
	public static long addFile(MFile file, SQLiteDatabase db)
	{
		return addRecord(db, file.name, file.docPreviewUrl, file.documentUrl, file.uploadedBy, file.size, file.followerCount, file.fromUserId, file.updatedAt, "", file.id, file.localStorageViewPath, file.message, file.parentDocID, file.contentType, file.docFeedId, file.versionNumber, file.carrierFeedId, file.isFavourite, file.isCommentEnabled, file.description, file.docType);

	}

	/**
	 * Stores follower links keyed by record_id rendered as a string, which is what loadToCache
	 * queries with. Null colleagues in the list are skipped.
	 */
	public static void addFollowers(SQLiteDatabase db, long record_id, String doc_id)
	{
		AdvancedDocument document = DocsCache.masterDocsList.get(doc_id);

		if (document != null)
		{
			if (!document.isFolder)
			{
				MFile file = (MFile) document;
				int size = file.followers.size();
				for (int i = 0; i < size; i++)
				{
					EngageUser colleague = file.followers.get(i);
					if (colleague != null)
					{
						String follower = colleague.id;
						DocFollowingTable.addRecord(db, record_id + "", follower);
					}
				}
			}
		}
	}

	/**
	 * Inserts the row and then writes the document's comments and followers. The order matters
	 * because followers are keyed by the id this insert returns.
	 */
	public static long addRecord(SQLiteDatabase db, String name, String previewImgUrl, String downloadUrl, String uploadedBy, String size, int followerCount, String creator_id, String date, String conversation_id, String doc_id, String localStoragePath, String message, String parentDocID,
			String contentType, String docFeedId, String versionNumber, String carrierFeedId, boolean isFavourite, boolean isCollEnabled,String description,String docType)
	{
		long id = -1;
		ContentValues contentValues = UiHelper.buildContentValues(COLUMN_NAME, name, COLUMN_PREVIEW_IMG_URL, previewImgUrl);
		contentValues.put(COLUMN_DOWNLOAD_URL, downloadUrl);
		RowValues.putTextAndNumber(contentValues, COLUMN_UPLOADED_BY, uploadedBy, followerCount, COLUMN_FOLLOWERS_COUNT);
		contentValues.put(COLUMN_SIZE, size);
		contentValues.put(COLUMN_CREATOR_ID, creator_id);
		contentValues.put(COLUMN_DATE, date);
		contentValues.put(COLUMN_DOCUMENT_ID, doc_id);
		contentValues.put(COLUMN_CONVERSATION_ID, conversation_id);
		contentValues.put(COLUMN_LOCAL_STORAGE_PATH, localStoragePath);
		contentValues.put(COLUMN_MESSAGE, message);
		contentValues.put(COLUMN_PARENT_DOCID, parentDocID);
		contentValues.put(COLUMN_CONTENT_TYPE, contentType);
		contentValues.put(COLUMN_DOC_FEEDID, docFeedId);
		contentValues.put(COLUMN_VERSION_NUM, versionNumber);
		contentValues.put(COLUMN_CARRIER_FEEDID, carrierFeedId);

		// Booleans are stored as "Y" or "N"; loadToCache turns only "Y" back into true.
		contentValues.put(COLUMN_IS_FAVOURITE, isFavourite?"Y":"N");
		contentValues.put(COLUMN_IS_COLL_ENABLED, isCollEnabled?"Y":"N");
		contentValues.put(COLUMN_DOC_DESCRIPTION, description);
		contentValues.put(COLUMN_DOC_TYPE, docType);
		
		id = db.insert(TABLE_DOWNLOAD_ADVANCED_DOCUMENTS, null, contentValues);
		// Both helpers read the document from masterDocsList, not from these parameters, so they
		// only write anything if doc_id is cached there.
		addComments(db, id, doc_id);
		addFollowers(db, id, doc_id);

		return id;
	}

	public static void deleteComment(SQLiteDatabase db, long record_id, String doc_id, Comment comment)
	{
		// Only record_id and the comment id reach CommentTable; doc_id is not used.
		CommentTable.deleteComment(db, record_id, comment.id, 1, 1);
	}

	public static void deleteDownloadedDocument(SQLiteDatabase db, String doc_id)
	{
		// A null doc_id becomes the text "null", giving document_id=null. In SQL that comparison
		// matches no row, so nothing is deleted.
		db.execSQL("DELETE FROM advanced_download_documents_table WHERE document_id=" + (doc_id == null ? null : DatabaseUtils.sqlEscapeString(doc_id)));
	}

	public static void deleteDownloadedDocuments(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM advanced_download_documents_table");
		// Also clears every comment stored under the 1, 1 pair used throughout this class.
		CommentTable.deleteAllComments(db, 1, 1);
	}

	public static Cursor getAllRecords(SQLiteDatabase db)
	{
		return db.query(TABLE_DOWNLOAD_ADVANCED_DOCUMENTS, new String[] { _ID, COLUMN_NAME, COLUMN_PREVIEW_IMG_URL, COLUMN_DOWNLOAD_URL, COLUMN_DOCUMENT_ID, COLUMN_UPLOADED_BY, COLUMN_SIZE, COLUMN_DATE, COLUMN_CONVERSATION_ID, COLUMN_LOCAL_STORAGE_PATH, COLUMN_MESSAGE,
				COLUMN_PARENT_DOCID, COLUMN_CONTENT_TYPE, COLUMN_DOC_FEEDID, COLUMN_VERSION_NUM, COLUMN_CARRIER_FEEDID, COLUMN_IS_FAVOURITE, COLUMN_IS_COLL_ENABLED, COLUMN_CREATOR_ID, COLUMN_FOLLOWERS_COUNT ,COLUMN_DOC_DESCRIPTION,COLUMN_DOC_TYPE}, null, null, null, null, null,
				null);
	}

	
	public static Cursor getRecord(SQLiteDatabase db, long recordID)
	{
		return db.query(TABLE_DOWNLOAD_ADVANCED_DOCUMENTS, new String[] { _ID, COLUMN_NAME, COLUMN_PREVIEW_IMG_URL, COLUMN_DOWNLOAD_URL, COLUMN_DOCUMENT_ID, COLUMN_UPLOADED_BY, COLUMN_SIZE, COLUMN_DATE, COLUMN_CONVERSATION_ID, COLUMN_LOCAL_STORAGE_PATH, COLUMN_MESSAGE,
				COLUMN_PARENT_DOCID, COLUMN_CONTENT_TYPE, COLUMN_DOC_FEEDID, COLUMN_VERSION_NUM, COLUMN_CARRIER_FEEDID, COLUMN_IS_FAVOURITE, COLUMN_IS_COLL_ENABLED, COLUMN_CREATOR_ID, COLUMN_FOLLOWERS_COUNT ,COLUMN_DOC_DESCRIPTION,COLUMN_DOC_TYPE}, "_id=" + recordID, null, null, null, null, null);
	}

	/**
	 * Returns the _id of the first row with this document id, or -1 when none matches. The cursor
	 * is closed on both paths.
	 */
	public static long getRecordIDfromDocID(SQLiteDatabase db, String doc_id)
	{
		long record_id = -1;
		Cursor cursor = db.query(TABLE_DOWNLOAD_ADVANCED_DOCUMENTS, new String[] { _ID }, "document_id=" + (doc_id == null ? null : DatabaseUtils.sqlEscapeString(doc_id)), null, null, null, null, null);

		if (cursor.getCount() > 0 && cursor.moveToFirst())
		{
			int columnIndex1 = cursor.getColumnIndex(_ID);
			record_id = cursor.getLong(columnIndex1);
		}
		cursor.close();
		return record_id;
	}



	/**
	 * Clears viewedDocuments only when at least one row exists, then rebuilds each row as an MFile
	 * marked viewed.
	 */
	public static void loadToCache(SQLiteDatabase db)
	{
		Cursor c = getAllRecords(db);
		if (c != null)
		{
			// A single try wraps the whole loop. An exception on any row, such as a null
			// isFavourite value, stops loading the remaining rows, and finally still closes the
			// cursor.
			try
			{
				if (c.getCount() > 0 && c.moveToFirst())
				{
					DocsCache.getInstance().viewedDocuments.clear();

					do
					{
						// The eighth argument is passed as the fixed "N"; the rest come from their
						// named columns.
						AdvancedDocument doc = new AdvancedDocument(c.getString(c.getColumnIndex(COLUMN_DOCUMENT_ID)), c.getString(c.getColumnIndex(COLUMN_NAME)), c.getString(c.getColumnIndex(COLUMN_MESSAGE)), c.getString(c.getColumnIndex(COLUMN_DATE)),
								c.getString(c.getColumnIndex(COLUMN_SIZE)), c.getString(c.getColumnIndex(COLUMN_CREATOR_ID)), c.getString(c.getColumnIndex(COLUMN_UPLOADED_BY)), "N",c.getString(c
										.getColumnIndex(COLUMN_DOC_DESCRIPTION)),c.getString(c.getColumnIndex(COLUMN_DOC_TYPE)));

						MFile file = new MFile(doc);

						file.contentType = c.getString(c.getColumnIndex(COLUMN_CONTENT_TYPE));
						file.uploadedBy = c.getString(c.getColumnIndex(COLUMN_UPLOADED_BY));
						file.docFeedId = c.getString(c.getColumnIndex(COLUMN_DOC_FEEDID));
						file.followerCount = c.getInt(c.getColumnIndex(COLUMN_FOLLOWERS_COUNT));
						file.versionNumber = c.getString(c.getColumnIndex(COLUMN_VERSION_NUM));
						file.carrierFeedId = c.getString(c.getColumnIndex(COLUMN_CARRIER_FEEDID));
						file.documentUrl = c.getString(c.getColumnIndex(COLUMN_DOWNLOAD_URL));
						file.docPreviewUrl = c.getString(c.getColumnIndex(COLUMN_PREVIEW_IMG_URL));
						file.isViewed = true;
						file.localStorageViewPath = c.getString(c.getColumnIndex(COLUMN_LOCAL_STORAGE_PATH));
						file.isFavourite = c.getString(c.getColumnIndex(COLUMN_IS_FAVOURITE)).equals("Y")?true:false;
						file.isCommentEnabled = c.getString(c.getColumnIndex(COLUMN_IS_COLL_ENABLED)).equals("Y")?true:false;
						file.description= c.getString(c.getColumnIndex(COLUMN_DOC_DESCRIPTION));
						file.docType= c.getString(c.getColumnIndex(COLUMN_DOC_TYPE));
						// Followers were stored by row _id, so they are fetched with this row's
						// _id as a string.
						file.followers = DocFollowingTable.getRecord(db, c.getLong(c.getColumnIndex(_ID)) + "");
						// Comments were stored by document id, so they are loaded with file.id
						// under the same 1, 1 pair.
						file.comments = CommentTable.loadComments(db, file.id, 1, 1);
						Objects.toString(file.comments);
						
						String localPath = file.localStorageViewPath;
						boolean isFileAvailable = false;
						// A null or empty path counts as unavailable, so such a row is skipped.
						// For example, localStoragePath "" gives isFileAvailable false.
						if(localPath != null && localPath.length()>0)
						{
							File downloadedFile = new File(localPath);
							isFileAvailable = downloadedFile.exists();
						}
						// Only documents whose local copy still exists are cached
						if(isFileAvailable)
						{
							DocsCache.getInstance().addViewedDocument(file);
							DocsCache.masterDocsList.put(file.id, file);
						}

					}
					while (c.moveToNext());
				}				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				c.close();
			}
		}
	}

}
