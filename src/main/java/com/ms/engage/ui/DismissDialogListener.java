package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

/**
 * The "no" button of a confirmation dialog (kind 4: NotesDetailsView's delete confirmation):
 * the dialog closes and nothing is done.
 */
public final class DismissDialogListener implements View.OnClickListener {

    public final Dialog dialog;
    public final int kind;

    public DismissDialogListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
