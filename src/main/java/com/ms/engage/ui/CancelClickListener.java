package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.handler.TransactionQManager;

/**
 * The cancel button of a dialog of FeedDetailsView or MAComposeScreen closes it. With
 * MessageListAdapter and a file row, it cancels the upload of the message the button is tagged
 * with and hides the button.
 */
public final class CancelClickListener implements View.OnClickListener {

    public final Object owner;
    public final Object target;

    public CancelClickListener(Dialog dialog, int kind) {
        this.owner = dialog;
        this.target = kind;
    }

    public CancelClickListener(MessageListAdapter adapter, View attachmentLayout) {
        this.owner = adapter;
        this.target = attachmentLayout;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof Dialog) {
            ((Dialog) owner).dismiss();
            return;
        }
        if (v.getTag() instanceof EngageMMessage) {
            TransactionQManager.getInstance().removeMessage((EngageMMessage) v.getTag());
            v.setVisibility(View.INVISIBLE);
        }
    }
}
