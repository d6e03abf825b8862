package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

/**
 * The remove button (kind 1) of MAComposeScreen's special message preview: the special mode is
 * turned off and the preview closes.
 */
public final class SpecialMessageDialogListener implements View.OnClickListener {
    public final int kind;
    public final MAComposeScreen screen;
    public final Dialog dialog;

    public SpecialMessageDialogListener(int kind, MAComposeScreen screen, Dialog dialog) {
        this.kind = kind;
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            screen.onSpecialMenuItemRemoved();
        }
        dialog.dismiss();
    }
}
