/*
 * Records which colleagues follow which document as (doc_id, felix_id) pairs in one SQLite table.
 * addRecord inserts a pair and deleteColleagues empties the table. getRecord turns every felix_id
 * stored for a doc_id into an EngageUser through MAColleaguesCache.
 * DownloadedAdvancedDocumentsTable writes and reads these rows keyed by its own row _id as a
 * string, so doc_id holds that value for its rows.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;

import java.util.Vector;

public class DocFollowingTable implements BaseColumns
{
	public static final String COLUMN_DOC_ID = "doc_id";
	public static final String COLUMN_FELIX_ID = "felix_id";
	public static final String TABLE_DOC_FLW_COLLEAGUES = "doc_follow_colleagues_table";

	public static long addRecord(SQLiteDatabase db, String docId, String felixId)
	{
		long id = -1;
		ContentValues contentValues = UiHelper.buildContentValues(COLUMN_DOC_ID, docId, COLUMN_FELIX_ID, felixId);
		// A plain insert with no duplicate check, so adding the same pair twice stores two rows.
		id = db.insert(TABLE_DOC_FLW_COLLEAGUES, null, contentValues);
		return id;
	}

	public static void deleteColleagues(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM doc_follow_colleagues_table");
	}

	public static Cursor getAllRecords(SQLiteDatabase db)
	{		
		return db.query(TABLE_DOC_FLW_COLLEAGUES, new String[]{_ID, COLUMN_FELIX_ID, COLUMN_DOC_ID}, null, null, null, null, null);
	}
	/**
	 * Returns an empty Vector when there are no matching rows or the cursor is null, never null.
	 * Each entry is whatever getColleague returns for the stored felix_id.
	 */
	public static Vector<EngageUser> getRecord(SQLiteDatabase db, String docId)
	{
		// The doc id is escaped into a quoted literal. For example, "42" becomes the clause
		// doc_id='42'.
		Cursor cursor = db.query("doc_follow_colleagues_table", new String[] { "_id", "felix_id", "doc_id" }, "doc_id=" + DatabaseUtils.sqlEscapeString(docId), null, null, null, null);
		Vector<EngageUser> followers = new Vector<EngageUser>();
		if(cursor!=null)
		{
			if (cursor.getCount() > 0)
			{
				// Entering the loop only when getCount is above zero is what makes the do-while
				// safe, since its first pass reads a row before any moveToNext.
				cursor.moveToFirst();
				do
				{
					MAColleaguesCache.getInstance();
					EngageUser colleague = MAColleaguesCache.getColleague(cursor.getString(cursor.getColumnIndex("felix_id")));
					followers.add(colleague);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return followers;
	}

}
