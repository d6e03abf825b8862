/*
 * Stores a user's phone numbers in user_phone_table, one row per number with its type, keyed by
 * the felix id, and reads them back as Phone objects. addPhoneList inserts each entry through
 * addRecord and removes nothing beforehand. deleteAllPhoneEntries clears the rows of all users.
 * loadUserPhoneList filters on the escaped id and closes its cursor before it returns.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Phone;

import java.util.Vector;

public class UserPhoneTable implements BaseColumns{
	public static final String TABLE_PHONE 							= "user_phone_table";	
	public static final String COLUMN_FELIX_ID						= "felix_id";
	public static final String COLUMN_PHONE_NUMBER 					= "phone_number";
	public static final String COLUMN_PHONE_TYPE 					= "phone_type";
	/*
	 * @TODO : Need to update item in Table
	 */
	public static long addRecord(SQLiteDatabase db,String felixId, String phoneNumber,String phoneType){
		ContentValues values 				= null;
		long 	      rowEffected			= 0;
		
		// Starts from the values UiHelper builds for the felix id and number columns, then adds
		// the phone type.
		values 		= UiHelper.buildContentValues(COLUMN_FELIX_ID,felixId,COLUMN_PHONE_NUMBER,phoneNumber);
		values.put(COLUMN_PHONE_TYPE, phoneType);
		// Returns the new row id, or -1 if the insert fails.
		rowEffected = db.insert(TABLE_PHONE, null, values);	
		
		return rowEffected;
	}
	/**
	 * Save phone number list in 'user_phone_table' table
	 * @param db
	 * @param felixId
	 * @param phoneList
	 */
	public static void addPhoneList(SQLiteDatabase db,String felixId,Vector<Phone> phoneList)
	{
		// Entries are saved in list order; an empty list inserts nothing.
		for(int i=0; i< phoneList.size(); i++)
			addRecord(db,felixId, phoneList.get(i).phoneNumber, phoneList.get(i).phoneType);
	}
	
	public static Vector<Phone> loadUserPhoneList(SQLiteDatabase db,String felixId)
	{
		Vector<Phone> phoneList = new Vector<Phone>();
		// The felix id is escaped and quoted by sqlEscapeString, so it is compared as a single
		// literal.
		Cursor cursor = db.query(TABLE_PHONE, new String[]{COLUMN_PHONE_NUMBER, COLUMN_PHONE_TYPE, COLUMN_FELIX_ID}, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(felixId), null, null, null, null, null);
		if(cursor != null)
		{
			// With no matching rows, the method returns an empty vector rather than null.
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{
					phoneList.add(new Phone(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_NUMBER)), cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_TYPE))));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return phoneList;
	}
	
	public static void deleteAllPhoneEntries(SQLiteDatabase db)
	{
		// Unfiltered, so it removes the phone rows of every user.
		String QUERY = "DELETE FROM "+UserPhoneTable.TABLE_PHONE;
		db.execSQL(QUERY);
	}
}
