package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * OK of MAComposeScreen's message dialog about a failed request (result: the request's type;
 * kind 1): the dialog closes and the message list is drawn again as it now stands.
 */
public final class MessageDialogClickListener implements DialogInterface.OnClickListener {
    public final MAComposeScreen screen;
    public final int result;
    public final int kind;

    public MessageDialogClickListener(MAComposeScreen screen, int result, int kind) {
        this.screen = screen;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 1) {
            screen.reloadMessages();
        }
    }
}
