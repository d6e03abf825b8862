package com.ms.engage.ui;

import android.view.View;

/**
 * A long press on a part of a MessageListAdapter row (text, bubble, picture, file; the kind names
 * the part): the message's context menu opens, built by the bubble registered for it.
 */
public final class LongClickListener implements View.OnLongClickListener {

    public final MessageListAdapter adapter;
    public final int kind;

    public LongClickListener(MessageListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        return v.showContextMenu();
    }
}
