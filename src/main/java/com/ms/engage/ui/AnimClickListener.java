package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * The replay button of a message sent with an effect (MessageListRecyclerView, kinds 0 and 2):
 * the chat screen plays the message's effect again over its row.
 */
public final class AnimClickListener implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final EngageMMessage message;
    public final int position;
    public final int kind;

    public AnimClickListener(MessageListRecyclerView adapter, EngageMMessage message, int position, int kind) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionHandler != null && message.anim != null && !message.anim.isEmpty()) {
            adapter.actionHandler.playEffectAnimation(message.anim, position);
        }
    }
}
