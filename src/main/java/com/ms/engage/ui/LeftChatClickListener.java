/*
 * Acknowledges an incoming chat message when its row is tapped. The message comes from the tapped
 * view's tag, which must hold an EngageMMessage. Nothing happens without a network, or when
 * haveIAcked is already set.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.utils.Utility;

public final class LeftChatClickListener implements View.OnClickListener {
    public final MessageListRecyclerView.LeftChatItemHolder holder;
    public final MessageListRecyclerView listView;

    public LeftChatClickListener(MessageListRecyclerView listView, MessageListRecyclerView.LeftChatItemHolder holder) {
        this.holder = holder;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        EngageMMessage message = (EngageMMessage) v.getTag();
        MessageListRecyclerView listView = this.listView;
        if (Utility.isNetworkAvailable(listView.context)) {
            if(!message.haveIAcked) {
                MessageListRecyclerView.LeftChatItemHolder holder = this.holder;
                // The row shows a pending state (ack hidden, text dimmed, progress visible) until
                // the acknowledgement answers; when offline nothing changes.
                holder.markAsReadLayout.setVisibility(View.GONE);
                holder.messageText.setAlpha(0.5f);
                holder.ackProgressBar.setVisibility(View.VISIBLE);
                // The keyboard is hidden before the message is handed to the list view's
                // sendAckRequest.
                Utility.hideKeyboard(listView.activity);
                listView.sendAckRequest(message);
            }
        }
    }
}
