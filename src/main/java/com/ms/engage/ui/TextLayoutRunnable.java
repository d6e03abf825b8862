package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Posted while a chat message's text view has no layout yet. Kind 1: once laid out, the text and
 * row click listeners are bound, which depends on the text's line count.
 */
public final class TextLayoutRunnable implements Runnable {

    public final MessageListRecyclerView adapter;
    public final int position;
    public final TextView textView;
    public final View anchor;
    public final View row;
    public final int kind;

    public TextLayoutRunnable(MessageListRecyclerView adapter, int position, TextView textView, View anchor, View row, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
        this.anchor = anchor;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A recycled view now showing another row is left to that row's own binding; the tag
        // holds the position it was posted for.
        Object tag = textView.getTag();
        if (kind != 1 || !(tag instanceof Integer) || (Integer) tag != position || position >= adapter.getItemCount()) {
            return;
        }
        // A view that still has no layout (detached) posts itself again through the same path.
        adapter.bindTextClickListeners(textView, row, position);
    }
}
