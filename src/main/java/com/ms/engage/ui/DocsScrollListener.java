package com.ms.engage.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling of the docs list: the compose button fades out while the list scrolls down and comes
 * back when it scrolls up.
 */
public final class DocsScrollListener extends RecyclerView.OnScrollListener {
    public final DocsBaseActivity activity;

    public DocsScrollListener(DocsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            activity.hideComposeBtn();
        } else if (dy < 0) {
            activity.showComposeBtn();
        }
    }
}
