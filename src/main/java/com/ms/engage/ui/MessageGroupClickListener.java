package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Tap on a chat row while messages are being picked (to delete or forward); the message is the
 * row's tag. The message is added to or taken out of the picked messages. Kinds 0 and 1 are set
 * on the same row one after the other, so only kind 1 is ever reached; both do the same.
 */
public final class MessageGroupClickListener implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final int kind;

    public MessageGroupClickListener(MessageListRecyclerView adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof EngageMMessage) {
            adapter.toggleSelection((EngageMMessage) tag);
        }
    }
}
