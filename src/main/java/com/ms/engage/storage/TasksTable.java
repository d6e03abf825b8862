/*
 * Maps Task objects to and from rows of tasks_table in SQLite. addTaskToDB and addRecord store the
 * two boolean flags as one-letter codes, "R"/"P" for private and "Y"/"N" for project, and
 * getTaskFromCursor turns those letters back into booleans. addRecord deletes any row with the
 * same task id before it inserts. loadToCache reads every row through getAllRecords, rebuilds each
 * Task and sorts it by status into local lists, then closes the cursor. The cursor-returning
 * queries give back an open cursor that the caller must close, or null if the query threw.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.Task;

import java.util.Vector;

public class TasksTable implements BaseColumns{
	public static final String TABLE_TASKS 					= "tasks_table";
	public static final String COLUMN_TASK_ID				= "task_id";
	public static final String COLUMN_STATUS				= "status";
	public static final String COLUMN_TASK_TITLE			= "task_title";
	/**
	 * Holds "R" for a private task and "P" otherwise; any value other than "R" reads back as not
	 * private.
	 */
	public static final String COLUMN_IS_PRIVATE			= "is_private";
	/**
	 * Holds "Y" for a project task and "N" otherwise; any value other than "Y" reads back as
	 * false.
	 */
	public static final String COLUMN_IS_PROJECT			= "is_project";
	/**
	 * Written from an int and read back with getInt.
	 */
	public static final String COLUMN_PRIORITY				= "priority";
	public static final String COLUMN_ASSIGNEE_ID			= "assignee_id";
	public static final String COLUMN_ASSIGNER_ID			= "assigner_id";
	public static final String COLUMN_NOTES					= "notes";
	public static final String COLUMN_TASK_DATE				= "task_date";


	
	/**
	 * No WHERE clause, so every task row is removed.
	 */
	public static void deleteRecord(SQLiteDatabase db){
		String QUERY = "DELETE FROM "+TasksTable.TABLE_TASKS;
		db.execSQL(QUERY);
	}
	/**
	 * sqlEscapeString quotes the id and escapes any quotes inside it, so the whole id is compared
	 * as one string literal.
	 */
	public static void deleteRecord(SQLiteDatabase db,String id){
		 String QUERY = "DELETE FROM "+TasksTable.TABLE_TASKS+" WHERE "+ TasksTable.COLUMN_TASK_ID + 
					"=" + DatabaseUtils.sqlEscapeString(id);
		 db.execSQL(QUERY);
	}
	
	public static void addTaskToDB(SQLiteDatabase db,Task task)
	{
		// Passes the Task's fields to addRecord, so the delete-then-insert replacement applies
		// here too; the returned row id is dropped.
		addRecord(db, task.isPrivate, task.title, task.status, task.id, task.isProject, task.priority, task.assigneeId, task.assignerId, task.notes, task.date);
	}
	/*
	 * This function will return a task after reading properties from cursor
	 */
	private static Task getTaskFromCursor(Cursor cursor)
	{
		// Constructor arguments come in the order id, private, project, priority, status,
		// assignee, notes, date, title, assigner, not in column order; a null flag column makes
		// equals throw here, which loadToCache catches for that row.
		return new Task(cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_TASK_ID)),
				cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_IS_PRIVATE)).equals("R") ? true : false,
				cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_IS_PROJECT)).equals("Y") ? true : false,
				cursor.getInt(cursor.getColumnIndex(TasksTable.COLUMN_PRIORITY)),
				cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_STATUS)),cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_ASSIGNEE_ID)),
				cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_NOTES)),cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_TASK_DATE)),
				cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_TASK_TITLE)),cursor.getString(cursor.getColumnIndex(TasksTable.COLUMN_ASSIGNER_ID)));
	}
	public static void loadToCache(SQLiteDatabase db)
	{
		Cursor cursor = getAllRecords(db);
		// The do-while reads the current row before it moves, so it is entered only when there is
		// a row and moveToFirst succeeded.
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
		{
			Vector<Task> myTasks = new Vector<Task>();
			Vector<Task> projectTasks = new Vector<Task>();
			Task task;
			do
			{
				try 
				{
					task = getTaskFromCursor(cursor);
					// The project-and-"Q" test runs first, so such tasks land in projectTasks;
					// after it, any "C" task is dropped, and every other status goes to myTasks.
					if(task.isProject && task.status.equals("Q"))
					{	
						projectTasks.add(task);
					}
					else if(task.status.equals("C"))
					{
						// completed tasks are skipped
					}
					else if(task.status.equals("Q"))
					{
						myTasks.add(task);
					}
					else
					{
						myTasks.add(task);
					}
				}
				catch(Exception e)
				{
					// A row that fails to decode, for example because of a null status, is skipped
					// and the loop goes on to the next row.
					e.printStackTrace();
				}
			}while(cursor.moveToNext());
		}
		// Closes the cursor on both paths, including an empty table.
		if(cursor != null)
			cursor.close();
	}
	
	
	public static Cursor getAllRecords(SQLiteDatabase db)
	{
		Cursor cursor = null;
		try{
			// No selection or ordering, so this returns every row in SQLite's own order; the
			// result is null if the query throws.
			cursor = db.query(TABLE_TASKS, new String[]{COLUMN_TASK_TITLE, COLUMN_TASK_ID, COLUMN_IS_PRIVATE,COLUMN_STATUS,COLUMN_IS_PROJECT,COLUMN_PRIORITY,COLUMN_ASSIGNEE_ID,COLUMN_ASSIGNER_ID,COLUMN_NOTES,COLUMN_TASK_DATE}, null, null, null, null, null, null );
		}catch (Exception e) {
			e.printStackTrace();
		} 
		return cursor;
	}

	/*
	 * Method to return cursor for task with specific id
	 */
	public static Cursor getRecord(SQLiteDatabase db,String id){
		Cursor cursor = null;
		try{
			// The id is embedded as an escaped literal; the caller owns the returned cursor and
			// must close it, and it is null if the query threw.
			cursor = db.query(TABLE_TASKS, new String[]{COLUMN_TASK_TITLE, COLUMN_TASK_ID, COLUMN_IS_PRIVATE,COLUMN_STATUS,COLUMN_IS_PROJECT,COLUMN_IS_PROJECT,COLUMN_PRIORITY,COLUMN_ASSIGNEE_ID,COLUMN_ASSIGNER_ID,COLUMN_NOTES,COLUMN_TASK_DATE}, COLUMN_TASK_ID + "=" + DatabaseUtils.sqlEscapeString(id), null, null, null, null, null);
		}catch (Exception e) {
			e.printStackTrace();
		} 
		return cursor;
	}
	
	public static long addRecord(SQLiteDatabase db, boolean isPrivate,String title,String status,String id,boolean isProject,int priority,String assigneeId,String assignerId,String notes,String date){
		ContentValues values 				= null;
		long 	      rowEffected			= 0;
		
		// Boolean-to-letter encodings that getTaskFromCursor reverses: true becomes "Y" and "R",
		// false becomes "N" and "P".
		String projectString=(isProject)?"Y":"N";
		String privateString=(isPrivate)?"R":"P";

		values	= new ContentValues();
		values.put(COLUMN_TASK_ID, id);
		values.put(COLUMN_TASK_TITLE, title);
	    values.put(COLUMN_STATUS, status);
	    values.put(COLUMN_IS_PRIVATE, privateString);
	    values.put(COLUMN_IS_PROJECT, projectString);
	    values.put(COLUMN_PRIORITY, priority);
	    values.put(COLUMN_ASSIGNEE_ID, assigneeId);
	    values.put(COLUMN_ASSIGNER_ID, assignerId);
	    values.put(COLUMN_NOTES, notes);
	    values.put(COLUMN_TASK_DATE, date);
		// Clears any existing row for this id first, so the insert that follows is the table's
		// only copy of the task.
		String QUERY = "DELETE FROM "+TasksTable.TABLE_TASKS+" WHERE "+ TasksTable.COLUMN_TASK_ID + 
				"=" + DatabaseUtils.sqlEscapeString(id);
		db.execSQL(QUERY);
		// insert returns the new row id, or -1 on failure; the nullColumnHack never comes into
		// play because all ten columns are put.
		rowEffected = db.insert(TABLE_TASKS, COLUMN_TASK_TITLE, values);	

		return rowEffected;
	}
}
