/*
 * Stores a user's email ids in user_email_table, one row per email with its type, keyed by the
 * felix id, and reads them back as EmailAddress objects. Each method here reaches the table
 * through the constant TABLE_PHONE. addEmailList inserts each entry through addRecord and deletes
 * nothing first. deleteAllEmailEntries clears the rows of all users. loadUserEmailList filters on
 * the escaped id and always closes its cursor.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.EmailAddress;

import java.util.Vector;

public class UserEmailTable implements BaseColumns{
	public static final String TABLE_PHONE 							= "user_email_table";	
	public static final String COLUMN_FELIX_ID						= "felix_id";
	public static final String COLUMN_EMAIL_ID 						= "email_id";
	public static final String COLUMN_EMAIL_TYPE 					= "email_type";
	/*
	 * @ TODO : Need to update item in Table
	 */
	public static long addRecord(SQLiteDatabase db,String felixId, String email,String emailType){
		ContentValues values 				= null;
		long 	      rowEffected			= 0;
		
		// Starts from the values UiHelper builds for the felix id and email columns, then adds the
		// email type.
		values 		= UiHelper.buildContentValues(COLUMN_FELIX_ID,felixId,COLUMN_EMAIL_ID,email);
		values.put(COLUMN_EMAIL_TYPE, emailType);
		// Returns the new row id, or -1 if the insert fails.
		rowEffected = db.insert(TABLE_PHONE, null, values);	
		
		return rowEffected;
	}
	
	/**
	 * Save email list in 'user_email_table' table
	 * @param db
	 * @param felixId
	 * @param emailList
	 */
	public static void addEmailList(SQLiteDatabase db,String felixId,Vector<EmailAddress> emailList)
	{
		// Entries are saved in list order; an empty list inserts nothing.
		for(int i=0; i<emailList.size(); i++)
			addRecord(db, felixId, emailList.get(i).emailId, emailList.get(i).emailType);
	}
	
	/**
	 * Return all email ids (field of CN) related to an user
	 * @param felixId
	 * @return
	 */
	public static Vector<EmailAddress> loadUserEmailList(SQLiteDatabase db,String felixId)
	{
		Vector<EmailAddress> emailList = new Vector<EmailAddress>();
		// The felix id is escaped and quoted by sqlEscapeString, so quotes in it cannot end the
		// literal early.
		Cursor cursor = db.query(TABLE_PHONE, new String[]{COLUMN_EMAIL_ID, COLUMN_EMAIL_TYPE, COLUMN_FELIX_ID}, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(felixId), null, null, null, null, null);
		if(cursor != null)
		{
			// With no matching rows, the method returns an empty vector rather than null.
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{
					emailList.add(new EmailAddress(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL_TYPE))));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return emailList;
	}

	public static void deleteAllEmailEntries(SQLiteDatabase db)
	{
		// Unfiltered, so it removes the emails of every user.
		String QUERY = "DELETE FROM "+UserEmailTable.TABLE_PHONE;
		db.execSQL(QUERY);
	}
}
