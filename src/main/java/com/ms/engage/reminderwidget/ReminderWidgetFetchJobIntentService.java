package com.ms.engage.reminderwidget;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.lang.ref.WeakReference;

import app.worker.BackgroundTaskThread;

/**
 * The reminder widget's refresh work: writes the cached reminders (Cache.reminderArrayList) into
 * the widget's table, through the background task that owns that table.
 */
public class ReminderWidgetFetchJobIntentService extends JobIntentService {

    /** The service, as the background task opens the database with it. */
    public WeakReference<Context> contextReference;

    @Override
    public void onCreate() {
        super.onCreate();
        contextReference = new WeakReference<>(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Task type 0: the reminder widget table.
        new BackgroundTaskThread(this, 0).run();
    }
}
