package com.ms.engage.ui;

import com.google.android.material.appbar.AppBarLayout;

/**
 * NotesDetailsViewKt's header: pulling to refresh works only while the header is fully shown,
 * so scrolling the note up does not start a refresh.
 */
public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final NotesDetailsViewKt screen;

    public AppBarOffsetListener(NotesDetailsViewKt screen) {
        this.screen = screen;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        screen.getBinding().noteLayout.swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }
}
