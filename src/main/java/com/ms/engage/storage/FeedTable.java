/*
 * Maps Feed objects, including the DirectMessage and AppMessage subclasses, to and from rows of a
 * SQLite feed table. The table name defaults to TABLE_FEED, but most methods also accept a table
 * name, so the same code serves other feed tables. Writing goes through addRecord, which flattens
 * a Feed into ContentValues, inserts the row, and then stores the feed's comments and attachments
 * through CommentTable and AttachmentTable. Flags are stored as "Y"/"N" text, and several fields
 * are packed into single strings. loadToCache reverses this: it reads every row, chooses the
 * subclass from the is_direct_message column, unpacks the packed fields, and passes each feed to
 * addFeedToFeedsCache, which files it in FeedsCache. Other helpers change the is_pushed flag,
 * clear tables, and manage a placeholder row whose feed_id is "dummy".
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AppMessage;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Implements BaseColumns so that _ID names the row id column that getRecord filters on and that
 * getColumns includes in its projection.
 */
public class FeedTable implements BaseColumns {
	
	/**
	 * Table used by every overload that takes no table name; the overloads with a tableName
	 * parameter apply the same schema to any table passed in.
	 */
	protected static String TABLE_FEED = "feed_table";

	/**
	 * Several of these columns hold more than their name suggests: lable1 and lable2 carry the
	 * subject and approval flag of a direct message, feed_event_note carries the note and the
	 * event color, and is_acknowledged can carry a url after "||".
	 */
	public static final String COLUMN_PRJ_FEED_VISIBILITY = "prj_feed_visibility";
	public static final String COLUMN_FEED_ID = "feed_id";
	public static final String COLUMN_FEED_TYPE = "feed_type";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_FEED = "feed";
	public static final String COLUMN_FEED_MESSAGE = "feed_message";
	public static final String COLUMN_CONV_ID = "conv_id";
	public static final String COLUMN_CONV_NAME = "conv_name";
	public static final String COLUMN_FROM_USER_ID = "from_user_id";
	public static final String COLUMN_TO_USER_ID = "to_user_id";
	public static final String COLUMN_PLATFORM = "platform";
	public static final String COLUMN_CREATED_AT = "created_at";
	public static final String COLUMN_IS_LOCKED = "is_locked";
	public static final String COLUMN_IS_PUSHED = "is_pushed";
	public static final String COLUMN_CATEGORY = "category";
	public static final String COLUMN_LABLE1 = "lable1";
	public static final String COLUMN_LABLE2 = "lable2";
	public static final String COLUMN_LABLE3 = "lable3";
	public static final String COLUMN_LABLE1_VOTE = "lable1_vote";
	public static final String COLUMN_LABLE2_VOTE = "lable2_vote";
	public static final String COLUMN_LABLE3_VOTE = "lable3_vote";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_IMAGE_URL = "image_Url";
	public static final String COLUMN_YOUR_VOTE = "your_vote";
	public static final String COLUMN_IS_POLL_CLOSED = "is_poll_closed";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_IS_WATCHED = "is_watched";
	public static final String COLUMN_TO_USER_NAME = "to_user_name";
	public static final String COLUMN_LIKE_COUNT = "like_count";
	public static final String COLUMN_IS_LIKED = "is_liked";
	public static final String COLUMN_ACTIVITY_IMG_URL = "act_img_url";
	public static final String COLUMN_DOC_ID = "doc_id";
	public static final String COLUMN_BOOKMARK_SUBCATEGORY = "bookmark_subcat";
	public static final String COLUMN_IS_UPDATING = "is_updating";
	public static final String COLUMN_IS_DIRECTMESSAGE = "is_direct_message";
	public static final String COLUMN_IS_SECRET = "is_secret";
	public static final String COLUMN_FEED_EVENT_RSVPVALUE = "feed_event_RSVPValue";
	public static final String COLUMN_FEED_EVENT_ID = "feed_event_ID";
	public static final String COLUMN_FEED_EVENT_STARTDATE = "feed_event_start_date";
	public static final String COLUMN_FEED_EVENT_ENDDATE = "feed_event_end_Date";
	public static final String COLUMN_FEED_EVENT_TITLE = "feed_event_title";
	public static final String COLUMN_FEED_EVENT_LOCATION = "feed_event_location";
	public static final String COLUMN_FEED_EVENT_NOTE = "feed_event_note";
	public static final String COLUMN_COMMENT_COUNT = "comment_count";
	public static final String COLUMN_UPDATED_AT = "updated_at";
	public static final String COLUMN_FEED_RAW_TITLE = "raw_title";
	public static final String COLUMN_MILESTONE_STATUS = "milestone_status";
	public static final String COLUMN_MILESTONE_DUEDATE = "milestone_duedate";
	public static final String COLUMN_TO_USER_IDLIST = "to_user_idlist";
	public static final String COLUMN_TO_USER_NAMELIST = "to_user_namelist";
	public static final String COLUMN_FEED_STATUS_TYPE = "feed_status_type";
	public static final String COLUMN_FEED_ICON_URL = "icon_url";

	public static final String COLUMN_FEED_MOBILE_URL = "full_details_mobile_url";
	public static final String COLUMN_FEED_IS_ACKNOWLEDGED = "is_acknowledged";
	public static final String COLUMN_FEED_IS_ACK_REQUIRED = "is_ack_required";

	/**
	 * These poll columns get real values only for category "O"; for every other category addRecord
	 * writes empty strings and "N".
	 */
	public static final String COLUMN_FEED_POLL_OPTIONS_LIST = "poll_options_list";
	public static final String COLUMN_FEED_POLL_OPTIONS_VOTE_COUNT = "vote_count_list";
	public static final String COLUMN_FEED_POLL_CLOSE_TIME = "poll_close_time";
	public static final String COLUMN_FEED_POLL_IS_MULTI_VOTE_ALLOW = "is_multi_vote_allow";
	public static final String COLUMN_FEED_POLL_IS_COMMENT_ALLOW = "is_poll_comment_allow";

