/*
 * Runnable that decides, for one message row, which of two views respond to clicks, based on how
 * many lines the message text has been laid out to. Mode 0 works on a MessageListAdapter and any
 * other mode on a MessageListRecyclerView. The position is the row's index in that owner's
 * messageList.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.Cache.EngageMMessage;

public final class MessageListItemHolder implements Runnable {
    public final Object owner;
    public final TextView firstView;
    public final View secondView;
    public final int mode;
    public final int position;
    public final TextView textView;

    public MessageListItemHolder(Object owner, int i, TextView mTViewBody, TextView messgeTextView, View lyt, int mode2) {
        this.mode = mode2;
        this.position = i;
        this.textView = mTViewBody;
        this.firstView = messgeTextView;
        this.secondView = lyt;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MessageListAdapter adapter = (MessageListAdapter) owner;
                int i = position;
                // Row 0 measures the adapter's lastTextView rather than the view passed in.
                TextView mTViewBody = i == 0 ? adapter.lastTextView : textView;
                // An index at or past the end of the list leaves every listener unchanged.
                if (adapter.messageList.size() > 0 && adapter.messageList.size() > i) {
                    EngageMMessage message = (EngageMMessage) adapter.messageList.get(i);
                    // A text that has not been laid out yet counts as short, as does a single
                    // line. In that case the first view loses its listener, and the second view
                    // gets one only in deleted mode.
                    if (mTViewBody.getLayout() == null || mTViewBody.getLayout().getLineCount() < 2) {
                        firstView.setOnClickListener(null);
                        if (adapter.deletedMode) {
                            secondView.setOnClickListener(new MessageActionClickListener(this, message, 2));
                            return;
                        } else {
                            secondView.setOnClickListener(null);
                            return;
                        }
                    }
                    // Two or more lines give both views a MessageActionClickListener, with kinds 0
                    // and 1.
                    firstView.setOnClickListener(new MessageActionClickListener(this, message, 0));
                    secondView.setOnClickListener(new MessageActionClickListener(this, message, 1));
                }
                return;
            default:
                MessageListRecyclerView recyclerView = (MessageListRecyclerView) owner;
                int i2 = position;
                TextView textView = i2 == 0 ? recyclerView.headerText : this.textView;
                if (recyclerView.messageList.size() > 0 && recyclerView.messageList.size() > i2) {
                    EngageMMessage message2 = (EngageMMessage) recyclerView.messageList.get(i2);
                    // For short text, the second view stays clickable only while audio is playing
                    // or forwarding is allowed.
                    if (textView.getLayout() == null || textView.getLayout().getLineCount() < 2) {
                        firstView.setOnClickListener(null);
                        if (recyclerView.audioPlaying || recyclerView.canForward) {
                            secondView.setTag(message2);
                            secondView.setOnClickListener(new RecyclerClickListener(this, 2));
                            return;
                        }
                        secondView.setOnClickListener(null);
                        return;
                    }
                    // Each view carries the message as its tag, because RecyclerClickListener is
                    // built with only this holder and a kind.
                    firstView.setTag(message2);
                    firstView.setOnClickListener(new RecyclerClickListener(this, 0));
                    secondView.setTag(message2);
                    secondView.setOnClickListener(new RecyclerClickListener(this, 1));
                }
                return;
        }
    }
}
