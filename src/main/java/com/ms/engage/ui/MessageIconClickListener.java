package com.ms.engage.ui;

import android.view.View;

/**
 * Taps on a chat attachment's views; the message is the view's tag. Kind 0 runs the download
 * flow (which opens a file already on the device), 1 cancels the upload and 2 the download.
 */
public final class MessageIconClickListener implements View.OnClickListener {

    public final MessageListRecyclerView adapter;
    public final int kind;

    public MessageIconClickListener(MessageListRecyclerView adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                adapter.handleDownloadFlow(view);
                break;
            case 1:
                adapter.handleUploadCancelFlow(view);
                break;
            default:
                adapter.handleDownloadCancelFlow(view);
                break;
        }
    }
}
