/*
 * Keeps the assistants list in one SQLite table. saveAssistants swaps the whole list inside a
 * transaction and stores each item's list index as position, and getAssistants reads the rows back
 * sorted by position, so the saved order returns.
 */
package com.ms.assistantcore.nw

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ms.assistantcore.nw.model.Assistant

/**
 * The assistant's local store: the last assistants list fetched, shown when the server can't be
 * reached.
 */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, "assistant.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE assistant (id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT NOT NULL, position INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Replaces the kept list with this one, in its order. */
    fun saveAssistants(list: List<Assistant>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Delete and inserts share one transaction, so the old list is never half replaced.
            db.delete("assistant", null, null)
            list.forEachIndexed { position, assistant ->
                db.insert("assistant", null, ContentValues().apply {
                    put("id", assistant.id)
                    put("name", assistant.name)
                    put("description", assistant.description)
                    // The index becomes position: the first assistant gets 0, the next 1.
                    put("position", position)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            // Commits only if setTransactionSuccessful was reached; a throw rolls back and keeps
            // the old list.
            db.endTransaction()
        }
    }

    fun getAssistants(): List<Assistant> =
        readableDatabase.query("assistant", arrayOf("id", "name", "description"), null, null, null, null, "position").use { cursor ->
            val list = ArrayList<Assistant>()
            while (cursor.moveToNext()) {
                // Column indexes 0 to 2 follow the projection order above; an empty table gives an
                // empty list.
                list.add(Assistant(cursor.getInt(0), cursor.getString(1), cursor.getString(2)))
            }
            list
        }
}
