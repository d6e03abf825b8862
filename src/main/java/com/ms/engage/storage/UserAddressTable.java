/*
 * Stores a user's addresses in user_address_table, one row per address with its type, keyed by the
 * felix id, and reads them back as Address objects. addAddressList inserts each entry through
 * addRecord and deletes nothing first. deleteAllAddresses is the only way to clear rows, and it
 * clears them for every user. loadUserAddress filters on the escaped id and closes its cursor
 * before it returns.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Address;

import java.util.Vector;

public class UserAddressTable implements BaseColumns{
	public static final String TABLE_ADDRESS 						= "user_address_table";	
	public static final String COLUMN_FELIX_ID						= "felix_id";
	public static final String COLUMN_ADDRESS 						= "address";
	public static final String COLUMN_ADDRESS_TYPE 					= "address_type";

	/*
	 * Adding Record
	 */
	public static long addRecord(SQLiteDatabase db,String felixId, String address,String addressType){
		ContentValues values 		= null;
		long 	      rowEffected	= 0;
		
		// Starts from the values UiHelper builds for the id and address columns, then adds the
		// type.
		values 		= UiHelper.buildContentValues(COLUMN_FELIX_ID,felixId,COLUMN_ADDRESS,address);
		values.put(COLUMN_ADDRESS_TYPE, addressType);
		// Returns the new row id, or -1 if the insert fails.
		rowEffected = db.insert(TABLE_ADDRESS, null, values);	
		return rowEffected;
	}
	
	public static void addAddressList(SQLiteDatabase db,String felixId,Vector<Address> addressList)
	{
		// An empty list inserts nothing.
		for(int i=0; i< addressList.size(); i++)
			addRecord(db,felixId, addressList.get(i).address, addressList.get(i).addressType);
	}
	
	/**
	 * Return all user field 'address' related to an user
	 * @param felixId
	 * @return
	 */
	public static Vector<Address> loadUserAddress(SQLiteDatabase db,String felixId)
	{
		Vector<Address> address = new Vector<Address>();
		// The felix id is escaped and quoted before it is embedded in the selection.
		Cursor cursor = db.query(TABLE_ADDRESS, new String[]{COLUMN_ADDRESS, COLUMN_ADDRESS_TYPE, COLUMN_FELIX_ID}, COLUMN_FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(felixId), null, null, null, null, null);
		if(cursor != null)
		{
			// With no matching rows, the method returns an empty vector, not null.
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{
					address.add(new Address(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)), cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_TYPE))));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return address;
	}
	
	public static void deleteAllAddresses(SQLiteDatabase db)
	{
		// Unfiltered, so it removes the addresses of every user at once.
		String QUERY = "DELETE FROM "+UserAddressTable.TABLE_ADDRESS;
		db.execSQL(QUERY);
	}
}
