package com.ms.engage.ui

import android.content.DialogInterface

/** The OK of an information dialog (kind 20: an MFA verification error): it only closes it. */
class SimpleDialogClickListener(val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
