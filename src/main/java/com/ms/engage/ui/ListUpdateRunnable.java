/*
 * Replaces a message RecyclerView adapter's backing list with new data and notifies the adapter.
 * Type 0 handles an ImportantMessageRecyclerAdapter fed an ArrayList of messages; any other type
 * handles a MessageListRecyclerView fed an MConversation, and the data must match the type.
 */
package com.ms.engage.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.EngageMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import ms.imfusion.model.MConversation;

public final class ListUpdateRunnable implements Runnable
{
    public final Serializable data;
    public final RecyclerView.Adapter adapter;
    public final int type;
    public ListUpdateRunnable(final RecyclerView.Adapter messageListToUIConversionAdapter3, Serializable message, int type)
    {
        this.type = type;
        this.data = message;
        this.adapter = messageListToUIConversionAdapter3;
    }

    @Override
    public final void run()
    {
        switch (this.type)
        {
            default:
                MessageListRecyclerView messageListToUIConversionAdapter420 = (MessageListRecyclerView) this.adapter;
                // RecyclerView throws IllegalStateException when notified while it computes a
                // layout, so in that case the update is dropped, not retried.
                if (!messageListToUIConversionAdapter420.recyclerView.isComputingLayout())
                {
                    if (messageListToUIConversionAdapter420.messageList == null) {
                        messageListToUIConversionAdapter420.messageList = new Vector<>();
                    }
                    MConversation mConversation = (MConversation) this.data;
                    // A null conversation or null convers leaves the old list in place, but the
                    // adapter is still notified.
                    if((mConversation != null) && (mConversation.convers != null))
                    {
                        messageListToUIConversionAdapter420.messageList.clear();
                        messageListToUIConversionAdapter420.messageList.addAll(mConversation.convers);
                    }
                    messageListToUIConversionAdapter420.notifyDataSetChanged();
                }
                return;
            case 0:
                ImportantMessageRecyclerAdapter runnable = (ImportantMessageRecyclerAdapter) this.adapter;
                if (!runnable.recyclerView.isComputingLayout())
                {
                    if (runnable.messageList == null) {
                        runnable.messageList = new ArrayList<>();
                    }
                    runnable.messageList.clear();
                    // Here data must be an ArrayList of EngageMMessage, since the cast is
                    // unchecked, and a null list makes addAll throw.
                    runnable.messageList.addAll((ArrayList<EngageMMessage>) this.data);
                    runnable.notifyDataSetChanged();
                }
        }
    }
}
