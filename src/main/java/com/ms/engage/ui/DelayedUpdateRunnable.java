package com.ms.engage.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.ms.engage.R;

/**
 * Work FeedDetailsView posts for later. Kind 1, after the comments are bound: a pull-to-refresh
 * still spinning stops. Kind 2, when the screen was opened on the poll, once the layout settled:
 * the page scrolls to the poll.
 */
public final class DelayedUpdateRunnable implements Runnable {

    public final FeedDetailsView view;
    public final int kind;

    public DelayedUpdateRunnable(FeedDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (view.isFinishing()) {
            return;
        }
        if (kind == 1) {
            if (view.swipeRefreshLayout != null && view.swipeRefreshLayout.isRefreshing()) {
                view.swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        NestedScrollView scrollView = view.findViewById(R.id.nestedScroll);
        View poll = view.findViewById(R.id.poll_layout);
        if (scrollView != null && poll != null) {
            int top = 0;
            for (View v = poll; v != null && v != scrollView; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                top += v.getTop();
            }
            scrollView.smoothScrollTo(0, top);
        }
    }
}
