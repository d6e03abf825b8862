package com.ms.engage.ui;

/**
 * FeedDetailsView's work to post: kind 0 (primaryTask) binds the post from the cache, kind 1
 * (secondaryTask) asks the server for it again.
 */
public final class FeedDetailsViewTask implements Runnable {

    public final FeedDetailsView view;
    public final int kind;

    public FeedDetailsViewTask(FeedDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (view.isFinishing()) {
            return;
        }
        if (kind == 0) {
            view.loadFeed();
        } else {
            view.refreshFeedDetails2();
        }
    }
}