	/**
	 * These quiz columns are filled only for category "QZ" or "SU"; otherwise addRecord writes
	 * empty strings, zero counts and -1 for is_quiz_completed.
	 */
	public static final String COLUMN_IS_QUIZ_ENABLED = "is_quiz_enabled";
	public static final String COLUMN_IS_QUIZ_MANDATORY = "is_quiz_man";
	public static final String COLUMN_QUIZ_END_DATE = "quiz_end_date";
	public static final String COLUMN_NO_OF_QUESTIONS = "quiz_ques_count";
	public static final String COLUMN_ANSWERED_COUNT = "quiz_ans_count";
	public static final String COLUMN_IS_QUIZ_COMPLETED = "is_quiz_completed";
	public static final String COLUMN_QUIZ_TAKEN_ON = "quiz_compl_time";
	public static final String COLUMN_PLAYERS_NAME = "quiz_players_name";
	public static final String COLUMN_PLAYERS_HIDDEN_COUNT = "quiz_players_hidden_count";
	public static final String COLUMN_TILE_URL = "tile_url";
	public static final String COLUMN_QUIZ_ID = "quiz_id";
	public static final String COLUMN_FEED_SUBCATEGORY = "feed_subcategory";
	public static final String COLUMN_FEED_COLOR_CODE = "colorCode";
	public static final String COLUMN_FEED_ICON_PROPERTIES = "iconProperties";
	public static final String COLUMN_FEED_HASH_TAGS = "hashTags";
	public static final String COLUMN_FEED_CONV_HAS_GUEST_USERS = "convHasGuestUsers";

	public static final String COLUMN_FEED_MSG_CONTENT_URL = "msgContentUrl";
	public static final String COLUMN_FEED_MSG_CONTENT_TYPE = "msgContentType";
	public static final String COLUMN_FEED_IS_AUTOMATION = "isAutomationFeed";
	public static final String COLUMN_FEED_STRIPPEDDESC = "strippedDesc";
	public static final String COLUMN_FEED_IS_BOOST_POST_DM = "isBoostPostDm";
	public static final String COLUMN_FEED_EXTRA_PROPERTIES_MAP = "extraPropertiesMap";

	/**
	 * Sorts with the largest updated_at first; addRecord stores that column as a long parsed from
	 * Feed.updatedAt, or 0 when the feed has none.
	 */
	public static final String SORT_DEFAULT = "updated_at" + " DESC";
	
	/**
	 * Projection used by getRecord, loadToCache and both unread-flag updates. loadToCache looks
	 * every column up by name with getColumnIndex, so any column it reads must appear in this
	 * array, or the lookup returns -1 and the read fails.
	 */
	public static String[] getColumns(){
		return new String[]{COLUMN_FEED_ID, COLUMN_TITLE, COLUMN_CATEGORY, COLUMN_LABLE1, 
				COLUMN_LABLE2, COLUMN_LABLE3, COLUMN_LABLE1_VOTE, COLUMN_LABLE2_VOTE, 
				COLUMN_LABLE3_VOTE, COLUMN_YOUR_VOTE, COLUMN_IS_POLL_CLOSED, COLUMN_FEED_TYPE, 
				COLUMN_NAME, COLUMN_FEED_MESSAGE, COLUMN_FEED, COLUMN_CONV_ID, 
				COLUMN_FROM_USER_ID, COLUMN_TO_USER_ID, COLUMN_PLATFORM, COLUMN_CREATED_AT, 
				COLUMN_IS_LOCKED, COLUMN_CONV_NAME, COLUMN_IS_PUSHED, COLUMN_TO_USER_NAME, 
				COLUMN_IMAGE_URL, _ID, COLUMN_URL, COLUMN_IS_WATCHED, 
				COLUMN_LIKE_COUNT, COLUMN_IS_LIKED, COLUMN_ACTIVITY_IMG_URL, COLUMN_DOC_ID, 
				COLUMN_BOOKMARK_SUBCATEGORY, COLUMN_PRJ_FEED_VISIBILITY, COLUMN_IS_SECRET, COLUMN_FEED_EVENT_RSVPVALUE, 
				COLUMN_FEED_EVENT_ID, COLUMN_FEED_EVENT_STARTDATE, COLUMN_FEED_EVENT_ENDDATE, COLUMN_FEED_EVENT_TITLE, 
				COLUMN_FEED_EVENT_LOCATION, COLUMN_FEED_EVENT_NOTE, COLUMN_COMMENT_COUNT, COLUMN_UPDATED_AT, 
				COLUMN_FEED_RAW_TITLE, COLUMN_MILESTONE_STATUS, COLUMN_MILESTONE_DUEDATE, 
				COLUMN_TO_USER_NAMELIST, COLUMN_TO_USER_IDLIST, COLUMN_IS_DIRECTMESSAGE, COLUMN_FEED_STATUS_TYPE,
				COLUMN_FEED_POLL_OPTIONS_LIST, COLUMN_FEED_POLL_OPTIONS_VOTE_COUNT,
				COLUMN_FEED_POLL_CLOSE_TIME, COLUMN_FEED_POLL_IS_MULTI_VOTE_ALLOW, COLUMN_FEED_POLL_IS_COMMENT_ALLOW,
				COLUMN_FEED_MOBILE_URL, COLUMN_FEED_IS_ACK_REQUIRED, COLUMN_FEED_IS_ACKNOWLEDGED,
				COLUMN_FEED_CONV_HAS_GUEST_USERS, COLUMN_TILE_URL,
				COLUMN_QUIZ_ID,
				COLUMN_IS_QUIZ_ENABLED, COLUMN_IS_QUIZ_MANDATORY,
				COLUMN_QUIZ_END_DATE, COLUMN_NO_OF_QUESTIONS, COLUMN_ANSWERED_COUNT, COLUMN_IS_QUIZ_COMPLETED, COLUMN_QUIZ_TAKEN_ON, COLUMN_PLAYERS_NAME, COLUMN_PLAYERS_HIDDEN_COUNT,
				FeedTable.COLUMN_FEED_SUBCATEGORY,
				FeedTable.COLUMN_FEED_ICON_PROPERTIES, FeedTable.COLUMN_FEED_HASH_TAGS,
				FeedTable.COLUMN_FEED_COLOR_CODE, FeedTable.COLUMN_FEED_ICON_URL, FeedTable.COLUMN_FEED_MSG_CONTENT_TYPE, FeedTable.COLUMN_FEED_MSG_CONTENT_URL, FeedTable.COLUMN_FEED_IS_AUTOMATION, FeedTable.COLUMN_FEED_IS_BOOST_POST_DM, FeedTable.COLUMN_FEED_STRIPPEDDESC, FeedTable.COLUMN_FEED_EXTRA_PROPERTIES_MAP
		};
	}

