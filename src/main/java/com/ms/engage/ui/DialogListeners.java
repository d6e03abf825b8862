package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.utils.Utility;

/**
 * Listeners of MAComposeScreen's dialogs.
 */
public final class DialogListeners {

    private DialogListeners() {
    }

    /**
     * Kind 1 (the delete confirmation and the message-setting confirmation): once the dialog is
     * gone, the keyboard its field opened goes too.
     */
    public static final class DialogDismissListener implements DialogInterface.OnDismissListener {

        public final int kind;

        public DialogDismissListener(int kind) {
            this.kind = kind;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            BaseActivity activity = BaseActivity.getBaseInstance().get();
            if (activity != null) {
                Utility.hideKeyboard(activity);
            }
        }
    }
}
