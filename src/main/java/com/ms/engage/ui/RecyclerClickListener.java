package com.ms.engage.ui;

import android.view.View;

/**
 * Taps on a chat message text (kind 0) or its row (1, and 2 for the row of a one-line text while
 * audio plays or messages may be forwarded) once its line count is known; the message is the
 * view's tag. While messages are being selected a tap adds or removes the message; otherwise the
 * screen's click handler opens it.
 */
public final class RecyclerClickListener implements View.OnClickListener {

    public final MessageListItemHolder holder;
    public final int kind;

    public RecyclerClickListener(MessageListItemHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        new MessageViewClickListener((MessageListRecyclerView) holder.owner, kind == 0 ? 6 : kind == 1 ? 7 : 8).onClick(view);
    }
}
