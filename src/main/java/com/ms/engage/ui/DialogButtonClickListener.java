package com.ms.engage.ui;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Button of a dialog BaseActivity shows. Kind 3, the OK button of the acknowledgment dialog,
 * closes it; the dialog's dismiss listener then runs the next prompt in line.
 */
public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final BaseActivity activity;
    public final Dialog dialog;

    public DialogButtonClickListener(int kind, BaseActivity activity, Dialog dialog) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 3:
            default:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }
}
