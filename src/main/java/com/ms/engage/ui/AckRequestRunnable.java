/*
 * Runs once the code field has stayed unchanged for the delay. It hides the keyboard, shows the
 * row's progress bar and sends the acknowledgement request, unless the adapter's map already holds
 * the message id. In every case it dismisses the dialog.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

public final class AckRequestRunnable implements Runnable {
    public final String ackValue;
    public final AckCodeTextWatcher parentWatcher;

    public AckRequestRunnable(AckCodeTextWatcher parentWatcher, String ackValue) {
        this.ackValue = ackValue;
        this.parentWatcher = parentWatcher;
    }

    @Override
    public final void run() {
        Utility.hideKeyboard(parentWatcher.adapter.activity);
        parentWatcher.anchorView.findViewById(R.id.ack_progress_bar).setVisibility(View.VISIBLE);

        // The id goes into the map before the request is sent. Any later run for the same message
        // therefore skips the request and only closes the dialog.
        if (!parentWatcher.adapter.ackRequestedMap.containsKey(parentWatcher.message.id)) {
            parentWatcher.adapter.ackRequestedMap.put(parentWatcher.message.id, parentWatcher.message.id);
            RequestUtility.sendGetAckMsgRequest(parentWatcher.adapter.chat.id, parentWatcher.message, ackValue, parentWatcher.adapter.cacheListener);
        }
        parentWatcher.dialog.dismiss();
    }
}
