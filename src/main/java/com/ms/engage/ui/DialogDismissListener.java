package com.ms.engage.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Kind 0, with a dialog (FeedDetailsView's confirm dialog): its No button closes it. Kinds 3 and
 * 4 (TouchIDFragment's touch-id dialogs) are their dismiss listeners: the dialog keeps no state,
 * and the preference screen reads the stored touch-id setting again when it resumes.
 */
public final class DialogDismissListener implements View.OnClickListener, DialogInterface.OnDismissListener {

    public final Dialog dialog;
    public final int kind;

    public DialogDismissListener(int kind) {
        this(null, kind);
    }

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

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
