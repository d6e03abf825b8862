/*
 * Watches the two-character acknowledgement code typed into a dialog. Each edit cancels the
 * request still waiting. When the trimmed text is exactly two characters and the network is
 * available, it posts a new AckRequestRunnable on the field. That runnable reads this watcher's
 * public fields to reach the adapter, the message and the dialog.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.utils.Utility;

public final class AckCodeTextWatcher implements TextWatcher {
    public final MessageListAdapter adapter;
    public final EditText editText;
    public final View anchorView;
    public final EngageMMessage message;
    public final Dialog dialog;
    /**
     * The runnable posted on the edit text and not yet run, or null when none is waiting.
     */
    private Runnable pendingAckRequest;

    public AckCodeTextWatcher(MessageListAdapter adapter, EditText editText, View anchorView, EngageMMessage message, Dialog dialog) {
        this.editText = editText;
        this.anchorView = anchorView;
        this.message = message;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Cancelling comes first. So if "12" is edited to "13" within the delay, only "13" is
        // sent.
        if (pendingAckRequest != null) {
            editText.removeCallbacks(pendingAckRequest);
            pendingAckRequest = null;
        }
        // Any other length, or any text while offline, leaves nothing posted, because the waiting
        // request was already cleared above.
        if (editable.toString().trim().length() == 2 && Utility.isNetworkAvailable(adapter.context)) {
            try {
                String value = editable.toString().trim();
                // A 400 ms delay before sending; any later edit cancels the pending runnable, and
                // the runnable's map check stops repeat sends.
                pendingAckRequest = new AckRequestRunnable(this, value);
                editText.postDelayed(pendingAckRequest, 400);
            } catch (Exception e) {
            }
        }
    }
}
