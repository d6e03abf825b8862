package com.ms.engage.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tasks.BackgroundTask;

/**
 * Scrolling of MAComposeScreen's message list: keeps listPosition (how many messages are below
 * the last one shown; 0 at the bottom), and scrolling up to the first message loads the older
 * page once, while more history is left.
 */
public final class ComposeScrollListener extends RecyclerView.OnScrollListener {

    public final MAComposeScreen screen;

    public ComposeScrollListener(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || recyclerView.getAdapter() == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter().getItemCount();
        int last = manager.findLastVisibleItemPosition();
        screen.listPosition = last < 0 ? -1 : count - 1 - last;
        if (dy < 0 && manager.findFirstVisibleItemPosition() == 0 && !screen.isLoadingMore && !screen.historyExhausted) {
            screen.isLoadingMore = true;
            screen.index = 0;
            screen.top = recyclerView.getChildAt(0) == null ? 0 : recyclerView.getChildAt(0).getTop();
            screen.showHeaderLoader();
            new BackgroundTask(screen, 4).execute();
        }
    }
}
