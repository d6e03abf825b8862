package com.ms.engage.ui;

import android.view.ViewGroup;

/**
 * The hint on the first message row of a chat that its rows can be swiped: kind 0 slides the row
 * a fifth of its width to the left, kind 1 (posted three seconds later) slides it back.
 */
public final class MessageHintRunnable implements Runnable {

    public final MessageListRecyclerView adapter;
    public final ViewGroup row;
    public final int kind;

    public MessageHintRunnable(MessageListRecyclerView adapter, ViewGroup row, int kind) {
        this.adapter = adapter;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public final void run() {
        float target = kind == 0 ? -row.getWidth() / 5f : 0f;
        row.animate().translationX(target).setDuration(500L).start();
    }
}
