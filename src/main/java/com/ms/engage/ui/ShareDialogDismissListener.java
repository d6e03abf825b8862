package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * ShareScreen's share dialog closing: the send button follows the audience now chosen.
 */
public final class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

    public final ShareScreen screen;
    public final int kind;

    public ShareDialogDismissListener(ShareScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        screen.updateActionButtonState();
    }
}
