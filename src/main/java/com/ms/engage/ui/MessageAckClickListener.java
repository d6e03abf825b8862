/*
 * Handles a tap on a message's acknowledge control in the message list. When the network is up and
 * the message is not yet acknowledged, it hides the layout, fades the container, disables the
 * control, shows the progress bar, hides the keyboard and asks the list view to send the ack
 * request. Mode 0 casts the container to CardView and any other mode casts it to LinearLayout; the
 * steps are otherwise the same.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.utils.Utility;

public final class MessageAckClickListener implements View.OnClickListener {
    public final MessageListRecyclerView recyclerView;
    public final ViewGroup container;
    public final ProgressBar progressBar;
    public final int mode;
    public final LinearLayout layout;

    public MessageAckClickListener(MessageListRecyclerView recyclerView, LinearLayout layout, ViewGroup container, ProgressBar progressBar, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.container = container;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // The clicked view must carry its EngageMMessage as the tag. Another type fails
                // the cast, and a null tag throws when haveIAcked is read.
                EngageMMessage engageMMessage = (EngageMMessage) v.getTag();
                if (Utility.isNetworkAvailable(recyclerView.context)) {
                    if (!engageMMessage.haveIAcked) {
                        layout.setVisibility(View.GONE);
                        ((CardView) container).setAlpha(0.5f);
                        // Disabling the control stops further taps from reaching this listener.
                        v.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        Utility.hideKeyboard(recyclerView.activity);
                        recyclerView.sendAckRequest(engageMMessage);
                    }
                }
                break;
            default:
                EngageMMessage engageMMessage2 = (EngageMMessage) v.getTag();
                if (Utility.isNetworkAvailable(recyclerView.context)) {
                    if (!engageMMessage2.haveIAcked) {
                        layout.setVisibility(View.GONE);
                        ((LinearLayout) container).setAlpha(0.5f);
                        v.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        Utility.hideKeyboard(recyclerView.activity);
                        recyclerView.sendAckRequest(engageMMessage2);
                    }
                }
                break;
        }
    }
}
