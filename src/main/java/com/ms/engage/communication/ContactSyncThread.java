package com.ms.engage.communication;

import android.content.Context;
import android.os.Process;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.storage.DBManager;
import com.ms.engage.utils.Utility;

/**
 * Background work started by the push service and a few screens, by kind:
 * 2 closes the push socket, 3 closes it only while it is signed in, 4 closes it for a clean-up,
 * 5, 6 and 8 are the Gmail and LinkedIn contact syncs, 7 refreshes the user's own profile after a
 * new photo, 11 deletes the local database.
 */
public class ContactSyncThread extends Thread {

	private final int kind;

	public ContactSyncThread(int kind) {
		this.kind = kind;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		switch (kind) {
			case 2:
			case 4: {
				PushListener listener = PushListener.getInstance();
				if (listener != null) {
					listener.socketCleanup();
				}
				Cache.isPushSubscribedSuccessfully = false;
				break;
			}
			case 3: {
				PushListener listener = PushListener.getInstance();
				if (listener != null && listener.isConnectionON()) {
					listener.socketCleanup();
				}
				Cache.isPushSubscribedSuccessfully = false;
				break;
			}
			case 5:
			case 6:
			case 8:
				// The Gmail and LinkedIn contact sources are sign-in services that this build does
				// not reach; there is nothing to import.
				break;
			case 7:
				if (Engage.myUser != null) {
					Utility.sendColleagueDetailsRequest(Engage.myUser);
				}
				break;
			case 11: {
				Context context = EngageApp.baseAppIntsance != null && EngageApp.baseAppIntsance.get() != null
						? EngageApp.baseAppIntsance.get().getApplicationContext() : null;
				if (context != null) {
					synchronized (Cache.lock) {
						context.deleteDatabase(DBManager.DATABASE_NAME);
					}
				}
				break;
			}
			default:
				break;
		}
	}
}
