/*
 * Maps comment objects to rows of comment_table and back, and removes them together with their
 * attachment rows. Two kinds of rows share the table, told apart by the isDocComment and
 * isDocSaved flags: the field-by-field addRecord writes isDocComment 1, while the Comment-based
 * addRecord writes both flags as 0. The Comment-based addRecord also packs the markdown flag into
 * the full-message column and inserts attachments keyed by the new row id. The two-argument
 * loadComments undoes that packing and reads the attachments back by _ID, while the flag-filtered
 * loader reads only the comment columns. Both loaders consult FeedsCache to adjust titles for some
 * feed categories.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.utils.UiUtility;

import java.util.AbstractMap;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;

public class CommentTable implements BaseColumns
{
	//columns for the comment table
	public static final String TABLE_COMMENT = "comment_table";
	public static final String COLUMN_COMMENT_ID = "comment_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_FOR_FEED = "title_for_feed";
	public static final String COLUMN_FROM_USER_ID = "from_user_id";
	public static final String COLUMN_CREATED_AT = "created_at";
	public static final String COLUMN_UPDATED_AT = "updated_at";
	public static final String COLUMN_COMMENT = "message";
	public static final String COLUMN_FEED_ID = "feed_id";
	public static final String COLUMN_I_LIKED = "i_like_it";
	public static final String COLUMN_LIKE_COUNT = "like_count";
	public static final String COLUMN_PLATFORM = "platform";
	public static final String COLUMN_SENDER_IMAGE_URL = "sender_img_url";
	public static final String COLUMN_IS_DOC_COMMENT = "isDocComment";
	public static final String COLUMN_IS_DOC_SAVED = "isDocSaved";
	public static final String COLUMN_COMMENT_TYPE = "comment_type";
	public static final String COLUMN_COMMENT_MESSAGE = "feed_message";

	/**
	 * Projection used by both loaders; it leaves out the two doc flags, so loaded comments never
	 * receive them. A fresh array is built on each call, so a caller may change the one it gets.
	 */
	public static String[] getColumns ()
	{
		String columns[]= {_ID,COLUMN_FEED_ID,COLUMN_FROM_USER_ID,COLUMN_COMMENT,COLUMN_PLATFORM,COLUMN_CREATED_AT
			,COLUMN_UPDATED_AT,COLUMN_COMMENT_ID,COLUMN_COMMENT_MESSAGE,COLUMN_NAME
			,COLUMN_I_LIKED,COLUMN_LIKE_COUNT,COLUMN_SENDER_IMAGE_URL,COLUMN_TITLE,COLUMN_TITLE_FOR_FEED,COLUMN_COMMENT_TYPE};
		return columns;
	}

	/**
	 * Writes one row from separate values and returns the id from SQLiteDatabase.insert, which is
	 * -1 when the insert fails. isDocSaved, likeCount and commentType go in as given, and no
	 * attachment rows are written here.
	 */
	public static long addRecord (SQLiteDatabase sqLiteDatabase,
								  String commentId, String commentSenderName, String message, String fromUserId,
								  String platform, String createdAt, String updateAt, String fullMessage, String feedId,
								  int isDocComment, int isDocSaved, int likeCount, boolean i_like_it, String senderImageUrl, String title, String titleForFeed, int commentType)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_COMMENT_ID, commentId);
		values.put(COLUMN_NAME, commentSenderName);
		values.put(COLUMN_COMMENT, message);
		values.put(COLUMN_COMMENT_MESSAGE, fullMessage);
		values.put(COLUMN_FROM_USER_ID, fromUserId);
		values.put(COLUMN_PLATFORM, platform);

		// timestamps are stored as numbers
		if(createdAt != null && createdAt.length()>0)
			values.put(COLUMN_CREATED_AT, Long.parseLong(createdAt));
		// As with createdAt just above, a null or blank value leaves the column unset and
		// non-numeric text makes Long.parseLong throw NumberFormatException; "12345" is stored as
		// the number 12345.
		if(updateAt != null && updateAt.length()>0)
			values.put(COLUMN_UPDATED_AT, Long.parseLong(updateAt));

		values.put(COLUMN_FEED_ID, feedId);
		// records added here are always flagged as doc comments
		values.put(COLUMN_IS_DOC_COMMENT, 1);
		values.put(COLUMN_IS_DOC_SAVED, isDocSaved);
		values.put(COLUMN_LIKE_COUNT, likeCount);
		// The boolean is stored as 1 or 0, and both loaders treat only a stored 1 as liked.
		values.put(COLUMN_I_LIKED, i_like_it ? 1 : 0);
		values.put(COLUMN_SENDER_IMAGE_URL, senderImageUrl);
		values.put(COLUMN_TITLE,title);
		values.put(COLUMN_TITLE_FOR_FEED, titleForFeed);
		values.put(COLUMN_COMMENT_TYPE, commentType);
		return sqLiteDatabase.insert(TABLE_COMMENT, COLUMN_UPDATED_AT, values);
	}

	/**
	 * Deletes the row matching feed id, comment id and both flags, then closes the database it was
	 * given, so the caller must not use that handle afterwards. The comment id is quoted by
	 * sqlEscapeString, e.g. O'x becomes 'O''x', while the numeric arguments are inlined;
	 * attachment rows are not touched here.
	 */
	public static void deleteComment(SQLiteDatabase sqLiteDatabase,
									 long feedId, String pCommentId, int isDocComment, int isDocSaved)
	{
		sqLiteDatabase.delete(TABLE_COMMENT, COLUMN_FEED_ID + "=" + feedId + " AND " + COLUMN_COMMENT_ID+ "=" +
				DatabaseUtils.sqlEscapeString (pCommentId) +" AND " + COLUMN_IS_DOC_COMMENT + "=" + isDocComment+" AND " + COLUMN_IS_DOC_SAVED + "=" + isDocSaved,  null);

		sqLiteDatabase.close();  // Closing database connection
	}
	/**
	 * Removes every comment row with the given flags, first deleting each row's attachments while
	 * the _ID values can still be read; deleting the rows first would leave those ids unreachable.
	 * Unlike deleteComment, this leaves the database open.
	 */
	public static void deleteAllComments(SQLiteDatabase sqLiteDatabase, int isDocComment, int isDocSaved)
	{
		// This query filters on the same flags as the final delete.
		Cursor cursor = sqLiteDatabase.query(TABLE_COMMENT, new String[] { _ID, COLUMN_COMMENT_ID
		}, COLUMN_IS_DOC_COMMENT + "=" + isDocComment + " AND " + COLUMN_IS_DOC_SAVED + "=?", new String[] { String.valueOf(isDocSaved) }, null, null, null, null);
		cursor.getCount();
		if (cursor.moveToFirst()) {
			int count = cursor.getCount();
			// Walks exactly count rows starting from the first, advancing the cursor once per
			// pass.
			for (int j = 0; j < count; j++) {
				String commentId = cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT_ID));
				// The second argument is the row's _ID value.
				AttachmentTable.deleteAllCommentAttachments(sqLiteDatabase,cursor.getInt(cursor.getColumnIndex(_ID)),commentId);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// Uses the same filter as the query above, so exactly the rows whose attachments were just
		// removed are deleted.
		sqLiteDatabase.delete(TABLE_COMMENT, COLUMN_IS_DOC_COMMENT + "=" + isDocComment + " AND " + COLUMN_IS_DOC_SAVED + "=" + isDocSaved, null);
	}

	/**
	 * Writes a feed comment with both doc flags 0, then its attachments, and returns the new row
	 * id.
	 */
	public static long addRecord (SQLiteDatabase sqLiteDatabase, Comment comment, String feedId)
	{
		String commentId = comment.id;
		String commentSenderName = comment.senderName;
		String message = comment.message;
		String fromUserId = comment.fromUserId;
		String platform = comment.platform;
		String createdAt = comment.createdAt;
		String updateAt = comment.updatedAt;
		String fullMessage = comment.fullMessage;
		int likeCount = comment.likeCount;
		boolean i_like_it = comment.iLiked;
		String senderImageUrl = comment.senderImgURL;
		String title = comment.commentTitle;
		String titleForFeed = comment.titleForFeed;
		int commentType = comment.commentType;
		boolean isContentTypeMarkdown = comment.isContentTypeMarkdown;

		ContentValues values = new ContentValues();
		values.put(COLUMN_COMMENT_ID, commentId);
		values.put(COLUMN_NAME, commentSenderName);
		values.put(COLUMN_COMMENT, message);
		// Appends the markdown flag after ":::" so it is kept without a column of its own, e.g.
		// "Hello" with markdown true is stored as "Hello:::true"; the two-argument loadComments
		// splits it off again.
		values.put(COLUMN_COMMENT_MESSAGE, fullMessage + ":::" + isContentTypeMarkdown);
		values.put(COLUMN_FROM_USER_ID, fromUserId);
		values.put(COLUMN_PLATFORM, platform);
		// Unlike the other addRecord there is no blank check here: createdAt and updatedAt must be
		// numeric strings, or Long.parseLong throws.
		values.put(COLUMN_CREATED_AT, Long.parseLong(createdAt));
		values.put(COLUMN_UPDATED_AT, Long.parseLong(updateAt));

		values.put(COLUMN_FEED_ID, feedId);
		values.put(COLUMN_IS_DOC_COMMENT, 0);
		values.put(COLUMN_IS_DOC_SAVED, 0);
		values.put(COLUMN_LIKE_COUNT, likeCount);
		values.put(COLUMN_I_LIKED, i_like_it ? 1 : 0);
		values.put(COLUMN_SENDER_IMAGE_URL, senderImageUrl);
		values.put(COLUMN_TITLE,title);
		values.put(COLUMN_TITLE_FOR_FEED, titleForFeed);
		values.put(COLUMN_COMMENT_TYPE, commentType);

		// Inserting Row
		long row_id;
		row_id = sqLiteDatabase.insert(TABLE_COMMENT, COLUMN_UPDATED_AT, values);

		//Adding comment attachments
		if(comment.attachments.size() > 0)
		{
			// Each attachment is stored against feedId and row_id, the same _ID that the
			// two-argument loadComments later passes to AttachmentTable.loadAttachments.
			for (int i = 0, size = comment.attachments.size(); i < size; ++i)
			{
				AttachmentTable.addRecord (sqLiteDatabase, comment.attachments.get (i), feedId, row_id);
			}
		}
		return row_id;
	}

    /**
     * Loads the comments of a feed with the given doc comment and doc saved flags.
     */
	public static Vector<Comment> loadComments(SQLiteDatabase sqLiteDatabase, String feedId, int isDocComment, int isDocSaved)
	{
		Vector<Comment> commentsVector;
		// The feed id goes in as a bound argument while the two integer flags are inlined into the
		// selection; no ordering is requested.
		Cursor cursor = sqLiteDatabase.query (TABLE_COMMENT, CommentTable.getColumns (), (COLUMN_FEED_ID + "=?"
						+ " AND " + COLUMN_IS_DOC_COMMENT + "=" + isDocComment
						+ " AND " + COLUMN_IS_DOC_SAVED + "=")
						+ isDocSaved, new String[]{String.valueOf(feedId)}, null, null, null, null);
		commentsVector = new Vector<>();

		// looping through all rows and adding to list
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// The full-message column is passed on as stored and attachments are not read
					// here.
					Comment comment = new Comment (cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT_ID)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_FROM_USER_ID)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_PLATFORM)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_UPDATED_AT)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_NAME)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT_MESSAGE)));
					boolean  i_like_it = false;
					// Only a stored 1 counts as liked; any other value gives false.
					if (cursor.getShort (cursor.getColumnIndex (CommentTable.COLUMN_I_LIKED)) == 1) {
						i_like_it = true;
					}
					comment.iLiked = i_like_it;
					comment.likeCount = cursor.getInt (cursor.getColumnIndex (CommentTable.COLUMN_LIKE_COUNT));
					comment.senderImgURL = cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_SENDER_IMAGE_URL));
					comment.commentType = cursor.getInt (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT_TYPE));
					// created_at holds a number, which getString returns as its decimal text, e.g.
					// 12345 becomes "12345".
					comment.createdAt = cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_CREATED_AT));
					// For a feed found in FeedsCache whose category is "Z", both titles are
					// rebuilt from the sender id and name; a feed missing from the cache leaves
					// the titles as the constructor set them.
					Feed mFeed = FeedsCache.getInstance ().getFeed (cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_FEED_ID)));
					if (mFeed != null && mFeed.category != null && mFeed.category.equals ("Z")) {
						comment.commentTitle = comment.getTitleForZendesk (comment.fromUserId, comment.senderName);
						comment.titleForFeed = UiUtility.getCommentTitleForZendesk (comment, comment.fromUserId, comment.senderName);
					}
					// Adding comment to list
					commentsVector.add (comment);
				}
				while (cursor.moveToNext ());
			}
			cursor.close ();  // close the cursor
		}

		return commentsVector;
	}
	/**
	 * Loads the comments of a feed together with their attachments.
	 */
	public static MModelVector<Comment> loadComments(SQLiteDatabase sqLiteDatabase, String feedId)
	{
		// Selects every row of the feed whatever its doc flags.
		Cursor cursor = sqLiteDatabase.query (TABLE_COMMENT, CommentTable.getColumns (), COLUMN_FEED_ID + "=?", new String[]{String.valueOf(feedId)}, null, null, null, null);
		MModelVector<Comment> commentsVector = new MModelVector<> ();

		// looping through all rows and adding to list
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst ();
				do {
					String message = cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT_MESSAGE));
					boolean isContentTypeMarkdown = false;
					// stored as "<message>:::<isContentTypeMarkdown>"
					int separatorIndex = message != null ? message.lastIndexOf (":::") : -1;
					// lastIndexOf splits only at the final separator, so "a:::b:::true" gives
					// message "a:::b" and markdown true. Text without a separator, or null, keeps
					// markdown false, and Boolean.parseBoolean yields true only for "true" in any
					// letter case.
					if (separatorIndex >= 0) {
						isContentTypeMarkdown = Boolean.parseBoolean (message.substring (separatorIndex + 3));
						message = message.substring (0, separatorIndex);
					}
					Comment comment = new Comment (cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT_ID)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_FROM_USER_ID)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_PLATFORM)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_UPDATED_AT)),
							cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_NAME)),
                            message);
					comment.isContentTypeMarkdown = isContentTypeMarkdown;
					// _ID is the row id that the Comment-based addRecord passed to
					// AttachmentTable.addRecord, which is what links a comment to its attachments.
					comment.attachments = AttachmentTable.loadAttachments (sqLiteDatabase, feedId, cursor.getLong (cursor.getColumnIndex (_ID)));
					boolean i_like_it = false;
					if (cursor.getShort (cursor.getColumnIndex (CommentTable.COLUMN_I_LIKED)) == 1) {
						i_like_it = true;
					}
					comment.iLiked = i_like_it;
					comment.likeCount = cursor.getInt (cursor.getColumnIndex (CommentTable.COLUMN_LIKE_COUNT));
					comment.senderImgURL = cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_SENDER_IMAGE_URL));
					comment.commentType = cursor.getInt (cursor.getColumnIndex (CommentTable.COLUMN_COMMENT_TYPE));
					comment.createdAt = cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_CREATED_AT));
					Feed mFeed = FeedsCache.getInstance ().getFeed (cursor.getString (cursor.getColumnIndex (CommentTable.COLUMN_FEED_ID)));
					if (mFeed != null && mFeed.category != null && mFeed.category.equals ("Z")) {
						comment.commentTitle = comment.getTitleForZendesk (comment.fromUserId, comment.senderName);
						comment.titleForFeed = UiUtility.getCommentTitleForZendesk (comment, comment.fromUserId, comment.senderName);
					}
					// For category "TR", when the comment has extra properties and its message
					// contains "<br>", the text before the first "<br>" is appended to the title
					// and copied to titleForFeed, e.g. title "Update" with message "Done<br>more"
					// gives "Update Done".
					if (mFeed != null && mFeed.category != null && mFeed.category.equals("TR") ) {
						AbstractMap commentMap = comment.extraPropertiesMap;
						if(commentMap != null && !commentMap.isEmpty() && comment.message != null && !comment.message.isEmpty()
								&& comment.message.contains("<br>")) {
							comment.commentTitle = comment.commentTitle + " " + comment.message.substring (0, comment.message.indexOf ("<br>"));
							comment.titleForFeed = comment.commentTitle;
						}
					}
					// Skips a comment that the vector's contains check already finds, so a
					// repeated row is kept once.
					if(!commentsVector.contains(comment))
						commentsVector.add (comment);
				}
				while (cursor.moveToNext ());
			}
			cursor.close ();  // close the cursor
		}

		return commentsVector;
	}
}
