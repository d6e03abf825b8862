package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.storage.DBManager;

/**
 * Runs the activity's database work off the UI thread. Kind 0 restores the caches after a start
 * (then the stored snapshot, which asks the activity to reload its feeds) and tells a registered
 * IBackgroundDBProcess once done; kind 1 drops the stored snapshot; kinds 2 and 3 store the caches
 * when the app goes to the background.
 */
public final class BackgroundDbThread extends Thread {

    public final BaseActivity activity;
    public final int kind;

    public BackgroundDbThread(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                BaseActivity.restoreCachesFromDb(activity);
                activity.restoreAppStateUI();
                activity.runOnUiThread(new DeferredActionRunnable(activity, 0));
                break;
            case 1:
                DBManager manager = null;
                try {
                    manager = new DBManager(activity);
                    SQLiteDatabase db = manager.getWritableDatabase();
                    // The stored copy is only a cache of server data: its tables are made anew.
                    manager.onUpgrade(db, DBManager.DATABASE_VERSION, DBManager.DATABASE_VERSION);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (manager != null) {
                        manager.close();
                    }
                }
                break;
            case 2:
            case 3:
            default:
                BaseActivity.storeCachesToDb(activity);
                break;
        }
    }
}
