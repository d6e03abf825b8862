/*
 * Builds the app's SQLite schema from one array, TABLES, in which each entry gives a table name
 * and its column definitions. onCreate walks TABLES in order and creates each table with an
 * autoincrementing _id put in front of its columns. onUpgrade and onDowngrade drop every table
 * named in TABLES and call onCreate again, so any change of DATABASE_VERSION empties the stored
 * data. createUsersTable reuses the same users entry to rebuild that one table alone. Since every
 * create uses IF NOT EXISTS, a changed column list reaches existing installs only when
 * DATABASE_VERSION changes.
 */
package com.ms.engage.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.ms.engage.profileImageDownloader.ProfileImageDB;

/**
 * The app's SQLite database. It holds the tables that the helpers of this package (and
 * ProfileImageDB) read and write; each table has the columns those helpers use, plus _id. Column
 * types follow how the helpers read a column back (getInt or getLong: INTEGER, else TEXT), and the
 * tables whose helpers upsert on a constraint failure carry that unique key.
 */
public class DBManager extends SQLiteOpenHelper implements BaseColumns {

	/**
	 * The file name inside the app's database directory; SQLiteOpenHelper opens or creates the
	 * file only on the first getReadableDatabase or getWritableDatabase call, not in the
	 * constructor.
	 */
	public static final String DATABASE_NAME = "engage.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a file with no version
	 * runs onCreate, a lower stored version runs onUpgrade, a higher one onDowngrade. Both of the
	 * latter drop and rebuild every table in TABLES, so raising this to 2 empties those tables on
	 * the next open of an existing install.
	 */
	public static final int DATABASE_VERSION = 1;

	/** Columns of the feed table and of each stored feed list. */
	private static final String FEED_COLUMNS =
			"prj_feed_visibility TEXT, feed_id TEXT, feed_type TEXT, name TEXT, feed TEXT, " +
			"feed_message TEXT, conv_id TEXT, conv_name TEXT, from_user_id TEXT, to_user_id TEXT, " +
			"platform TEXT, created_at TEXT, is_locked TEXT, is_pushed TEXT, category TEXT, lable1 TEXT, " +
			"lable2 TEXT, lable3 TEXT, lable1_vote INTEGER, lable2_vote INTEGER, lable3_vote INTEGER, " +
			"title TEXT, image_Url TEXT, your_vote TEXT, is_poll_closed TEXT, url TEXT, is_watched TEXT, " +
			"to_user_name TEXT, like_count INTEGER, is_liked TEXT, act_img_url TEXT, doc_id TEXT, " +
			"bookmark_subcat TEXT, is_updating TEXT, is_direct_message INTEGER, is_secret TEXT, " +
			"feed_event_RSVPValue TEXT, feed_event_ID TEXT, feed_event_start_date TEXT, " +
			"feed_event_end_Date TEXT, feed_event_title TEXT, feed_event_location TEXT, " +
			"feed_event_note TEXT, comment_count INTEGER, updated_at INTEGER, raw_title TEXT, " +
			"milestone_status TEXT, milestone_duedate TEXT, to_user_idlist TEXT, to_user_namelist TEXT, " +
			"feed_status_type INTEGER, icon_url TEXT, full_details_mobile_url TEXT, is_acknowledged TEXT, " +
			"is_ack_required TEXT, poll_options_list TEXT, vote_count_list TEXT, poll_close_time TEXT, " +
			"is_multi_vote_allow TEXT, is_poll_comment_allow TEXT, is_quiz_enabled TEXT, is_quiz_man TEXT, " +
			"quiz_end_date TEXT, quiz_ques_count INTEGER, quiz_ans_count INTEGER, is_quiz_completed INTEGER, " +
			"quiz_compl_time TEXT, quiz_players_name TEXT, quiz_players_hidden_count TEXT, tile_url TEXT, " +
			"quiz_id TEXT, feed_subcategory TEXT, colorCode TEXT, iconProperties TEXT, hashTags TEXT, " +
			"convHasGuestUsers TEXT, msgContentUrl TEXT, msgContentType TEXT, isAutomationFeed TEXT, " +
			"strippedDesc TEXT, isBoostPostDm TEXT, extraPropertiesMap TEXT";

	/** Columns of the post table and of the wiki lists kept in its schema. */
	private static final String POST_COLUMNS =
			"post_id TEXT, post_title TEXT, desc TEXT, stripped_desc TEXT, created_at TEXT, created_id TEXT, " +
			"create_name TEXT, updated_at TEXT, updated_id TEXT, updated_name TEXT, convID INTEGER, " +
			"mlink TEXT, url TEXT, associated_feed_id TEXT, commentCount INTEGER, likeCount TEXT, " +
			"isLike TEXT, parent_id TEXT, children_count TEXT, isPinned TEXT, type INTEGER";

