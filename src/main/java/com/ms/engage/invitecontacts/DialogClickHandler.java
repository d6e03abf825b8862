package com.ms.engage.invitecontacts;

import android.app.Dialog;

/**
 * The cancel button of a dialog (kind 3: flag a feed, kind 4: flag a comment): closes the dialog,
 * as {@link DialogDismissListener} does.
 */
public class DialogClickHandler extends DialogDismissListener {

    public DialogClickHandler(Dialog dialog, int kind) {
        super(dialog, kind);
    }
}
