package com.ms.engage.communication;

import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAConversationTable;

/**
 * The push service's database thread: when run, it loads the stored conversations into the
 * conversation cache if the cache is still empty.
 */
public class SessionDetailsClickListener extends Thread {

	private final PushService service;

	public SessionDetailsClickListener(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		if (MAConversationCache.convList.size() != 0) {
			return;
		}
		synchronized (Cache.lock) {
			SQLiteDatabase db = null;
			try {
				db = new DBManager(service.getApplicationContext()).getReadableDatabase();
				MAConversationTable.loadToCache(db, service.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
