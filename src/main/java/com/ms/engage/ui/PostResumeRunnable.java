package com.ms.engage.ui;

/**
 * Work that BaseActivity posts to run a little after it resumes.
 * Kind 0: the background database work is done, so the registered listener is told once and
 * dropped. Kind 1: the passcode screen returned successfully, so the consent, location and
 * alert-post checks that the passcode screen held back run now.
 */
public final class PostResumeRunnable implements Runnable {

    public final BaseActivity activity;
    public final int kind;

    public PostResumeRunnable(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BaseActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (kind == 0) {
            // The listener may have been dropped between posting and running.
            if (activity.backgroundDBProcessNotifier != null) {
                activity.backgroundDBProcessNotifier.onBackgroundDBProcessCompleted();
                activity.unRegisterBackgroundDBProcess();
            }
        } else {
            activity.handleLocationCheck();
        }
    }
}
