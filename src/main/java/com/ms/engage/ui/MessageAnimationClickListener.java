package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * The effect icon of a chat message sent with an effect (balloons, confetti): a tap plays the
 * effect again over the chat, for the message's row (kind 1).
 */
public final class MessageAnimationClickListener implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final EngageMMessage message;
    public final int position;
    public final int kind;

    public MessageAnimationClickListener(MessageListRecyclerView adapter, EngageMMessage message, int position, int kind) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.actionHandler == null || message.anim == null || message.anim.isEmpty()) {
            return;
        }
        // A replay asked for by a tap is always shown.
        if (adapter.context instanceof MAComposeScreen) {
            ((MAComposeScreen) adapter.context).isAnimationVisible = true;
        }
        adapter.actionHandler.playEffectAnimation(message.anim, position);
    }
}
