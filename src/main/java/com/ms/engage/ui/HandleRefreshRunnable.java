package com.ms.engage.ui;

/**
 * Posted when the note's page tells NotesDetailsViewKt whether pull-to-refresh may be used (the
 * editor turns it off while the user edits): the refresh gesture follows, and a spinning refresh
 * stops.
 */
public final class HandleRefreshRunnable implements Runnable {

    public final NotesDetailsViewKt screen;
    public final boolean enabled;

    public HandleRefreshRunnable(NotesDetailsViewKt screen, boolean enabled) {
        this.screen = screen;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        screen.getBinding().noteLayout.swipeRefreshLayout.setEnabled(enabled);
        screen.getBinding().noteLayout.swipeRefreshLayout.setRefreshing(false);
    }
}
