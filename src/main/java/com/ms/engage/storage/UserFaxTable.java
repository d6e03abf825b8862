/*
 * Stores a user's fax numbers in user_fax_table, one row per number with its type, keyed by the
 * felix id, and reads them back as Fax objects. addFaxList inserts each entry through addRecord
 * without clearing older rows. deleteAllFaxEntries removes the rows of all users. loadUserFax
 * filters on the escaped id and closes its cursor before returning the list.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Fax;

import java.util.Vector;

public class UserFaxTable implements BaseColumns{
	public static final String TABLE_FAX 						= "user_fax_table";	
	public static final String COLUMN_FELIX_ID					= "felix_id";
	public static final String COLUMN_FAX_NUMBER 				= "fax_number";
	public static final String COLUMN_FAX_TYPE 					= "fax_type";

	/*
	 * Adding Record
	 */
	public static long addRecord(SQLiteDatabase db,String felixId, String faxNumber,String faxType){
		ContentValues values 		= null;
		long 	      rowEffected	= 0;
		
		// Starts from the values UiHelper builds for the felix id and number columns, then adds
		// the fax type.
		values 		= UiHelper.buildContentValues(COLUMN_FELIX_ID,felixId,COLUMN_FAX_NUMBER,faxNumber);
		values.put(COLUMN_FAX_TYPE, faxType);
		// Returns the new row id, or -1 if the insert fails.
		rowEffected = db.insert(TABLE_FAX, null, values);	
		return rowEffected;
	}
	
	/**
	 * Save fax numbers list in 'user_fax_table' table
	 * @param db
	 * @param felixId
	 * @param faxList
	 */
	public static void addFaxList(SQLiteDatabase db,String felixId,Vector<Fax> faxList)
	{
		// An empty list inserts nothing.
		for(int i=0; i< faxList.size(); i++)
			addRecord(db,felixId, faxList.get(i).faxNumber, faxList.get(i).faxType);
	}
	
	/**
	 * Return saved fax numbers related to an user from 'user_fax_table'
	 * @param felixId
	 * @return
	 */
	public static Vector<Fax> loadUserFax(SQLiteDatabase db,String felixId)
	{
		Vector<Fax> faxList = new Vector<Fax>();
		// The felix id is escaped and quoted by sqlEscapeString before it is embedded in the
		// selection.
		Cursor cursor = db.query(TABLE_FAX, new String[]{COLUMN_FAX_NUMBER, COLUMN_FAX_TYPE, COLUMN_FELIX_ID}, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(felixId), null, null, null, null, null);
		if(cursor != null)
		{
			// With no matching rows, the method returns an empty vector rather than null.
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{
					faxList.add(new Fax(cursor.getString(cursor.getColumnIndex(COLUMN_FAX_NUMBER)), cursor.getString(cursor.getColumnIndex(COLUMN_FAX_TYPE))));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return faxList;
	}
	
	public static void deleteAllFaxEntries(SQLiteDatabase db)
	{
		// Unfiltered, so it removes the fax rows of every user.
		String QUERY = "DELETE FROM "+UserFaxTable.TABLE_FAX;
		db.execSQL(QUERY);
	}
}
