package com.ms.engage.ui;

/**
 * Held by MessageListRecyclerView as its adapterCallback; it keeps the adapter it was made for,
 * and nothing in the program calls into it.
 */
public final class AdapterCallback {

    public final MessageListRecyclerView adapter;

    public AdapterCallback(MessageListRecyclerView adapter) {
        this.adapter = adapter;
    }
}