	/**
	 * Reads the row with the given _ID from the default feed table.
	 */
	public static Cursor getRecord(SQLiteDatabase db, long id){
		return getRecord(db, id, TABLE_FEED);
	}
	
	/**
	 * The numeric id is concatenated into the selection, so no selection arguments are needed. The
	 * caller owns the returned cursor and must close it.
	 */
	public static Cursor getRecord(SQLiteDatabase db, long id, String tableName){
		return db.query(tableName,getColumns(), _ID + "=" + id,null, null, null,null,null);
	}
	
	/**
	 * Returns true when at least one row of the default table has the given feed_id; the value is
	 * bound as a query argument, not concatenated.
	 */
	public static boolean isDummyRecordAvailable(SQLiteDatabase db, String dummyRecord){
		
		String Query = "SELECT "+ COLUMN_FEED_ID +" FROM "
				+ TABLE_FEED + " WHERE " + COLUMN_FEED_ID + " = ?";
		// String.valueOf on an Object turns a null argument into the text "null", so a null lookup
		// searches for that literal string.
		Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf((Object) dummyRecord)});
		// The cursor is closed in both branches before returning, because only the count is
		// needed.
		int count = cursor.getCount();
		if(count== 0){
			cursor.close();
			return false;
		} else {
			cursor.close();
			return true;	
		}
	}

	/**
	 * Queries every row of the table only to read the column names from the cursor. The match
	 * ignores case, so "Feed_ID" finds feed_id. The method returns false when no name matches.
	 */
	public static boolean isExistColumn(String columnName, String table_name, SQLiteDatabase db) {
		boolean isExist = false;
		Cursor cursor = db.query(table_name, null, null, null, null, null, null);
		String[] columnNames = cursor.getColumnNames();
		for (String name : columnNames)
			if (name.equalsIgnoreCase(columnName)) {
				isExist = true;
				break;
			}
		cursor.close();
		return isExist;
	}
	
	/**
	 * Loads the default feed table into the in-memory caches.
	 */
	public static void loadToCache(SQLiteDatabase database){
		loadToCache(database, TABLE_FEED);
	}

	/**
	 * Iterates every row of tableName, rebuilds a Feed for each one except the placeholder row,
	 * loads that feed's comments and attachments, and caches the result. The finally block closes
	 * the cursor even when a row throws partway through the loop.
	 */
	public static void loadToCache(SQLiteDatabase database, String tableName){
		Cursor cursor = database.query(tableName, getColumns(), null, null, null, null, null, null);
		if (cursor != null) {
			try {
			// An empty table adds nothing and leaves the Cache data-available flag untouched.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The flag is set as soon as any row exists, even when the only row is the
				// placeholder that gets skipped below.
				Cache.setDataAvailable(true);
				Feed feed = null;
				do {
					// Skips the placeholder row written by addDumyRecord; the comparison ignores
					// case.
					if(!(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_ID))).equalsIgnoreCase("dummy")){
						// The is_direct_message column holds the type constant that addRecord
						// wrote: IS_DIRECTMESSAGE builds a DirectMessage, IS_APPMESSAGE builds an
						// AppMessage, and IS_FEED builds a plain Feed.
						if(cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_IS_DIRECTMESSAGE)) == Constants.IS_DIRECTMESSAGE){
							// The flag columns are passed as raw strings here, and the to-user
							// names come from to_user_namelist. The literal "N" sits in the same
							// argument slot where the AppMessage branch passes "Y".
							feed = new DirectMessage(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_TYPE)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_NAME)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CONV_ID)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CONV_NAME)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FROM_USER_ID)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_ID)),  
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_PLATFORM)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CREATED_AT)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_LOCKED)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CATEGORY)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE1)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE2)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE3)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TITLE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IMAGE_URL)),
									CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_PUSHED,"Y"),
									"",
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_YOUR_VOTE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_POLL_CLOSED)),
									"N",cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_URL)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_WATCHED)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_NAMELIST)),
									cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_LIKE_COUNT)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_LIKED)));
							((DirectMessage) feed).setUserIDList(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_IDLIST)));
							// for direct messages lable1/lable2 hold the subject and the approval flag
							((DirectMessage) feed).isApprovalDM = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE2)).equals("Y");
							((DirectMessage) feed).dmSubject = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE1));
						} else if(cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_IS_DIRECTMESSAGE)) == Constants.IS_APPMESSAGE) {
							// Same arguments as the DirectMessage branch except that "Y" replaces
							// "N" in that slot. No subject or approval flag is restored, because
							// addRecord stores poll labels, not those values, for app messages.
							feed = new AppMessage(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_TYPE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_NAME)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CONV_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CONV_NAME)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FROM_USER_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_PLATFORM)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CREATED_AT)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_LOCKED)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CATEGORY)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE1)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE2)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE3)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TITLE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IMAGE_URL)),
									CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_PUSHED,"Y"),
									"",
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_YOUR_VOTE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_POLL_CLOSED)),
									"Y",cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_URL)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_WATCHED)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_NAMELIST)),
									cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_LIKE_COUNT)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IS_LIKED)));
							((AppMessage) feed).setUserIDList(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_IDLIST)));
						} else if(cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_IS_DIRECTMESSAGE)) == Constants.IS_FEED) {
								// Unlike the message branches, a plain Feed receives feed_message,
								// to_user_name and the three vote counts, and its flags are
								// converted to booleans by comparing each column with "Y".
								feed = new Feed(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_TYPE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_NAME)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_MESSAGE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CONV_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CONV_NAME)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FROM_USER_ID)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_ID)),  
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TO_USER_NAME)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_PLATFORM)), 
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CREATED_AT)), 
									CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_LOCKED, "Y"),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_CATEGORY)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE1)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE2)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_LABLE3)),
									cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_LABLE1_VOTE)),
									cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_LABLE2_VOTE)),
									cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_LABLE3_VOTE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TITLE)),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_IMAGE_URL)),
									CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_PUSHED,"Y"),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_YOUR_VOTE)),
									CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_POLL_CLOSED,"Y"),
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_URL)),
									CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_WATCHED,"Y"),
									cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_LIKE_COUNT)),
									CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_LIKED,"Y"));
						}
						
	
						cursor.getLong(cursor.getColumnIndex(_ID));
						// From here on, every field is filled the same way whichever of the three
						// subclasses was built.
						feed.documentID = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_DOC_ID));
						feed.activityImgurl = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_ACTIVITY_IMG_URL));
						feed.watchedSubCategory = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_BOOKMARK_SUBCATEGORY));
						feed.prjFeedVisibility = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_PRJ_FEED_VISIBILITY));
						feed.isSecret = CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_SECRET, "Y");
						feed.feedEventRSVPValue = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EVENT_RSVPVALUE));
						feed.feedEventID = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EVENT_ID));
						feed.feedEventStartDate = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EVENT_STARTDATE));
						feed.feedEventEndDate = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EVENT_ENDDATE));
						feed.feedEventTitle = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EVENT_TITLE));
						feed.feedEventLocation = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EVENT_LOCATION));
						// the note column stores "<note> <event color>"
						feed.feedEventNote = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EVENT_NOTE));
						// addRecord writes note + " " + color. The text after the last space is
						// the color, so "Review blue" gives note "Review" and color "blue".
						// A value with no space keeps the whole string as the note.
						// A part stored as the text "null" comes back as null.
						int splitEventNote = feed.feedEventNote.lastIndexOf(' ');
						// A value with no space at all leaves feedEventNote holding the whole
						// stored string and eventColor unset.
						if (splitEventNote >= 0){
							String eventNote = feed.feedEventNote.substring(0, splitEventNote);
							String eventColor = feed.feedEventNote.substring(splitEventNote + 1);
							feed.feedEventNote = eventNote.equals("null") ? null : eventNote;
							feed.eventColor = eventColor.equals("null") ? null : eventColor;
						}
						// Markdown detection is recomputed from fullFeedMessage on every load
						// rather than read from a column.
						feed.isContentTypeMarkdown = KUtility.INSTANCE.isLikelyMarkdown(feed.fullFeedMessage);
						feed.commentCount = cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_COMMENT_COUNT));
						feed.updatedAt = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_UPDATED_AT));
						feed.feedRawTitle = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_RAW_TITLE));
						feed.milestoneStatus = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_MILESTONE_STATUS));
						feed.milestoneDueDate = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_MILESTONE_DUEDATE));
						// The header title and header message are not stored in any column; they
						// are rebuilt from the stored parts each time a feed is loaded.
						feed.feedHeaderTitle = UiUtility.processFeedHeaderTitle
                                (feed.toUserName, feed.toUserId, feed.name, feed.fromUserId,
                                        feed.category, feed.convName, feed.feedRawTitle, feed.feedType);
						feed.feedHeaderMessage = UiUtility.processFeedHeaderMessage(feed.feedMessage);
						feed.detailsURL = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_MOBILE_URL));
						feed.statusType = cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_FEED_STATUS_TYPE));
						feed.isAckRequired = CommonHelper.isCursorValueEqual(cursor,FeedTable.COLUMN_FEED_IS_ACK_REQUIRED,"Y");
						// stored as "Y" / "N", optionally followed by "||" and the additional info url
						String isAck = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_IS_ACKNOWLEDGED));
						// split takes a regex, so the pipes are escaped. The limit of 2 keeps any
						// later "||" inside the url, so "Y||a||b" gives the flag "Y" and the url
						// "a||b". A value without "||" only sets the flag.
						if (isAck.contains("||")){
							String[] saparatedValue = isAck.split("\\|\\|", 2);
							feed.isAcknowledge = saparatedValue[0].equals("Y");
							feed.feedAdditionalInfoUrl = saparatedValue[1];
						} else {
							feed.isAcknowledge = isAck.equals("Y");
						}
						// The stored tile url is passed through Utility.checkURLForValidSession on
						// read; addRecord stores it as given, or "" when it is null.
						feed.tileUrl = Utility.checkURLForValidSession(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_TILE_URL)));

						// Uses the same "O" category test as addRecord, so the poll columns are
						// decoded only when they were written with real data.
						if (feed.category != null && feed.category.equalsIgnoreCase("O")) {

							// Unpacks the text that addRecord produced with Utility.encodeString
							// and the same "," separator.
							Vector<String> op_list = Utility.decodeString(
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_POLL_OPTIONS_LIST)),
									",");
							if (!op_list.isEmpty()) {
								feed.pollOptionsList.addAll(op_list);
							}

							Vector<String> vote_list = Utility.decodeString(
									cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_POLL_OPTIONS_VOTE_COUNT)), ",");

							// Each vote count is keyed by its position, so key i matches the
							// option at index i in pollOptionsList. Empty or "null" entries are
							// skipped and their index is absent from the map. A non-numeric entry
							// makes Integer.parseInt throw, which is not caught inside the loop.
							for (int i = 0; i < vote_list.size(); i++) {
								String val = "" + vote_list.get(i);
								if (!TextUtils.isEmpty(val) && !val.equals("null")) {
									int value = Integer.parseInt(val);
									feed.pollOptionsValuesMap.put(i, value);
								}
							}

							feed.pollCloseTime = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_POLL_CLOSE_TIME));
							feed.pollMultiplVoteAllowed = CommonHelper.isCursorValueEqual(cursor,
									FeedTable.COLUMN_FEED_POLL_IS_MULTI_VOTE_ALLOW, "Y");
							feed.pollCommentAllowed = CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_FEED_POLL_IS_COMMENT_ALLOW,
                                    "Y");
						}
						// Same QZ/SU test as addRecord, so these columns are read only when they
						// hold quiz data.
						if (feed.category != null && (feed.category.equalsIgnoreCase("QZ")
								|| feed.category.equalsIgnoreCase("SU"))) {
							feed.isQuizEnabled = CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_QUIZ_ENABLED, "Y");
							feed.isquizMandatory = CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_IS_QUIZ_MANDATORY, "Y");
							feed.expireOn = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_QUIZ_END_DATE));
							feed.noOfQuestions = cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_NO_OF_QUESTIONS));
							feed.answeredCount = cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_ANSWERED_COUNT));
							feed.isQuizCompleted = cursor.getInt(cursor.getColumnIndex(FeedTable.COLUMN_IS_QUIZ_COMPLETED));
							feed.takenOn = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_QUIZ_TAKEN_ON));
							feed.quizID = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_QUIZ_ID));
							String quiz_players = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_PLAYERS_NAME));
							// addRecord joins player names with ",". "a,b" splits back into two
							// entries, "a" becomes a one-item list, and "" becomes an empty list.
							// String.split drops trailing empty parts, so "a," yields only "a".
							if (!quiz_players.isEmpty() && quiz_players.contains(",")) {
								feed.quizUserNameList = new ArrayList<String>(Arrays.asList(quiz_players.split(",")));
							}else if (!quiz_players.isEmpty()){
								feed.quizUserNameList = new ArrayList<>();
								feed.quizUserNameList.add(quiz_players);
							}else {
								feed.quizUserNameList = new ArrayList<>();
							}
							feed.hidden_player_count =  cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_PLAYERS_HIDDEN_COUNT));
						}
						// Feeds that are not quizzes or surveys always load their comments. A quiz
						// or survey loads comments and enables them only when Utility.isTestQuiz
						// accepts it; otherwise its comments are disabled and not loaded.
						if (feed.category == null || (!feed.category.equals("QZ") && !feed.category.equalsIgnoreCase("SU"))) {
							feed.comments = CommentTable.loadComments(database, feed.id);
						} else if(Utility.isTestQuiz(feed)){
							feed.comments = CommentTable.loadComments(database, feed.id);
							feed.areCommentsEnabled = true;
						} else {
							feed.areCommentsEnabled = false;
						}

						feed.convHasGuestUsers = CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_FEED_CONV_HAS_GUEST_USERS, "Y");

						// Hash tag parsing and attachment loading share one try block, so a
						// failure while parsing tags also skips loading the attachments for this
						// feed. Any Throwable is printed and the row is still cached.
						try {
							java.lang.reflect.Type type = new TypeToken<ArrayList<HashtagModel>>(){}.getType();
							feed.hashTags = Utility.gson.fromJson(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_HASH_TAGS)), type);
							feed.isHashTag = feed.hashTags != null && !feed.hashTags.isEmpty();
							if (feed.hashTags != null)
							for (HashtagModel model: feed.hashTags) {
								Cache.masterOfHashTags.put(model.id,model);
								Cache.hashTagsMasterWithName.put("#" + model.name,model);
							}
							// The -1 matches the value addRecord passes to
							// AttachmentTable.addRecord for feed attachments.
							feed.attachments = AttachmentTable.loadAttachments(database, feed.id, -1);
						} catch (Throwable e) {
							e.printStackTrace();
						}

						feed.subCategory = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_SUBCATEGORY));
						feed.iconProperties = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_ICON_PROPERTIES));
						feed.colorCode = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_COLOR_CODE));
						feed.icon_url = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_ICON_URL));
						feed.msgContentType = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_MSG_CONTENT_TYPE));
						feed.msgContentUrl = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_MSG_CONTENT_URL));
						feed.isBoostPostDm = CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_FEED_IS_BOOST_POST_DM, "Y");
						feed.isAutomationFeed = CommonHelper.isCursorValueEqual(cursor, FeedTable.COLUMN_FEED_IS_AUTOMATION, "Y");
						feed.strippedDesc = cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_STRIPPEDDESC));
						KtExtensionKt.updatedHighLightedFeed(feed);

						try {
							// A LinkedHashMap keeps the stored key order. A parse failure is
							// printed and leaves extraPropertiesMap as the Feed already had it.
							Type jsonType3 = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
							feed.extraPropertiesMap = Utility.gson.fromJson(cursor.getString(cursor.getColumnIndex(FeedTable.COLUMN_FEED_EXTRA_PROPERTIES_MAP)), jsonType3);

						} catch (Exception e) {
							e.printStackTrace();
						}
						// updateProperties runs only after every column has been applied, so the
						// feed placed in the caches is fully populated.
						feed.updateProperties();
						FeedTable.addFeedToFeedsCache(feed, tableName);
					}
				} while (cursor.moveToNext());
			}
			} finally {
				cursor.close();
			}
		}		
	}

	/**
	 * Every feed goes into the master map keyed by id, so loading the same id twice replaces the
	 * earlier object. The table name then picks at most one per-table cache; an unrecognized name
	 * leaves the feed only in the master map.
	 */
	public static void addFeedToFeedsCache(Feed feed, String tableName){
		FeedsCache.getMasterFeedsList().put(feed.id, feed);

		if(tableName.equals(PrimaryFeedTable.TABLE_FEED))
			PrimaryFeedTable.addFeedToFeedsCache(feed);
		else if(tableName.equals("secondary_feed_table"))
			SecondaryFeedTable.addFeedToFeedsCache(feed);
		else if(tableName.equals(MentionFeedTable.TABLE_FEED))
			MentionFeedTable.addFeedToFeedsCache(feed);
		else if(tableName.equals(WatchedFeedTable.TABLE_FEED))
			WatchedFeedTable.addFeedToFeedsCache(feed);
		else if(tableName.equals("unread_feed_table")){
			// The unread and my-feed lists are appended to directly, with no check for an existing
			// entry with the same id.
			FeedsCache.myUnreadFeedsList.add(feed);
		}else if(tableName.equals("my_feed_table")){
			FeedsCache.myFeedsList.add(feed);
		}
	}

	/**
	 * Applies updateAllUnreadFlag to the default table.
	 */
	public static void updateAllUnreadFlag(SQLiteDatabase database, String flag) {
		updateAllUnreadFlag(database, flag, TABLE_FEED);
		
	}

	/**
	 * Finds every row whose is_pushed equals flag and sets it to "N", issuing one update per row
	 * keyed by feed_id. For example, passing "Y" clears the unread marker on all unread rows,
	 * while passing "N" rewrites rows that already hold "N".
	 */
	public static void updateAllUnreadFlag(SQLiteDatabase database, String flag, String tableName) {
		Cursor cursor = database.query(tableName, getColumns(), COLUMN_IS_PUSHED + "=?",
				new String[]{String.valueOf((Object) flag)}, null, null, null, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					ContentValues args = new ContentValues();
					String cursorValue = cursor.getString(cursor.getColumnIndex(COLUMN_FEED_ID));
					args.put(COLUMN_IS_PUSHED, "N");
					database.update(tableName, args, COLUMN_FEED_ID + "=?", new String[]{String.valueOf((Object) cursorValue)});
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		// This covers the zero-row case, where the loop branch never ran and never closed the
		// cursor.
		if (cursor != null && !cursor.isClosed())
			cursor.close();

	}

	/**
	 * Applies updateUnreadFlag to the default table.
	 */
	public static void updateUnreadFlag(SQLiteDatabase database, String unreadID, String flag) {
		updateUnreadFlag(database, unreadID, flag, TABLE_FEED);
		
	}

	/**
	 * Sets is_pushed to flag on the rows whose feed_id equals unreadID. When no row matches,
	 * nothing is updated and no row is created. The loop repeats the same id-wide update once for
	 * each matching row.
	 */
	public static void updateUnreadFlag(SQLiteDatabase database, String unreadID, String flag, String tableName) {
		Cursor cursor = database.query(tableName, getColumns(), COLUMN_FEED_ID + "=?",
				new String[]{String.valueOf((Object) unreadID)}, null, null, null, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					ContentValues updateValues = new ContentValues();
					updateValues.put(COLUMN_IS_PUSHED, flag);
					database.update(tableName, updateValues, COLUMN_FEED_ID + "=?", new String[]{String.valueOf((Object) unreadID)});
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		
	}

	/**
	 * Clears only the default table's rows; comments, likes and attachments are left in place.
	 */
	public static void deleteFeeds(SQLiteDatabase database) {
		database.execSQL("DELETE FROM " + TABLE_FEED);

	}
	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent){
		deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}
	/**
	 * When isRemoveDMContent is true, the like and attachment tables and all comments are cleared
	 * in full, not just the entries belonging to this table's feeds, before tableName itself is
	 * emptied.
	 */
	public static void deleteFeeds(SQLiteDatabase database, String tableName, boolean isRemoveDMContent){
		if (isRemoveDMContent){
			database.execSQL("DELETE FROM like_table");
			database.execSQL("DELETE FROM attachment_table");
			CommentTable.deleteAllComments(database, 0, 0);
		}
		database.execSQL("DELETE FROM " + tableName);
	}

	public static long addRecord(SQLiteDatabase database, Feed feed) {
		return addRecord(database,feed,TABLE_FEED);
	}

	/**
	 * Inserts the feed row, then its comments and attachments. AppMessage is tested first, so an
	 * object that passes both instanceof tests is stored as an app message. Only the two message
	 * types store their recipients' name and id lists; plain feeds store empty strings.
	 */
	public static long addRecord(SQLiteDatabase database, Feed feed, String tableName) {
		
		long id = 0;
		if(feed instanceof AppMessage){
			// insert returns the new row id, or -1 on failure; the child rows below are written
			// either way.
			id = database.insert(tableName, COLUMN_UPDATED_AT,
					addRecord(database,feed,Constants.IS_APPMESSAGE, toUserNamesList(((AppMessage) feed).toUsers),toUserIDs(((AppMessage) feed).toUsers)));
		} else if(feed instanceof DirectMessage){
			id = database.insert(tableName, COLUMN_UPDATED_AT,
					addRecord(database,feed,Constants.IS_DIRECTMESSAGE, toUserNamesList(((DirectMessage) feed).toUsers),toUserIDs(((DirectMessage) feed).toUsers)));
		} else {
			id = database.insert(tableName, COLUMN_UPDATED_AT,
					addRecord(database,feed,Constants.IS_FEED,"",""));
		}

		// Child rows are keyed by the string feed.id, not by the returned row id, which is how
		// loadToCache finds them again.
		if (feed.comments.size() > 0) {
			for (int i = 0; i < feed.comments.size(); i++) {
				CommentTable.addRecord(database, feed.comments.get(i), feed.id);
			}
		}
		if (feed.attachments.size() > 0) {
			for (int j = 0; j < feed.attachments.size(); j++) {
				AttachmentTable.addRecord(database, feed.attachments.get(j), feed.id, -1);
			}
		}

		return id;
		
	}
	/**
	 * Builds a comma-separated list of recipient names. When there are several recipients, the one
	 * whose id equals Engage.felixId is left out; a single recipient is always kept. For example,
	 * users A, F, B with F matching give "A,B", while F alone gives F's name. An empty list
	 * returns "".
	 */
	public static String toUserNamesList(ArrayList<EngageUser> toUserList){
		String toUserNameList = "";
		
		for(EngageUser user: toUserList){
			if(toUserList.size() > 1){
				if(!user.id.equals(Engage.felixId))
					toUserNameList += "," + user.getName();
			} else{
				toUserNameList += "," + user.getName();
			}
		}
		// The leading comma is removed whenever the string is not empty.
		if(toUserNameList.length() > 0)
			toUserNameList = toUserNameList.substring(1,toUserNameList.length());
		return toUserNameList;
	}

	/**
	 * Same rule as toUserNamesList but collects ids: with several recipients the id equal to
	 * Engage.felixId is skipped, and the leading comma is trimmed, so ids 7, F, 9 give "7,9".
	 */
	public static String toUserIDs(ArrayList<EngageUser> toUserList) {
		String toUserIDsList = "";

		for (EngageUser user : toUserList) {
			if (toUserList.size() > 1) {
				if (!user.id.equals(Engage.felixId)) {
					toUserIDsList += "," + user.id;
				}
			} else {
				toUserIDsList += "," + user.id;
			}
		}
		if (toUserIDsList.length() > 0)
			toUserIDsList = toUserIDsList.substring(1, toUserIDsList.length());

		return toUserIDsList;
	}

	/**
	 * Builds the row values without touching the database. feedType is written to
	 * is_direct_message and also decides how lable1 and lable2 are filled; the cast on the next
	 * branch requires a DirectMessage whenever feedType is IS_DIRECTMESSAGE.
	 */
	public static ContentValues addRecord(SQLiteDatabase database, Feed feed,
			int feedType,String toUserNamesList,String toUserIDs) {
		
		String id = feed.id;
		String feedtype = feed.feedType;
		String name = feed.name;
		String feedMessage = feed.feedMessage;
		String fullFeedMessage = feed.fullFeedMessage;
		String convId = feed.convId;
		String convName = feed.convName;
		String fromUserId = feed.fromUserId;
		String toUserId = feed.toUserId;
		String toUserName = feed.toUserName;
		String platform = feed.platform;
		String createdAt = feed.createdAt;
		String lock = feed.isLocked ? "Y":"N";
		String category = feed.category;
		String lable1;
		String lable2;
		if(feedType == Constants.IS_DIRECTMESSAGE){
			lable1 = ((DirectMessage) feed).dmSubject;
			lable2 = ((DirectMessage) feed).isApprovalDM ? "Y":"N";
		} else {
			lable1 = feed.pollLable1;
			lable2 = feed.pollLable2;
		}
		String lable3 = feed.pollLable3;
		int pollLable1Vote = feed.pollVote1;
		int pollLable2Vote = feed.pollVote2;
		int pollLable3Vote = feed.pollVote3;
		String title = feed.title;
		String imgUrl = feed.imgUrl;
		String isUnseen = feed.isUnseen ? "Y" : "N";
		String yourVote = feed.yourVote;
		String isPollClosed = feed.isPollClosed ? "Y" : "N";
		String mLink = feed.mLink;
		String isWatched =  feed.isWatched ? "Y" : "N";
		int likeCount = feed.likeCount;
		String isLiked = feed.isLiked ? "Y" : "N";
		String imgPath = feed.activityImgurl;
		String docID = feed.documentID;
		String bookmarkSubCategory = feed.watchedSubCategory;
		String prjFeedVisibilityFlags = feed.prjFeedVisibility;
		String feed_event_RSVPValue = feed.feedEventRSVPValue;
		String feed_event_id = feed.feedEventID;
		String feed_event_start_date = feed.feedEventStartDate;
		String feed_event_end_date = feed.feedEventEndDate;
		String feed_event_title = feed.feedEventTitle;
		String feed_event_location = feed.feedEventLocation;
		// String concatenation turns a null part into the text "null": note "Review" with no color
		// is stored as "Review null", which loadToCache reads back as note "Review" and a null
		// color.
		String feed_event_note = feed.feedEventNote + " " + feed.eventColor;
		int comment_count = feed.commentCount;
		String updatedat = feed.updatedAt;
		String raw_title = feed.feedRawTitle;
		String mile_Stone_staus = feed.milestoneStatus;
		String milestone_due_date = feed.milestoneDueDate;
		int feedStatusType = feed.statusType;
		String convHasGuestUsers = feed.convHasGuestUsers ? "Y" : "N";
		
		String isSecret = feed.isSecret ? "Y" : "N";
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_FEED_ID, id);
		values.put(COLUMN_FEED_TYPE, feedtype);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_FEED, feedMessage);
		values.put(COLUMN_FEED_MESSAGE, fullFeedMessage);
		values.put(COLUMN_CONV_ID, convId);
		values.put(COLUMN_CONV_NAME, convName);
		values.put(COLUMN_FROM_USER_ID, fromUserId);
		values.put(COLUMN_TO_USER_ID, toUserId);
		values.put(COLUMN_TO_USER_NAME, toUserName);
		values.put(COLUMN_PLATFORM, platform);
		// A missing updatedAt is stored as 0, which places the row last under SORT_DEFAULT. A
		// non-numeric value makes Long.parseLong throw.
		if (updatedat == null){
			values.put(COLUMN_UPDATED_AT, 0);
		} else {
			values.put(COLUMN_UPDATED_AT, Long.parseLong(updatedat));
		}
		values.put(COLUMN_IS_LOCKED, lock);
		values.put(COLUMN_CATEGORY, category);
		values.put(COLUMN_LABLE1, lable1);
		values.put(COLUMN_LABLE1_VOTE, pollLable1Vote);
		values.put(COLUMN_LABLE2, lable2);
		values.put(COLUMN_LABLE2_VOTE, pollLable2Vote);
		values.put(COLUMN_LABLE3, lable3);
		values.put(COLUMN_LABLE3_VOTE, pollLable3Vote);
		values.put(COLUMN_YOUR_VOTE, yourVote);
		values.put(COLUMN_IS_POLL_CLOSED, isPollClosed);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_IMAGE_URL, imgUrl);
		// is_pushed stores the unseen state; this is the column the two unread-flag update methods
		// change.
		values.put(COLUMN_IS_PUSHED, isUnseen);
		values.put(COLUMN_URL, mLink);
		values.put(COLUMN_IS_WATCHED, isWatched);
		values.put(COLUMN_LIKE_COUNT, likeCount);
		values.put(COLUMN_IS_LIKED, isLiked);
		values.put(COLUMN_ACTIVITY_IMG_URL, imgPath);
		values.put(COLUMN_DOC_ID, docID);
		values.put(COLUMN_BOOKMARK_SUBCATEGORY, bookmarkSubCategory);
		values.put(COLUMN_PRJ_FEED_VISIBILITY, prjFeedVisibilityFlags);
		values.put(COLUMN_IS_SECRET, isSecret);
		values.put(COLUMN_FEED_EVENT_RSVPVALUE, feed_event_RSVPValue);
		values.put(COLUMN_FEED_EVENT_ID, feed_event_id);
		values.put(COLUMN_FEED_EVENT_STARTDATE, feed_event_start_date);
		values.put(COLUMN_FEED_EVENT_ENDDATE, feed_event_end_date);
		values.put(COLUMN_FEED_EVENT_TITLE, feed_event_title);
		values.put(COLUMN_FEED_EVENT_LOCATION, feed_event_location);
		values.put(COLUMN_FEED_EVENT_NOTE, feed_event_note);
		values.put(COLUMN_COMMENT_COUNT, comment_count);
		// createdAt has no null check, so it must be a numeric string or Long.parseLong throws and
		// no values are returned.
		values.put(COLUMN_CREATED_AT, Long.parseLong(createdAt));
		values.put(COLUMN_FEED_RAW_TITLE, raw_title);
		values.put(COLUMN_MILESTONE_STATUS,mile_Stone_staus);
		values.put(COLUMN_MILESTONE_DUEDATE, milestone_due_date);
		values.put(COLUMN_IS_DIRECTMESSAGE, feedType);
		values.put(COLUMN_FEED_STATUS_TYPE, feedStatusType);
		values.put(COLUMN_FEED_CONV_HAS_GUEST_USERS, convHasGuestUsers);
		values.put(COLUMN_TO_USER_NAMELIST, toUserNamesList);
		values.put(COLUMN_TO_USER_IDLIST, toUserIDs);
		values.put(COLUMN_FEED_MOBILE_URL,feed.detailsURL);
		values.put(COLUMN_FEED_IS_ACK_REQUIRED, (feed.isAckRequired) ? "Y" : "N");

		// The url is appended only when it is non-empty: an acknowledged feed with url "u" stores
		// "Y||u", and one without a url stores "Y". loadToCache splits on the same separator.
		String isAck = (feed.isAcknowledge) ? "Y" : "N";
		if (feed.feedAdditionalInfoUrl !=null && !feed.feedAdditionalInfoUrl.isEmpty()) {
			isAck += "||" + feed.feedAdditionalInfoUrl;
			values.put(COLUMN_FEED_IS_ACKNOWLEDGED, isAck);
		} else {
			values.put(COLUMN_FEED_IS_ACKNOWLEDGED, isAck);
		}

		if (feed.category != null && feed.category.equalsIgnoreCase("O")) {
			// The option list and vote map are packed with the same "," separator that loadToCache
			// decodes; vote counts are restored by position.
			values.put(COLUMN_FEED_POLL_OPTIONS_LIST, Utility.encodeString(feed.pollOptionsList, ","));
			values.put(COLUMN_FEED_POLL_OPTIONS_VOTE_COUNT, Utility.encodeString(feed.pollOptionsValuesMap, ","));
			values.put(COLUMN_FEED_POLL_CLOSE_TIME, (feed.pollCloseTime  != null) ? feed.pollCloseTime : "");
			values.put(COLUMN_FEED_POLL_IS_MULTI_VOTE_ALLOW, (feed.pollMultiplVoteAllowed) ? "Y" : "N");
			values.put(COLUMN_FEED_POLL_IS_COMMENT_ALLOW, (feed.pollCommentAllowed) ? "Y" : "N");
		} else {
			values.put(COLUMN_FEED_POLL_OPTIONS_LIST, "");
			values.put(COLUMN_FEED_POLL_OPTIONS_VOTE_COUNT, "");
			values.put(COLUMN_FEED_POLL_CLOSE_TIME, "");
			values.put(COLUMN_FEED_POLL_IS_MULTI_VOTE_ALLOW, "N");
			values.put(COLUMN_FEED_POLL_IS_COMMENT_ALLOW, "N");

		}
		if (feed.category != null && (feed.category.equalsIgnoreCase("QZ")
				|| feed.category.equalsIgnoreCase("SU"))) {
			values.put(COLUMN_QUIZ_ID, feed.quizID);
			values.put(COLUMN_IS_QUIZ_ENABLED, (feed.isQuizEnabled) ? "Y" : "N");
			values.put(COLUMN_IS_QUIZ_MANDATORY, (feed.isquizMandatory) ? "Y" : "N");
			values.put(COLUMN_QUIZ_END_DATE, feed.expireOn);
			values.put(COLUMN_NO_OF_QUESTIONS, (feed.noOfQuestions));
			values.put(COLUMN_ANSWERED_COUNT, (feed.answeredCount));
			values.put(COLUMN_IS_QUIZ_COMPLETED, (feed.isQuizCompleted));
			values.put(COLUMN_QUIZ_TAKEN_ON, feed.takenOn);
			// Players are joined with "," and split back on load, so a name that itself contains a
			// comma comes back as two names.
			values.put(COLUMN_PLAYERS_NAME, TextUtils.join(",", feed.quizUserNameList));
			values.put(COLUMN_PLAYERS_HIDDEN_COUNT, feed.hidden_player_count);
		} else {
			values.put(COLUMN_IS_QUIZ_ENABLED, "");
			values.put(COLUMN_IS_QUIZ_MANDATORY, "");
			values.put(COLUMN_QUIZ_END_DATE, "");
			values.put(COLUMN_NO_OF_QUESTIONS, 0);
			values.put(COLUMN_ANSWERED_COUNT, (0));
			// -1 in is_quiz_completed marks a row that carries no quiz data, as distinct from quiz
			// values actually written for QZ/SU feeds.
			values.put(COLUMN_IS_QUIZ_COMPLETED, (-1));
			values.put(COLUMN_QUIZ_TAKEN_ON, "");
			values.put(COLUMN_PLAYERS_NAME, "");
			values.put(COLUMN_PLAYERS_HIDDEN_COUNT, "");
		}
		values.put(COLUMN_FEED_SUBCATEGORY, feed.subCategory);
		// A null tile url is stored as "", so loadToCache never passes null from this column to
		// checkURLForValidSession.
		values.put(COLUMN_TILE_URL, (feed.tileUrl != null) ? feed.tileUrl : "");
		values.put(COLUMN_FEED_ICON_PROPERTIES, feed.iconProperties);
		try {
			// Gson writes a null list as the JSON text null, which loads back as null. If
			// serialization throws, the column is left out of the values and the insert uses the
			// column's default.
			values.put(COLUMN_FEED_HASH_TAGS, Utility.gson.toJson(feed.hashTags));
		} catch (Exception e) {}
		values.put(COLUMN_FEED_COLOR_CODE, feed.colorCode);
		values.put(FeedTable.COLUMN_FEED_ICON_URL, feed.icon_url);
		values.put(FeedTable.COLUMN_FEED_MSG_CONTENT_TYPE, feed.msgContentType);
		values.put(FeedTable.COLUMN_FEED_MSG_CONTENT_URL, feed.msgContentUrl);
		values.put(COLUMN_FEED_IS_AUTOMATION, (feed.isAutomationFeed) ? "Y" : "N");
		values.put(COLUMN_FEED_IS_BOOST_POST_DM, feed.isBoostPostDm ? "Y" : "N");
		values.put(COLUMN_FEED_STRIPPEDDESC, feed.strippedDesc);
		try {
			// Same handling as the hash tags: a serialization failure is swallowed and the column
			// is omitted from the values.
			values.put(FeedTable.COLUMN_FEED_EXTRA_PROPERTIES_MAP, Utility.gson.toJson(feed.extraPropertiesMap));
		} catch (Exception e) {
		}

		return values;
	}
	
	/**
	 * Writes the placeholder row that loadToCache skips and isDummyRecordAvailable looks for. It
	 * uses the values-only addRecord overload, so no comments or attachments are written, and it
	 * always targets the default table.
	 */
	public static void addDumyRecord(SQLiteDatabase database){
		
		// The time string from UiHelper.appendCurrentTimeMillis is one of the constructor's text
		// arguments; whichever arguments end up as createdAt and updatedAt must parse as longs in
		// addRecord.
		Feed feedObj = new Feed("dummy", "", "", "", "", "", "", "", "",
				  UiHelper.appendCurrentTimeMillis(new StringBuilder("")), "", "", "", "", "", "",
				  "", false, "", "", "", "", "", "", 0, "");
		
		ContentValues values = addRecord(database, feedObj, Constants.IS_FEED,"","");

		// COLUMN_UPDATED_AT is the null-column hack, letting SQLite insert the row even if the
		// values are empty.
		database.insert(TABLE_FEED, COLUMN_UPDATED_AT, values);
	}

}
