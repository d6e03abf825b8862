package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Taps on a chat message, its text or its image; the message is the view's tag. Kind 0 is the
 * row, 1 the message text, 3 the image, 6 a text of two or more lines and 7 its row, 8 the row of
 * a one-line text and 9 the row of an image (rows are clickable while audio plays or messages may
 * be forwarded). While messages are being selected a tap adds or removes the message; otherwise
 * the screen's click handler opens it.
 */
public final class MessageViewClickListener implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final int kind;

    public MessageViewClickListener(MessageListRecyclerView adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof EngageMMessage && !adapter.currentMessageSelection.isEmpty()) {
            adapter.toggleMessageSelection((EngageMMessage) tag);
            return;
        }
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(view);
        }
    }
}
