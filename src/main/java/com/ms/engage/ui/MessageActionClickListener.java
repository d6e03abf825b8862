/*
 * Handles taps on a message's action view in one of two ways. With a recycler adapter, the tap is
 * handed to MessageClickListener2 with kind 1. With a list holder, the owning MessageListAdapter
 * either toggles the message's selection and refreshes (in deleted mode) or opens the message
 * viewer.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.utils.Utility;

public final class MessageActionClickListener implements View.OnClickListener {

    /**
     * Used only on the holder path: 0 and 1 open or toggle, and any other value only toggles.
     */
    public final int actionType;
    public final EngageMMessage message;
    /**
     * Its owner is cast to MessageListAdapter on every tap.
     */
    public final MessageListItemHolder holder;
    /** Set instead of holder for the action view of a MessageListRecyclerView text row. */
    public final MessageListRecyclerView recyclerAdapter;

    public MessageActionClickListener(MessageListItemHolder holder, EngageMMessage message, int actionType) {
        this.actionType = actionType;
        this.message = message;
        this.holder = holder;
        this.recyclerAdapter = null;
    }

    /**
     * The action view of a MessageListRecyclerView text row: while messages are being selected a
     * tap adds or removes the message, otherwise the screen's click handler opens it.
     */
    public MessageActionClickListener(int actionType, MessageListRecyclerView recyclerAdapter, EngageMMessage message) {
        this.actionType = actionType;
        this.message = message;
        this.holder = null;
        this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    public final void onClick(View v) {
        // The adapter path ignores actionType.
        if (recyclerAdapter != null) {
            new MessageClickListener2(recyclerAdapter, message, 1).onClick(v);
            return;
        }
        switch (actionType) {
            case 0:
                // In deleted mode a tap only changes the selection; notifyDataSetChanged redraws
                // every row so the selection marks update.
                if (((MessageListAdapter) holder.owner).deletedMode) {
                    MessageListAdapter.toggleMessageSelection((MessageListAdapter) holder.owner, message);
                    ((MessageListAdapter) holder.owner).notifyDataSetChanged();
                } else {
                    // Opens the viewer with the decoded message text and its file name, which
                    // needs mfile to be non-null.
                    MessageListAdapter.openMessageViewer((MessageListAdapter) holder.owner, Utility.decodeTags(message.toString()), message.mfile.name);
                }
                break;
            case 1:
                if (((MessageListAdapter) holder.owner).deletedMode) {
                    MessageListAdapter.toggleMessageSelection((MessageListAdapter) holder.owner, message);
                    ((MessageListAdapter) holder.owner).notifyDataSetChanged();
                } else {
                    MessageListAdapter.openMessageViewer((MessageListAdapter) holder.owner, Utility.decodeTags(message.toString()), message.mfile.name);
                }
                break;
            default:
                // Outside deleted mode other action types do nothing.
                if (((MessageListAdapter) holder.owner).deletedMode) {
                    MessageListAdapter.toggleMessageSelection((MessageListAdapter) holder.owner, message);
                    ((MessageListAdapter) holder.owner).notifyDataSetChanged();
                }
                break;
        }
    }
}
