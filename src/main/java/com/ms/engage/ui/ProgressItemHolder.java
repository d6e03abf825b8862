package com.ms.engage.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The user's own audio/video call notice in the chat list (view type 21 of
 * MessageListRecyclerView.bindTextItem): the row of a received notice (LeftAvcChatItemHolder)
 * drawn on the right, without the sender's photo and name.
 */
public class ProgressItemHolder extends LeftAvcChatItemHolder {

    public ProgressItemHolder(MessageListRecyclerView adapter, View itemView) {
        super(adapter, itemView);
        profileImage.setVisibility(View.GONE);
        senderNameText.setVisibility(View.GONE);
        ((LinearLayout) bubbleLayout.getParent()).setGravity(Gravity.END);
    }
}
