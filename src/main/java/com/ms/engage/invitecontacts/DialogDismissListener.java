package com.ms.engage.invitecontacts;

import android.app.Dialog;
import android.view.View;

/**
 * The negative button of a dialog (kind 1: rename, kind 2: sign out "no"): closes the dialog.
 */
public class DialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;
    private final int kind;

    public DialogDismissListener(Dialog dialog, int kind) {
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
