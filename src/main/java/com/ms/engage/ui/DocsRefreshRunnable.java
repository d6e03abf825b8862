package com.ms.engage.ui;

/**
 * Posted to the docs screen's pull-to-refresh layout once it is laid out. Kind 0: the spinner
 * shows while the list has nothing to show yet, i.e. while the first page is being fetched.
 */
public final class DocsRefreshRunnable implements Runnable {
    public final DocsBaseActivity activity;
    public final int kind;

    public DocsRefreshRunnable(DocsBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.swipeRefreshLayout != null) {
            activity.swipeRefreshLayout.setRefreshing(activity.docsList == null || activity.docsList.isEmpty());
        }
    }
}
