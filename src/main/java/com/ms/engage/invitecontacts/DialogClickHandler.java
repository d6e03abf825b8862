package com.ms.engage.invitecontacts;

import android.app.Dialog;
import android.view.View;

/**
 * The cancel button of a dialog (kind 3: flag a feed, kind 4: flag a comment): closes the dialog.
 */
public class DialogClickHandler implements View.OnClickListener {

    private final Dialog dialog;
    private final int kind;

    public DialogClickHandler(Dialog dialog, int kind) {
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
