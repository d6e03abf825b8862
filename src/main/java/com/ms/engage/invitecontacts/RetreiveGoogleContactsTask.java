package com.ms.engage.invitecontacts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ms.engage.callback.IAsyncTaskOnCompletionListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in: the Google contacts import needs the Google sign-in and contacts services, which this
 * build does not carry. The task runs off the main thread as the real one does, adds no contacts
 * (MAColleaguesCache.googleContactsColleagueList stays as it is) and tells its listener on the main
 * thread that it finished, so the screens stop their refresh animation.
 */
public class RetreiveGoogleContactsTask {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final boolean showProgress;
    private final boolean isFromSettings;
    private IAsyncTaskOnCompletionListener onCompletionListener;

    public RetreiveGoogleContactsTask(Context context, boolean showProgress, boolean isFromSettings) {
        this.context = context;
        this.showProgress = showProgress;
        this.isFromSettings = isFromSettings;
    }

    public void setOnCompletionListener(IAsyncTaskOnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void execute() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> mainHandler.post(() -> {
            if (onCompletionListener != null) {
                onCompletionListener.asyncTaskOnCompleted();
            }
        }));
    }
}
