/*
 * Writes and deletes rows of the user's custom status table, where a row is found by the pair of
 * name and emoji. Every value goes in as text: clear_after through String.valueOf and the
 * do-not-disturb flag as "Y" or "N".
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.model.CustomStatusModel;

/**
 * Helper for the table of the user's own custom status options.
 */
public class CustomStatusTable implements BaseColumns {
	public static final String TABLE_CUSTOM_STATUS = "custom_status_table";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_EMOJI = "emoji";
	public static final String COLUMN_CLEAR_AFTER = "clear_after";
	public static final String COLUMN_IS_DND = "is_dnd";

	/**
	 * Stores one status option; an option with the same name and emoji is replaced.
	 */
	public static long addRecord(SQLiteDatabase database, CustomStatusModel model) {
		// Deleting first keeps the pair unique, since the table as built in DBManager has no
		// UNIQUE constraint on it.
		deleteRecord(database, model);
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, model.getName());
		values.put(COLUMN_EMOJI, model.getEmoji());
		values.put(COLUMN_CLEAR_AFTER, String.valueOf(model.getClearAfter()));
		values.put(COLUMN_IS_DND, model.isDND() ? "Y" : "N");
		// Returns the new row id, or -1 when the insert fails.
		return database.insert(TABLE_CUSTOM_STATUS, COLUMN_NAME, values);
	}

	public static int deleteRecord(SQLiteDatabase database, CustomStatusModel model) {
		return database.delete(TABLE_CUSTOM_STATUS, COLUMN_NAME + "=? AND " + COLUMN_EMOJI + "=?",
				new String[]{String.valueOf(model.getName()), String.valueOf(model.getEmoji())});
	}
}
