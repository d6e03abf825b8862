package com.ms.engage.ui;

/**
 * Posted by MAComposeScreen after the messages reload: the list scrolls so that the first message
 * not yet acknowledged shows (the newest one when all are). Kind 1 follows a stale refresh and
 * scrolls smoothly; kind 0 jumps.
 */
public final class ComposeScrollRunnable implements Runnable {

    public final MAComposeScreen screen;
    public final int unAckMessageCount;
    public final int kind;

    public ComposeScrollRunnable(MAComposeScreen screen, int unAckMessageCount, int kind) {
        this.screen = screen;
        this.unAckMessageCount = unAckMessageCount;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (screen.messageRecyclerView == null || screen.messageRecyclerView.getAdapter() == null) {
            return;
        }
        int count = screen.messageRecyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        // The newest message is last, so the first not yet acknowledged is that many from the end.
        int target = Math.max(count - Math.max(unAckMessageCount, 1), 0);
        if (kind == 1) {
            screen.messageRecyclerView.smoothScrollToPosition(target);
        } else {
            screen.messageRecyclerView.scrollToPosition(target);
        }
    }
}
