/*
 * Persists colleague profiles in users_table and rebuilds the in-memory colleague cache from them.
 * addRecord writes one row per user and packs the server email id and appSquadId into a single
 * column joined by "||"; loadToCache splits that column apart again. For each row, loadToCache
 * also loads the user's addresses, faxes, phones and emails from the per-user tables by user id.
 * It adds each user to the master list of MAColleaguesCache and registers mention tags. Users
 * marked "Y" in im_following go into the colleagues list, which is sorted by presence once the
 * loop ends. Cache.colleaguesCached is false while loading and becomes true once a cursor has been
 * obtained.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Address;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Fax;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.Phone;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.Vector;

public class UsersTable implements BaseColumns{
	public static final String TABLE_USERS 							= "users_table";
	
	public static final String COLUMN_USER_ID 						= "user_id";
	public static final String COLUMN_USER_NAME 					= "user_name";
	public static final String COLUMN_IMAGE_URL						= "image_url";
	public static final String COLUMN_CONVERSATION_ID 				= "conversation_id";
	public static final String COLUMN_CONTACT_ID 					= "contact_id";
	public static final String COLUMN_EMAIL_ID						= "email_id";
	public static final String COLUMN_SERVER_EMAIL_ID				= "server_email_id";
	public static final String COLUMN_ABOUT_ME						= "about_me";
	public static final String COLUMN_AKA							= "aka";
	public static final String COLUMN_PLATFORM						= "platform";
	
	public static final String COLUMN_IM_FOLLOWING					= "im_following";
	public static final String COLUMN_FOLLOWING_ME					= "following_me";
	
	public static final String COLUMN_FOLLOWER_COUNT				= "follower_count";
	public static final String COLUMN_FOLLOWING_COUNT				= "following_count";
	public static final String COLUMN_PRESENCE						= "presence";
	public static final String COLUMN_PRESENCE_STR					= "presence_str";
	public static final String COLUMN_USER_TYPE						= "user_type";
	public static final String COLUMN_USER_MENTION_NAME				= "mention_name";
	public static final String COLUMN_USER_HUMAN_MENTION_NAME		= "human_mention";
	public static final String COLUMN_ACTIVE_AT						= "active_at";
 	
	/**
	 * Add an entry in users_table
	 * @param db
	 * @param conversationId 
	 * @param name
	 * @param imageUrl
	 * @param id
	 * @param contactId
	 * @param toutchMobileId
	 * @param aboutMe
	 * @param aka
	 * @param platform 
	 * @param imFollowing
	 * @param followingMe
	 * @param followerCount
	 * @param followingCount
	 * @param presenceStr
	 * @param presenceInt
	 * @param addressList
	 * @param faxList
	 * @param phoneList
	 * @param userType 
	 * @param mentionName
	 * @param humanMention
	 * @param activeAt 
	 * @param serverMailID
	 * @param appSquadId
	 * @return
	 */
	public static long addRecord(SQLiteDatabase db,String conversationId, String name, String imageUrl, String id, String contactId, String toutchMobileId, String aboutMe,String aka,
			String platform,String imFollowing,String followingMe,String followerCount, String followingCount, String presenceStr, String presenceInt,Vector<Address> addressList,Vector<Fax> faxList,Vector<Phone> phoneList,
			String userType, String mentionName, String humanMention, long activeAt, String serverMailID, String appSquadId)
	{
		ContentValues values 								= null;
		long 	      rowEffected							= 0;
		
		values 		= UiHelper.buildContentValues(COLUMN_USER_ID,id,COLUMN_USER_NAME,name);
		
		values.put(COLUMN_IMAGE_URL, imageUrl);
		values.put(COLUMN_CONVERSATION_ID, conversationId);
		values.put(COLUMN_CONTACT_ID, contactId);
		// The toutchMobileId argument is stored in the email_id column.
		values.put(COLUMN_EMAIL_ID, toutchMobileId);
		// String concatenation turns a null into the text "null"; for example a null serverMailID
		// with appSquadId "42" is stored as "null||42", and loadToCache maps each "null" part back
		// to "".
		values.put(COLUMN_SERVER_EMAIL_ID, serverMailID + "||" + appSquadId);
		values.put(COLUMN_ABOUT_ME, aboutMe);
		values.put(COLUMN_AKA, aka);
		values.put(COLUMN_PLATFORM, platform);
		values.put(COLUMN_IM_FOLLOWING, imFollowing);
		values.put(COLUMN_FOLLOWING_ME, followingMe);
		values.put(COLUMN_FOLLOWER_COUNT, followerCount);
		values.put(COLUMN_FOLLOWING_COUNT, followingCount);
		// presenceInt goes into presence and presenceStr into presence_str; loadToCache parses
		// presence with Byte.parseByte, so only values from -128 to 127 load.
		values.put(COLUMN_PRESENCE, presenceInt);
		values.put(COLUMN_PRESENCE_STR, presenceStr);
		values.put(COLUMN_USER_TYPE, userType);
		values.put(COLUMN_USER_MENTION_NAME, mentionName);
		values.put(COLUMN_USER_HUMAN_MENTION_NAME, humanMention);
		values.put(COLUMN_ACTIVE_AT, activeAt);
		// Inserts without removing any earlier row for the same id; returns the new row id, or -1
		// on failure.
		rowEffected = db.insert(TABLE_USERS, COLUMN_USER_NAME, values);	

		return rowEffected;
	}
	
	/**
	 * Method to return all records from users_table.
	 * @param db
	 * @return
	 */
	public static Cursor getAllRecords(SQLiteDatabase db)
	{
		Cursor cursor = null;
		try{
			// No selection, so this returns every user row; an exception is swallowed and leaves
			// the result null, and the caller must close any cursor it gets.
			cursor = db.query(TABLE_USERS, new String[]{COLUMN_USER_NAME, COLUMN_USER_ID, COLUMN_CONVERSATION_ID,COLUMN_IMAGE_URL,COLUMN_CONTACT_ID,COLUMN_EMAIL_ID,COLUMN_CONTACT_ID,COLUMN_ABOUT_ME,COLUMN_AKA,
					COLUMN_PLATFORM,COLUMN_IM_FOLLOWING,COLUMN_FOLLOWING_ME,COLUMN_FOLLOWER_COUNT,COLUMN_FOLLOWING_COUNT,COLUMN_PRESENCE,COLUMN_PRESENCE_STR,COLUMN_USER_TYPE,COLUMN_USER_MENTION_NAME, COLUMN_USER_HUMAN_MENTION_NAME,COLUMN_ACTIVE_AT,COLUMN_SERVER_EMAIL_ID}, null, null, null, null, null, null );
		}catch (Exception e) {
		} 
		return cursor;

	}
	
	/**
	 * Method to return specific user record based on 'id' value. if not found, empty cursor returned.
	 * @param db
	 * @param id
	 * @return
	 */
	public static Cursor getRecord(SQLiteDatabase db, String id){
		Cursor cursor = null;
		try{
			// The id is bound as a selection argument rather than concatenated; String.valueOf
			// turns a null id into the text "null".
			cursor = db.query(TABLE_USERS, new String[]{COLUMN_USER_NAME, COLUMN_USER_ID, COLUMN_CONVERSATION_ID,COLUMN_IMAGE_URL,COLUMN_CONTACT_ID,COLUMN_EMAIL_ID,COLUMN_CONTACT_ID,COLUMN_ABOUT_ME,COLUMN_AKA,
					COLUMN_PLATFORM,COLUMN_IM_FOLLOWING,COLUMN_FOLLOWING_ME,COLUMN_FOLLOWER_COUNT,COLUMN_FOLLOWING_COUNT,COLUMN_PRESENCE,COLUMN_PRESENCE_STR,COLUMN_USER_TYPE,COLUMN_USER_MENTION_NAME, COLUMN_USER_HUMAN_MENTION_NAME,COLUMN_ACTIVE_AT, COLUMN_SERVER_EMAIL_ID}, COLUMN_USER_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
		}catch (Exception e) {
		} 
		return cursor;
	}
	
	public static void deleteRecord(SQLiteDatabase db){
		// Unfiltered, so every user row is removed.
		String QUERY = "DELETE FROM "+UsersTable.TABLE_USERS;
		db.execSQL(QUERY);
	}
	public static void deleteRecord(SQLiteDatabase db,String conversationId){
		 String QUERY = "DELETE FROM "+ TABLE_USERS +" WHERE "+ COLUMN_CONVERSATION_ID + 
					"=?";
		 // Deletes every row that shares the conversation id, using a bound argument.
		 db.execSQL(QUERY, new Object[]{String.valueOf(conversationId)});
	}
	/**
	 * Marks the given user as no longer followed in "users_table".
	 */
	
	public static void updateUserIMFollowingFlag(SQLiteDatabase db,String userId)
	{
		try
		{
			// Only im_following changes, and only on matching rows; if the user id has no row,
			// nothing is updated.
			String query = "UPDATE users_table SET im_following= 'N' WHERE user_id=?";
			db.execSQL(query, new Object[]{String.valueOf(userId)});
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Method to load all records from "users_table" table into the colleagues cache.
	 */
	public static void loadToCache(SQLiteDatabase db)
	{
		Cursor cursor = getAllRecords( db);
		// Cleared before loading; if getAllRecords returns null, the flag stays false.
		Cache.colleaguesCached=false;
		if(cursor != null)
		{
			// The three cache lists are cleared only when the table has at least one row, so an
			// empty table leaves the existing cache contents in place.
			if(cursor.getCount() > 0 && cursor.moveToFirst())
			{
				String id, name;
				MAColleaguesCache.getInstance().allColleagues.clear();
				MAColleaguesCache.getInstance().colleaguesList.clear();
				MAColleaguesCache.getInstance().followers.clear(); 
				do
				{
					id = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID));
					name = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME));
					EngageUser user = new EngageUser(id, name);
					user.imageUrl = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_IMAGE_URL));
					user.aboutMe = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_ABOUT_ME));
					user.aka = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_AKA));
					user.conversationId = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_CONVERSATION_ID));
					 
					user.contactId = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_CONTACT_ID));
					user.emailId = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_EMAIL_ID));
					 
					
					/* Get and parse Sever email Id where || has been used to separate mail Id and 
					 * app squad Id into one row. */
					
					 String appSquadAndServerMailId = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_SERVER_EMAIL_ID));
					 if(appSquadAndServerMailId.contains("||"))
					 {
						/* | is a regex metacharacter, so it is escaped. */
						 String arr[] = appSquadAndServerMailId.split("\\|\\|");
						 if(arr.length > 1){
							 user.serverEmailId = arr[0].equals("null") ? "" : arr[0];
							 // The part after "||", which addRecord took from appSquadId, is
							 // stored as the user's title.
							 user.title = arr[1].equals("null") ? "" : arr[1];
						 }
						else 
							 user.serverEmailId = appSquadAndServerMailId;
					 }
					 else
						 user.serverEmailId = appSquadAndServerMailId;
					 
					user.followerCount = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_FOLLOWER_COUNT));
					user.followingCount = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_FOLLOWING_COUNT));
					user.IAmFollowing = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_IM_FOLLOWING));
					user.followingMe = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_FOLLOWING_ME));
					// A presence that is missing or not a number leaves the user's default presence
					// in place.
					try
					{
						user.presence = Byte.parseByte(cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_PRESENCE)));
					}
					catch (NumberFormatException e) {
						e.printStackTrace();
					}
					user.presenceStr = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_PRESENCE_STR));
					user.platform = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_PLATFORM));
					
					// Each user costs four more queries, to the address, fax, phone and email
					// tables, keyed by user id.
					user.address = UserAddressTable.loadUserAddress(db,user.id);
					user.fax = UserFaxTable.loadUserFax(db,user.id);
					user.phone = UserPhoneTable.loadUserPhoneList(db,user.id);
					user.userType = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_USER_TYPE));
					user.userMentionName = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_USER_MENTION_NAME));

					user.email = UserEmailTable.loadUserEmailList(db,user.id);
					user.hasDefaultPhoto = Utility.isDefaultPhoto(user.imageUrl);
					user.userHumanMentionName = cursor.getString(cursor.getColumnIndex(UsersTable.COLUMN_USER_HUMAN_MENTION_NAME));
					user.activeAt = cursor.getLong(cursor.getColumnIndex(UsersTable.COLUMN_ACTIVE_AT));
					
					// Every row goes into the master list, whether or not the user is followed.
					MAColleaguesCache.getInstance().addColleaguetoMasterAll(user);
					
					// A mention is registered only when both names are non-empty and
					// Cache.userMentionTags exists and lacks the mention name; if userMentionTags
					// is null, nothing is added.
					if(user.userMentionName != null && user.userHumanMentionName != null &&user.userMentionName.length()>0 && user.userHumanMentionName.length()>0){
						if(Cache.userMentionTags != null && !Cache.userMentionTags.contains(user.userMentionName)){
							UiUtility.addMentionToTable(user.userMentionName, user.userHumanMentionName, user.id, true, "0");
						}
					}
					
					
					try
					{
						// Only users marked "Y" join colleaguesList, and users the list's contains
						// check already finds are skipped.
						if(user.IAmFollowing!=null && user.IAmFollowing.equals("Y") && MAColleaguesCache.getInstance().colleaguesList!=null){
						     if(!MAColleaguesCache.getInstance().colleaguesList.contains(user))
						     {
						    	 MAColleaguesCache.getInstance().addColleague(user);
						     }  
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}while(cursor.moveToNext());
				// The sort runs once, after all rows are added, not on each insert.
				Cache.sortColleaguesByPresence(MAColleaguesCache.getInstance().colleaguesList);
			}
			// Set true whenever a cursor was obtained, even if it held no rows.
			Cache.colleaguesCached=true;
		}
		
		// Closes the cursor whether or not it had rows.
		if(cursor != null)
			cursor.close();
		
	}
}
