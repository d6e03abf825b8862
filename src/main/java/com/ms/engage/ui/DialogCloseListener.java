package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

/**
 * The cancel button of a dialog (ShareScreen's visibility dialog, kind 4; BlogSettingFragment's
 * publish dialog, kind 0): the dialog closes and what was chosen in it is dropped.
 */
public final class DialogCloseListener implements View.OnClickListener {

    public final Dialog dialog;
    public final int kind;

    public DialogCloseListener(Dialog dialog, int kind) {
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
