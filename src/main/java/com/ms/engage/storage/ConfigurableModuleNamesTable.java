/*
 * Stores pairs of module id and configured display name and, on load, copies each known name into
 * the label fields of TaskCache and ConfigurationCache. Rows whose id matches none of the loader's
 * cases stay in the table but are ignored.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.TaskCache;

public class ConfigurableModuleNamesTable implements BaseColumns {

	public static final String COLUMN_MODULE_ID  = "task_bucket_id";
	public static final String COLUMN_MODULE_NAME  = "task_bucket_name";

	public static final String TASK_BUCKET_TABLE = "task_bucket_table";

	/**
	 * Inserts one pair and returns the row id, or -1 when the insert fails.
	 */
	public static long addRecord (SQLiteDatabase sqLiteDatabase, String id,String module_name)
	{
		ContentValues values=new ContentValues();
		values.put(COLUMN_MODULE_ID, id);
		values.put(COLUMN_MODULE_NAME, module_name);
		return sqLiteDatabase.insert(TASK_BUCKET_TABLE, null, values);
	}

	public static void deleteModuleNameTable(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL ("DELETE FROM " + TASK_BUCKET_TABLE);
	}


	public static void loadConfigurableModuleNamestoCache(SQLiteDatabase sqLiteDatabase)
	{
		try {
			Cursor cursor = sqLiteDatabase.query (TASK_BUCKET_TABLE, new String[]{COLUMN_MODULE_ID
					, COLUMN_MODULE_NAME}, null, null, null, null, null, null);

			// Bucket names are cleared first so that only this table's pending and completed
			// entries remain; every other label is overwritten only when its id is present.
			TaskCache.taskBucketTypeList.clear();
			// looping through all rows and adding to list
			if (cursor != null) {
				if (cursor.getCount () > 0) {
					cursor.moveToFirst ();
					do {
						String module_name = cursor.getString (cursor.getColumnIndex (COLUMN_MODULE_NAME));
						String module_id = cursor.getString (cursor.getColumnIndex (COLUMN_MODULE_ID));

						// Ids must match exactly: "Tasks" sets the plural task name, "Task" the
						// singular one, and "tasks" matches nothing.
						if(module_id.equals("Pending_Tasks") || module_id.equals("Completed_Tasks")) {
							TaskCache.taskBucketTypeList.put (module_id,module_name);
						}else if(module_id.equals("Tasks")) {
							TaskCache.taskNamePlural = module_name ;
						}else if(module_id.equals("Projects")) {
							ConfigurationCache.ProjectLabel = module_name ;
						}
						else if(module_id.equals("Groups")) {
							ConfigurationCache.GroupLabel = module_name ;
						}
						else if(module_id.equals("Departments")) {
							ConfigurationCache.DepartmentLabel = module_name ;
						}
						else if(module_id.equals("People")) {
							ConfigurationCache.ColleaguePluralName = module_name ;
						}
						else if(module_id.equals("Company")) {
							ConfigurationCache.CompanyInfoLabelName = module_name ;
						}
						else if(module_id.equals("Task")) {
							TaskCache.taskNameSingular = module_name ;
						}
						else if(module_id.equals("News Feed")) {
							ConfigurationCache.InboxLabel = module_name ;
						}


					}
					while (cursor.moveToNext ());
				}
				cursor.close ();  // close the cursor
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// The database is closed on every path, so the caller's handle cannot be used after
			// this call.
			if(sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
				sqLiteDatabase.close();
			}
		}
	}
}