	/**
	 * The column texts are pasted into CREATE TABLE as they stand, so each must be valid SQLite
	 * column syntax, and a trailing UNIQUE (...) clause becomes a table constraint. In the
	 * messages entry UNIQUE (conv_id, id) lets the same id appear in two conversations: rows (c1,
	 * m1) and (c2, m1) both fit, but a second (c1, m1) fails. The feed lists all share
	 * FEED_COLUMNS and the wiki lists share POST_COLUMNS, so each list has the same shape as its
	 * main table. A TEXT column given a number keeps it as text, for example 5 as '5'.
	 */
	private static final String[][] TABLES = {
			table(UsersTable.TABLE_USERS,
					"user_id TEXT, user_name TEXT, image_url TEXT, conversation_id TEXT, contact_id TEXT, " +
					"email_id TEXT, server_email_id TEXT, about_me TEXT, aka TEXT, platform TEXT, im_following TEXT, " +
					"following_me TEXT, follower_count TEXT, following_count TEXT, presence TEXT, presence_str TEXT, " +
					"user_type TEXT, mention_name TEXT, human_mention TEXT, active_at INTEGER"),
			table(FeedTable.TABLE_FEED, FEED_COLUMNS),
			table(PrimaryFeedTable.TABLE_FEED, FEED_COLUMNS),
			table(SecondaryFeedTable.TABLE_FEED, FEED_COLUMNS),
			table(MyFeedTable.TABLE_FEED, FEED_COLUMNS),
			table(UnreadFeedTable.TABLE_FEED, FEED_COLUMNS),
			table(WatchedFeedTable.TABLE_FEED, FEED_COLUMNS),
			table(MentionFeedTable.TABLE_FEED, FEED_COLUMNS),
			table(CompanyNewsFeedTable.TABLE_FEED, FEED_COLUMNS),
			table(AdvancedDocumentsTable.TABLE_ADVANCED_DOCUMENTS,
					"name TEXT, preview_img_url TEXT, download_url TEXT, uploaded_by TEXT, document_id TEXT, " +
					"upload_access TEXT, creator_id TEXT, submission_date TEXT, conversation_id TEXT, " +
					"localStoragePath TEXT, type TEXT, message TEXT, contentType TEXT, isFolder TEXT, " +
					"parentDocID TEXT, docFeedId TEXT, versionNumber TEXT, carrierFeedId TEXT, isDownloaded TEXT, " +
					"isFavourite TEXT, fileCount INTEGER, folderCount INTEGER, isExplored TEXT, isCollEnabled TEXT, " +
					"followers_count INTEGER, doc_description TEXT, doc_type TEXT, folder_rel TEXT, can_upload TEXT, " +
					"mlink_url TEXT, doc_role TEXT, UNIQUE (document_id)"),
			table(AppsTable.TABLE_APPS,
					"app_id TEXT, app_name TEXT, app_action_class TEXT, is_shortcut INTEGER, bundle_id TEXT, " +
					"bundle_keys TEXT, menu_values TEXT, icon_id INTEGER, update_icon_id TEXT, " +
					"app_screen_number INTEGER, display_name TEXT, app_index INTEGER, app_type INTEGER, " +
					"app_level INTEGER, menu_icon TEXT, app_model_id TEXT, app_parent_id TEXT, app_has_child TEXT"),
			table(AttachmentTable.TABLE_ATTACHMENT,
					"col_id TEXT, name TEXT, size TEXT, short_url TEXT, att_download_flag INTEGER, feed_id TEXT, " +
					"comment_id TEXT, repositoryType TEXT"),
			table(CommentTable.TABLE_COMMENT,
					"comment_id TEXT, name TEXT, title TEXT, title_for_feed TEXT, from_user_id TEXT, " +
					"created_at TEXT, updated_at TEXT, message TEXT, feed_id TEXT, i_like_it TEXT, like_count TEXT, " +
					"platform TEXT, sender_img_url TEXT, isDocComment TEXT, isDocSaved TEXT, comment_type TEXT, " +
					"feed_message TEXT"),
			table(CompanyInfoTable.TABLE_NAME,
					"company_info_id TEXT, company_info_name TEXT, company_info_position TEXT, " +
					"company_info_non_member_page_access TEXT, company_info_is_system TEXT, " +
					"company_info_has_sub_pages TEXT, company_info_page_type TEXT, company_info_is_news_page TEXT, " +
					"company_info_icon_class TEXT, company_info_icon_color TEXT, company_info_tile_name TEXT, " +
					"company_info_tile_url TEXT, company_info_cover_color TEXT, company_info_short_name TEXT, " +
					"company_info_mobile_url TEXT, company_info_lang TEXT, is_external_page TEXT, " +
					"external_page_url TEXT"),
			table(ConfigurableModuleNamesTable.TASK_BUCKET_TABLE,
					"task_bucket_id TEXT, task_bucket_name TEXT"),
			table(DelegatedTasksTable.TABLE_DELEGATED_TASKS,
					"task_id TEXT, task_title TEXT, is_private TEXT, status TEXT, is_project TEXT, priority INTEGER, " +
					"assignee_id TEXT, assigner_id TEXT, notes TEXT, task_date TEXT"),
			table(DocFollowingTable.TABLE_DOC_FLW_COLLEAGUES,
					"doc_id TEXT, felix_id TEXT"),
			table(DocumentsTable.TABLE_DOCUMENTS,
					"name TEXT, preview_img_url TEXT, download_url TEXT, document_id TEXT, submission_date TEXT, " +
					"uploaded_by TEXT, followers TEXT, upload_access TEXT, conversation_id TEXT, creator_id TEXT, " +
					"url TEXT"),
			table(DownloadedAdvancedDocumentsTable.TABLE_DOWNLOAD_ADVANCED_DOCUMENTS,
					"name TEXT, preview_img_url TEXT, download_url TEXT, document_id TEXT, uploaded_by TEXT, " +
					"followers_count INTEGER, upload_access TEXT, submission_date TEXT, conversation_id TEXT, " +
					"localStoragePath TEXT, message TEXT, parentDocID TEXT, contentType TEXT, docFeedId TEXT, " +
					"versionNumber TEXT, carrierFeedId TEXT, isFavourite TEXT, isCollEnabled TEXT, creator_id TEXT, " +
					"doc_description TEXT, doc_type TEXT"),
			table(DownloadedAttachmentTable.TABLE_DOWNLOADED_ATTACHMENT,
					"attachment_id TEXT, name TEXT, size INTEGER, short_url TEXT, downloaded_at INTEGER, " +
					"feedID TEXT, commentID TEXT"),
			table(DownloadedDocsTable.TABLE_DOWNLOADED_DOCUMENT,
					"doc_name TEXT, doc_id TEXT, download_url TEXT, downloaded_path TEXT, url TEXT"),
			table(FollowingColleaguesTable.TABLE_FLW_COLLEAGUES,
					"name TEXT, image TEXT, img_url TEXT, felix_id TEXT, conv_id TEXT, email_id TEXT, " +
					"server_email_id TEXT, has_default_photo TEXT, custom_status TEXT, active_at INTEGER"),
			table(IntegrationUserTable.TABLE_INTEGRATION_USER,
					"name TEXT, label TEXT, icon TEXT"),
			table(MAAttachmentTable.TABLE_ATTACHMENT,
					"conv_id TEXT, att_id TEXT, att_name TEXT, att_size TEXT, download_url TEXT, message_time TEXT, " +
					"message_sender TEXT, att_type TEXT, from_user_name TEXT, isfolder TEXT, preview_url TEXT, " +
					"iscomment_enabled TEXT, isfav_string TEXT, ack TEXT"),
			table(MAMessagesTable.TABLE_MESSAGE,
					"ack INTEGER, workflow_participants_count INTEGER, att_id TEXT, conv_id TEXT, data BLOB, " +
					"external_title TEXT, from_user_name TEXT, have_i_acked INTEGER, id TEXT, integration_url TEXT, " +
					"msg_ack_type INTEGER, platform TEXT, sender TEXT, message_sub_type TEXT, time INTEGER, " +
					"type TEXT, UNIQUE (conv_id, id)"),
			table(MATeamsTable.TABLE_TEAMS,
					"can_invite TEXT, creator_id TEXT, has_default_photo TEXT, img_url TEXT, is_default TEXT, " +
					"name TEXT, team_id TEXT, updated_at TEXT"),
			table(SavedDocsTables.TABLE_SAVED_DOCUMENTS,
					"name TEXT, preview_img_url TEXT, download_url TEXT, document_id TEXT, uploaded_by TEXT, " +
					"upload_access TEXT, submission_date TEXT, conversation_id TEXT, message TEXT, parentDocID TEXT, " +
					"contentType TEXT, mlink_url TEXT, doc_type TEXT, docFeedId TEXT, versionNumber TEXT, " +
					"carrierFeedId TEXT, followers_count INTEGER, isFavourite TEXT, isCollEnabled TEXT, " +
					"creator_id TEXT, doc_description TEXT, localStoragePath TEXT, doc_role TEXT"),
			table(TasksTable.TABLE_TASKS,
					"task_id TEXT, status TEXT, task_title TEXT, is_private TEXT, is_project TEXT, priority INTEGER, " +
					"assignee_id TEXT, assigner_id TEXT, notes TEXT, task_date TEXT"),
			table(UserAddressTable.TABLE_ADDRESS,
					"felix_id TEXT, address TEXT, address_type TEXT"),
			table(UserEmailTable.TABLE_PHONE,
					"felix_id TEXT, email_id TEXT, email_type TEXT"),
			table(UserFaxTable.TABLE_FAX,
					"felix_id TEXT, fax_number TEXT, fax_type TEXT"),
			table(UserPhoneTable.TABLE_PHONE,
					"felix_id TEXT, phone_number TEXT, phone_type TEXT"),
			table(MAConversationTable.TABLE_CONVERSATION,
					"conv_id TEXT, name TEXT, is_group TEXT, img_url TEXT, has_default_photo TEXT, updated_at TEXT, " +
					"member_count INTEGER, is_mute TEXT, mute_end_time TEXT, is_pinned TEXT, " +
					"last_animated_msg_id TEXT, UNIQUE (conv_id)"),
			table(CustomStatusTable.TABLE_CUSTOM_STATUS,
					"name TEXT, emoji TEXT, clear_after TEXT, is_dnd TEXT"),
			table(ReminderWidgetTable.TABLE_REMINDER_WIDGET,
					"reminder TEXT"),
			table(PostTable.TABLE_POST, POST_COLUMNS),
			table(PostTable.MY_WIKI_TABLE, POST_COLUMNS),
			table(PostTable.RECENT_WIKI_TABLE, POST_COLUMNS),
			table(PostTable.PINNED_WIKI_TABLE, POST_COLUMNS),
			table(MembersTable.TABLE_MEMBERS,
					"conversation_id TEXT, member_id TEXT, user_id TEXT, user_name TEXT"),
			table("project_table",
					"name TEXT, conversation_id TEXT, is_archive TEXT, is_guest TEXT, isMyGroup TEXT, is_file TEXT, " +
					"is_secret TEXT, is_wiki TEXT, is_pinned TEXT, is_private TEXT, is_idea_enabale TEXT, " +
					"can_invite_members TEXT, folderId TEXT, last_updated TEXT, is_wall TEXT, can_post INTEGER, " +
					"is_project INTEGER, creatorId TEXT, is_task TEXT, is_opportunity TEXT, hasGuestUsers TEXT, " +
					"img_url TEXT, conv_sub_type TEXT, description TEXT, upload_access INTEGER, is_post TEXT"),
			table(ProfileImageDB.TABLE_PROFILE_IMAGE_PATH,
					"image_url TEXT, image_path TEXT"),
			table("like_table",
					"feed_id TEXT, user_id TEXT")
	};

