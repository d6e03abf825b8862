package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Taps on the previews of chat messages. Kinds 2 and 4 are GIF previews, which open the GIF; kinds
 * 0 and 3 are image previews and kind 1 the action area of a call message, which the screen's
 * click handler opens by the message in the view's tag. While messages are being selected a tap
 * adds or removes the message instead.
 */
public final class MessageClickListener2 implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final EngageMMessage message;
    public final int kind;

    public MessageClickListener2(MessageListRecyclerView adapter, EngageMMessage message, int kind) {
        this.adapter = adapter;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (!adapter.currentMessageSelection.isEmpty()) {
            adapter.toggleMessageSelection(message);
            return;
        }
        if (kind == 2 || kind == 4) {
            adapter.openGifImage(adapter.context, message, false);
            return;
        }
        if (adapter.clickListener != null) {
            if (view.getTag() == null) {
                view.setTag(message);
            }
            adapter.clickListener.onClick(view);
        }
    }
}
