package com.ms.engage.ui;

import com.ms.engage.Cache.Cache;

/**
 * Work BaseActivity posts for later. Kind 0 tells the registered IBackgroundDBProcess that the
 * database work is done; kind 1 (an alert post check with no post id) goes on to the mood,
 * anniversary and priority popups; kind 3 follows a mood feedback that the server took without a
 * message to show: the feedback is done, so the next popup in line is shown.
 */
public final class DeferredActionRunnable implements Runnable {

    public final BaseActivity activity;
    public final int kind;

    public DeferredActionRunnable(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                if (activity.backgroundDBProcessNotifier != null) {
                    activity.backgroundDBProcessNotifier.onBackgroundDBProcessCompleted();
                    activity.unRegisterBackgroundDBProcess();
                }
                break;
            case 1:
                activity.showRRAndMoodFeedBackDialog();
                break;
            case 3:
            default:
                Cache.moodFeedBackId = "";
                Cache.moodFeedBackDetails.clear();
                activity.showRRAndMoodFeedBackDialog();
                break;
        }
    }
}
