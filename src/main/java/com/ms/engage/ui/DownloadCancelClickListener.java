/*
 * Click handler that finds the file cancel button inside the message row it was built with and
 * passes it to the adapter's cancel flow.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;

public final class DownloadCancelClickListener implements View.OnClickListener{
    public final View rootView;
    public final MessageListAdapter adapter;

    public DownloadCancelClickListener(MessageListAdapter adapter, View rootView){
        this.rootView = rootView;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; the cancel button is always looked up in rootView.
        View cancel_btn=rootView.findViewById(R.id.file_cancel_btn);
        adapter.handleDownloadCancelFlow(cancel_btn);
    }
}
