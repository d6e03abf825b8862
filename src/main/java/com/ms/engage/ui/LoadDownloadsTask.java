/*
 * Runs on its own thread: while holding Cache.lock it opens a readable database and loads the
 * saved-documents tables into the cache, then posts to the UI thread to swap the large spinner for
 * the list and rebuild it from DocsCache.downloadDocuments with an empty folder list, before
 * asking for document version numbers.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ms.engage.R;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.SavedDocsTables;

import java.util.Vector;

/**
 * Kind 1: reads the documents saved for offline use from the database into the cache, away from
 * the UI thread, then shows them on the docs screen.
 */
public final class LoadDownloadsTask extends Thread {
    public final DocsBaseActivity activity;
    public final int kind;

    public LoadDownloadsTask(DocsBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (Cache.lock) {
            try {
                SQLiteDatabase db = new DBManager(activity).getReadableDatabase();
                SavedDocsTables.loadToCache(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(() -> {
            activity.findViewById(R.id.progress_large).setVisibility(View.GONE);
            activity.swipeRefreshLayout.setVisibility(View.VISIBLE);
            activity.docsRecyclerView.setVisibility(View.VISIBLE);
            activity.setDocsForList(new Vector<MFolder>(), DocsCache.downloadDocuments);
            activity.buildDocsList();
            activity.requestDocVersionNumbers();
        });
    }
}
