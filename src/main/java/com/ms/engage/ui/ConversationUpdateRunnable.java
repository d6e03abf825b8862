package com.ms.engage.ui;

import ms.imfusion.model.MConversation;

/**
 * Posted by MessageListRecyclerView.setData: on the UI thread, the list takes the messages of the
 * conversation and redraws.
 */
public final class ConversationUpdateRunnable implements Runnable {

    public final MessageListRecyclerView adapter;
    public final MConversation conversation;
    public final int kind;

    public ConversationUpdateRunnable(MessageListRecyclerView adapter, MConversation conversation, int kind) {
        this.adapter = adapter;
        this.conversation = conversation;
        this.kind = kind;
    }

    @Override
    public void run() {
        adapter.setMessageData(conversation);
        adapter.notifyDataSetChanged();
    }
}
