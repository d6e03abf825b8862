package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Taps on parts of chat rows; the message is the view's tag. Kinds 4 and 5 are the bubble and
 * the text of an integration message, which open its page. Kind 2 is the separator of a
 * reply or forward and kind 10 a system row. While messages are being selected a tap adds or
 * removes the message; otherwise kinds 2 and 10 go to the screen's click handler.
 */
public final class ReplyClickListener implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final int kind;

    public ReplyClickListener(MessageListRecyclerView adapter, int kind) {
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
        if ((kind == 4 || kind == 5) && tag instanceof EngageMMessage) {
            EngageMMessage message = (EngageMMessage) tag;
            if (message.integrationMessage != null && message.integrationMessage.integrationUrl != null
                    && !message.integrationMessage.integrationUrl.isEmpty()) {
                adapter.redirectToWeb(message);
            }
            return;
        }
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(view);
        }
    }
}
