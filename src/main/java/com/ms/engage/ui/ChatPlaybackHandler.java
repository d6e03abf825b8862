package com.ms.engage.ui;

/**
 * Held by MessageListRecyclerView as its clickHandler; it keeps the adapter it was made for, and
 * nothing in the program calls into it.
 */
public final class ChatPlaybackHandler {

    public final MessageListRecyclerView adapter;

    public ChatPlaybackHandler(MessageListRecyclerView adapter) {
        this.adapter = adapter;
    }
}
