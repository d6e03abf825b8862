package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * A tap on a received message that asks to be acknowledged (MessageListRecyclerView: kind 0 a
 * self-destructing message, 1 and 5 a read receipt): the read is acknowledged to the server
 * while the bubble shows its progress dots. Nothing happens once it was acknowledged.
 */
public final class AckBubbleClickListener implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final EngageMMessage message;
    public final MessageListRecyclerView.AckChatItemHolder holder;
    public final int kind;

    public AckBubbleClickListener(MessageListRecyclerView adapter, EngageMMessage message,
                                  MessageListRecyclerView.AckChatItemHolder holder, int kind) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Status 2 and 3 are the acknowledged ones.
        if (message.ackStatus == 2 || message.ackStatus == 3) {
            return;
        }
        holder.ackProgressBar.setVisibility(View.VISIBLE);
        adapter.sendAckRequest(message);
    }
}
