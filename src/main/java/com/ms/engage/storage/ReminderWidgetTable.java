package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.Utility;

/**
 * Helper for the table that feeds the home-screen reminder widget: one row a reminder, kept as
 * the JSON of the cached reminder, in the order they were added.
 */
public class ReminderWidgetTable implements BaseColumns {
	public static final String TABLE_REMINDER_WIDGET = "reminder_widget_table";
	public static final String COLUMN_REMINDER = "reminder";

	public static long addRecord(SQLiteDatabase database, Object reminder) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_REMINDER, Utility.gson.toJson(reminder));
		return database.insert(TABLE_REMINDER_WIDGET, COLUMN_REMINDER, values);
	}

	public static void deleteReminderNotifications(SQLiteDatabase database) {
		database.delete(TABLE_REMINDER_WIDGET, null, null);
	}
}
