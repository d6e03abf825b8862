package com.ms.engage.ui;

import android.view.View;

/**
 * Long press on a chat message: the screen's long-click handler gets the message's main layout
 * (the view it anchors its actions to) and the row's position.
 */
public final class MessageLongClickListener implements View.OnLongClickListener {

    public final MessageListRecyclerView adapter;
    public final View mainLayoutView;
    public final int position;

    public MessageLongClickListener(MessageListRecyclerView adapter, View mainLayoutView, int position) {
        this.adapter = adapter;
        this.mainLayoutView = mainLayoutView;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (adapter.longClickListener == null) {
            return false;
        }
        adapter.longClickListener.onMessageLongClick(mainLayoutView, position);
        return true;
    }
}
