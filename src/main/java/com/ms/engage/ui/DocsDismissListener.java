package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Kind 0: the document's bottom sheet menu closed; no document stays selected.
 */
public final class DocsDismissListener implements DialogInterface.OnDismissListener {
    public final DocsBaseActivity activity;
    public final int kind;

    public DocsDismissListener(DocsBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.selectedPosition = -1;
    }
}