	/**
	 * Builds one entry of TABLES: index 0 is the table name, index 1 the column text.
	 */
	private static String[] table(String name, String columns) {
		return new String[]{name, columns};
	}

	public DBManager(Context context) {
		// No cursor factory is given, so queries return the default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called only when the file holds no schema version yet; SQLiteOpenHelper runs it inside a
		// transaction, so a failing CREATE rolls back the earlier ones and the version is not
		// recorded.
		for (String[] table : TABLES) {
			// Tables are created in array order; no column refers to another table, so the order
			// does not change the result.
			createTable(db, table);
		}
	}

	/**
	 * A stored copy is only a cache of server data, so an older schema is dropped and made anew.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String[] table : TABLES) {
			// Only names listed in TABLES are dropped; a table in the file that is not listed
			// keeps its rows and columns. IF EXISTS lets a table that was never made be skipped
			// without error.
			db.execSQL("DROP TABLE IF EXISTS " + table[0]);
		}
		// Rebuilding from the same array means that after an upgrade every listed table has
		// exactly the columns now in TABLES.
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper's own onDowngrade throws, which would leave a file with a higher stored
		// version unopenable; here a downgrade, say from 2 to 1, takes the same drop-and-rebuild
		// path.
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Creates the users table, after a caller dropped it because it could not be read.
	 */
	public void createUsersTable(SQLiteDatabase db) {
		// The users entry is found by name in TABLES rather than given its own copy of the
		// columns, so this table gets the same definition as in onCreate. If the table still
		// exists, IF NOT EXISTS makes the call do nothing.
		for (String[] table : TABLES) {
			if (table[0].equals(UsersTable.TABLE_USERS)) {
				createTable(db, table);
			}
		}
	}

	private static void createTable(SQLiteDatabase db, String[] table) {
		// Every table gets _id, the BaseColumns name for the row id, as its first column, followed
		// by the entry's column text as written. For the reminder widget entry the statement reads
		// CREATE TABLE IF NOT EXISTS, then the table name, then (_id INTEGER PRIMARY KEY
		// AUTOINCREMENT, reminder TEXT). AUTOINCREMENT makes SQLite keep the largest id in
		// sqlite_sequence, so ids of deleted rows are not handed out again.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ table[1] + ")");
	}
}
