/*
 * Cancels a message's file transfer by passing the row's file_cancel_btn view to the adapter's
 * cancel flow.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;

public final class UploadCancelListener implements View.OnClickListener {
    public final View view;
    public final MessageListAdapter adapter;

    public UploadCancelListener(MessageListAdapter adapter, View view) {
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The cancel button is looked up in the stored row view, so the same view is passed
        // whichever view was clicked.
        View view2 = this.view.findViewById(R.id.file_cancel_btn);
        adapter.handleDownloadCancelFlow(view2);
    }
}
