package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

/**
 * A tap on the body of a MessageListAdapter file row (its inner layout, tagged with the message):
 * as InnerLayoutClickListener, selection in delete mode, else the file is fetched or opened.
 */
public final class FileInnerLayoutClickListener implements View.OnClickListener {

    public final MessageListAdapter adapter;
    public final EngageMMessage message;
    public final View attachmentLayout;

    public FileInnerLayoutClickListener(MessageListAdapter adapter, EngageMMessage message, View attachmentLayout) {
        this.adapter = adapter;
        this.message = message;
        this.attachmentLayout = attachmentLayout;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
            view.setTag(message);
        }
        new InnerLayoutClickListener(adapter, attachmentLayout).onClick(view);
    }
}
