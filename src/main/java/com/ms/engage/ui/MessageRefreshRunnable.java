/*
 * Refreshes one row of the message list when run; both modes behave the same.
 */
package com.ms.engage.ui;

public final class MessageRefreshRunnable implements Runnable {
    public final int mode;
    public final MessageListRecyclerView view;
    public final int position;

    public MessageRefreshRunnable(MessageListRecyclerView view, int position, int mode) {
        this.mode = mode;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                MessageListRecyclerView listView = this.view;
                // RecyclerView rejects change notifications while it is computing a layout. In
                // that case the refresh is skipped, not retried.
                if (!listView.recyclerView.isComputingLayout()) {
                    listView.notifyItemChanged(position);
                }
                return;
            }
            default: {
                MessageListRecyclerView listView = this.view;
                if (!listView.recyclerView.isComputingLayout()) {
                    listView.notifyItemChanged(position);
                }
                return;
            }
        }
    }
}
