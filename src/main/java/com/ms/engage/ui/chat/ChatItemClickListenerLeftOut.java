package com.ms.engage.ui.chat;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

import dialogs.AlertDialogHolder;

/*
 * Holds ChatItemClickListener's library kind (every kind but 0): appcompat's own alert-list tap,
 * merged into the app's listener class and run by the library itself, not by the app (the app
 * makes only kind 0). It names AlertController.AlertParams, which is not public outside
 * androidx.appcompat.app, so it cannot compile here: this file is left out of the build
 * (tools/left-out.txt).
 */
final class ChatItemClickListenerLeftOut {
    private ChatItemClickListenerLeftOut() {
    }

    // ChatItemClickListener.onItemClick, the default kind (owner AlertController.AlertParams,
    // payload AlertDialogHolder)
    static void runLibraryKind(Object owner, Object payload, int which) {
                AlertController.AlertParams params = (AlertController.AlertParams) owner;
                DialogInterface.OnClickListener onClickListener = params.mOnClickListener;
                AlertDialogHolder holder = (AlertDialogHolder) payload;
                // The caller's listener runs before any dismiss, receiving the tapped position as
                // which.
                onClickListener.onClick(holder.dialog, which);
                // Plain lists close on selection; single-choice lists stay open
                if(!params.mIsSingleChoice) {
                    holder.dialog.dismiss();
                }
                return;
    }
}
