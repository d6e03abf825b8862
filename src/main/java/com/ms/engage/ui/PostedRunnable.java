package com.ms.engage.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Work a feed detail posts to run after the next layout. Kind 7: once the refreshed comments are
 * laid out, the detail scrolls to its end, where the newest comment is.
 */
public final class PostedRunnable implements Runnable {

    public final int kind;
    public final FeedDetailsView detailsView;
    public final View view;

    public PostedRunnable(int kind, FeedDetailsView detailsView, View view) {
        this.kind = kind;
        this.detailsView = detailsView;
        this.view = view;
    }

    @Override
    public final void run() {
        if (kind == 7 && view instanceof NestedScrollView) {
            ((NestedScrollView) view).fullScroll(View.FOCUS_DOWN);
        }
    }
}
