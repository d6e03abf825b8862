package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Reaction icons under a chat message (servers before 16.2): kind 5 is the total and opens every
 * reaction, kinds 6 to 11 open the members who gave one reaction (like, super like, haha, yay,
 * wow, sad).
 */
public final class MessageClickListener implements View.OnClickListener {

    private static final String[] REACTION_TYPES = {"All", "Like", "Superlike", "Haha", "Yay", "Wow", "Sad"};

    public final MessageListRecyclerView adapter;
    public final EngageMMessage message;
    public final int kind;

    public MessageClickListener(MessageListRecyclerView adapter, EngageMMessage message, int kind) {
        this.adapter = adapter;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        int index = kind - 5;
        if (index < 0 || index >= REACTION_TYPES.length) {
            return;
        }
        adapter.openLikeMembersList(REACTION_TYPES[index], message.id);
    }
}
