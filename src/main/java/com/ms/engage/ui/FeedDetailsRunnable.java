package com.ms.engage.ui;

/**
 * Kind 0: the post could not be fetched (gone, flagged or not reachable); once its notice has
 * shown, FeedDetailsView closes.
 */
public final class FeedDetailsRunnable implements Runnable {

    public final FeedDetailsView view;
    public final int kind;

    public FeedDetailsRunnable(FeedDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!view.isFinishing()) {
            view.isActivityPerformed = true;
            view.finish();
        }
    }
}
