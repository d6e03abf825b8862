/*
 * Performs one database write off the calling thread, chosen by mode. Modes 0 and 1 both remove a
 * message, given as data, from the stored conversation with the share screen's selected user. Any
 * other mode saves a CustomStatusModel as a new custom status row. The activity's type must match
 * the mode, or the casts throw.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import com.ms.engage.Cache.Cache;
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.storage.CustomStatusTable;
import com.ms.engage.storage.DBManager;

public final class DatabaseWriteThread extends Thread {
    public final EngageBaseActivity activity;
    public final Object data;
    public final int mode;

    public DatabaseWriteThread(EngageBaseActivity activity, Object data, int mode) {
        this.mode = mode;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MAConversationCache.getInstance().cleanMessageFromDB(((MAColleagueListForShare)activity).selectedUser.id, ((EngageMMessage)data).id);
                break;
            case 1:
                MAConversationCache.getInstance().cleanMessageFromDB(((MAColleagueListForShare)activity).selectedUser.id, ((EngageMMessage)data).id);
                break;
            default:
                // Only this branch lowers the thread to background priority. It then writes under
                // Cache.lock and closes the database in finally, printing any failure and then
                // dropping it.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                synchronized (Cache.lock) {
                    SQLiteDatabase WDB = null;
                    try {

                        DBManager dbManager = new DBManager(((CustomStatusListScreen) activity)._instance.get());
                        WDB = dbManager.getWritableDatabase();
                        CustomStatusTable.addRecord(WDB, (CustomStatusModel) data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (WDB != null) {
                            WDB.close();
                        }
                    }
                }
        }
    }
}
