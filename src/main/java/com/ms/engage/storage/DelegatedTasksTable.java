/*
 * Stores delegated tasks in a local SQLite table and reads them back. addRecord and addTaskToDB
 * write one row per task id, replacing any earlier row with the same id. The two deleteRecord
 * overloads clear either one task or the whole table, and getAllRecords and getRecord return raw
 * cursors. loadToCache walks every row and builds a Task from it. Booleans are stored as
 * one-letter strings, and the reader must decode the same letters the writer uses.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Task;

public class DelegatedTasksTable implements BaseColumns
{
	public static final String TABLE_DELEGATED_TASKS = "delegated_tasks_table";
	
	public static final String COLUMN_TASK_ID = "task_id";
	public static final String COLUMN_TASK_TITLE = "task_title";
	public static final String COLUMN_IS_PRIVATE = "is_private";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_IS_PROJECT = "is_project";
	public static final String COLUMN_PRIORITY = "priority";
	public static final String COLUMN_ASSIGNEE_ID = "assignee_id";
	public static final String COLUMN_ASSIGNER_ID = "assigner_id";
	public static final String COLUMN_NOTES = "notes";
	public static final String COLUMN_TASK_DATE = "task_date";

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. Note that the
	 * parameter order here differs from the Task constructor used in loadToCache.
	 */
	public static long addRecord(SQLiteDatabase db, boolean isPrivate, String title, String status, String taskId, boolean isProject, int prirotiy, String assigneeId, String assignerId, String notes, String date)
	{
		long id = -1;

		// The task id and title pairs go to UiHelper.buildContentValues to start the row, and the
		// remaining columns are put one by one.
		ContentValues contentValues = UiHelper.buildContentValues(COLUMN_TASK_ID, taskId,COLUMN_TASK_TITLE,title);
		contentValues.put(COLUMN_STATUS, status);
		// Privacy is stored as "R" when true and "P" when false; loadToCache treats only "R" as
		// private.
		contentValues.put(COLUMN_IS_PRIVATE, isPrivate ? "R" : "P");
		// The project flag is stored as "Y" or "N", alongside the integer priority, through the
		// RowValues helper.
		RowValues.putTextAndNumber(contentValues, COLUMN_IS_PROJECT, isProject ? "Y" : "N", prirotiy, COLUMN_PRIORITY);
		contentValues.put(COLUMN_ASSIGNEE_ID, assigneeId);
		contentValues.put(COLUMN_ASSIGNER_ID, assignerId);
		contentValues.put(COLUMN_NOTES, notes);
		contentValues.put(COLUMN_TASK_DATE, date);
		// Deleting any row with this task id before inserting keeps at most one row per task, so
		// saving the same task twice replaces it. sqlEscapeString quotes the id so it is compared
		// as a string literal.
		db.execSQL("DELETE FROM delegated_tasks_table WHERE task_id=" + DatabaseUtils.sqlEscapeString(taskId));

		// The title column is passed as the null-column hack. It only matters if the values are
		// empty, which they never are here.
		id = db.insert(TABLE_DELEGATED_TASKS, COLUMN_TASK_TITLE, contentValues);
		return id;
	}
	
	/**
	 * Copies every persisted field of the Task into addRecord; the returned row id is dropped.
	 */
	public static void addTaskToDB(SQLiteDatabase db, Task delTask)
	{
		addRecord(db, delTask.isPrivate, delTask.title, delTask.status, delTask.id, delTask.isProject, delTask.priority, delTask.assigneeId, delTask.assignerId, delTask.notes, delTask.date);
	}
	
	public static void deleteRecord(SQLiteDatabase db)
	{
		// Wipes every delegated task; the overload taking a task id removes just one.
		db.execSQL("DELETE FROM delegated_tasks_table");
	}
	
	/**
	 * Returns null instead of throwing if the query fails, so callers must null-check the cursor
	 * before use.
	 */
	public static Cursor getAllRecords(SQLiteDatabase db)
	{
		Cursor taskCursor=null;
		try
		{
			String[] columns = new String[] {COLUMN_TASK_TITLE, COLUMN_TASK_ID, COLUMN_IS_PRIVATE, COLUMN_STATUS, COLUMN_IS_PROJECT, COLUMN_PRIORITY, COLUMN_ASSIGNEE_ID, COLUMN_ASSIGNER_ID, COLUMN_NOTES, COLUMN_TASK_DATE };
			taskCursor=db.query(TABLE_DELEGATED_TASKS, columns, null, null, null, null, null, null);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
		}
		return taskCursor;
	}
	
	/**
	 * Like getAllRecords, this returns null when the query throws. The filter uses the escaped
	 * task id.
	 */
	public static Cursor getRecord(SQLiteDatabase db, String taskId) 
	{
		Cursor taskCursor=null;
		try
		{
		    String[] columns = new String[] {COLUMN_TASK_TITLE, COLUMN_TASK_ID, COLUMN_IS_PRIVATE, COLUMN_STATUS, COLUMN_IS_PROJECT, COLUMN_IS_PROJECT, COLUMN_PRIORITY, COLUMN_ASSIGNEE_ID, COLUMN_ASSIGNER_ID, COLUMN_NOTES, COLUMN_TASK_DATE};
		    taskCursor = db.query(TABLE_DELEGATED_TASKS,columns, "task_id=" + DatabaseUtils.sqlEscapeString(taskId), null, null, null, null, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
		}
	    return taskCursor;
	}
	
	/**
	 * Reads every row and builds a Task with the fields in constructor order: id, private,
	 * project, priority, status, assignee, notes, date, title, assigner. For example, a row with
	 * is_private "R" and is_project "N" gives private true and project false.
	 */
	public static void loadToCache(SQLiteDatabase db)
	{
		Cursor c = getAllRecords(db);
		if (c != null)
		{
			// An empty table or a failed moveToFirst skips the loop, but the cursor is still
			// closed below.
			if (c.getCount() > 0 && c.moveToFirst())
			{
				do
				{
					Task task = null;
					// The try sits inside the loop, so a bad row is skipped and the rest still
					// load. For example, a null is_private value makes equals throw.
					try
					{
						task = new Task(c.getString(c.getColumnIndex(COLUMN_TASK_ID)), c.getString(c.getColumnIndex(COLUMN_IS_PRIVATE)).equals(
																									"R"), c.getString(c.getColumnIndex(COLUMN_IS_PROJECT)).equals("Y"), c.getInt(c.getColumnIndex(COLUMN_PRIORITY)), c.getString(c.getColumnIndex(COLUMN_STATUS)), c.getString(c.getColumnIndex(COLUMN_ASSIGNEE_ID)), c.getString(c.getColumnIndex(COLUMN_NOTES)), c.getString(c.getColumnIndex(COLUMN_TASK_DATE)), c
													.getString(c.getColumnIndex(COLUMN_TASK_TITLE)), c.getString(c.getColumnIndex(COLUMN_ASSIGNER_ID)));
						
						task.status.equals("C");
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				while (c.moveToNext());
			}
			c.close();
		}
	}
	/**
	 * Removes only the row whose task_id equals the escaped id; if no row matches, nothing
	 * changes.
	 */
	public static void deleteRecord(SQLiteDatabase db, String taskId)
	{
		
			db.execSQL("DELETE FROM delegated_tasks_table WHERE task_id=" + DatabaseUtils.sqlEscapeString(taskId));
		
	}



}
