/*
 * Background thread that deletes one message of the preview activity's conversation from the
 * message database. Action 1 also resets the conversation's lastMessage to the element
 * UiHelper.getFromEndIndex returns for offset 1 of the conversation's message list. Other actions
 * only delete.
 */
package com.ms.engage.ui;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAConversationCache;

import ms.imfusion.model.MMessage;

public final class MessageCleanupThread extends Thread {

    public final int action;
    public final EngageMMessage message;
    public final AttachmentPreviewActivity activity;

    public MessageCleanupThread(AttachmentPreviewActivity activity, EngageMMessage message, int action) {
        super();
        this.action = action;
        this.message = message;
        this.activity = activity;
    }

    /**
     * Must be started with start(); calling run() directly does the database work on the caller's
     * thread.
     */
    @Override
    public void run() {
        switch (this.action) {
            case 0:
                MAConversationCache.getInstance().cleanMessageFromDB(activity.conversation.id, message.id);
                break;
            case 1:
                MAConversationCache.getInstance().cleanMessageFromDB(activity.conversation.id, message.id);
                // An empty list has no message to take, so lastMessage keeps its old value.
                if (!activity.conversation.convers.isEmpty())
                    activity.conversation.lastMessage = (MMessage) UiHelper.getFromEndIndex(activity.conversation.convers, 1);
                break;
            default:
                MAConversationCache.getInstance().cleanMessageFromDB(activity.conversation.id, message.id);
                break;
        }
    }
}
