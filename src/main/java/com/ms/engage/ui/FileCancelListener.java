/*
 * Forwards a tap to the adapter's upload-cancel flow. It passes the cancel button found under
 * rootView rather than the view that was tapped.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;

public final class FileCancelListener implements View.OnClickListener {
    public final View rootView;
    public final MessageListAdapter adapter;

    public FileCancelListener(MessageListAdapter adapter, View rootView) {
        this.rootView = rootView;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        View cancelButton = rootView.findViewById(R.id.file_cancel_btn);
        adapter.handleUploadCancelFlow(cancelButton);
    }
}
