package com.ms.engage.ui.learns

import android.content.DialogInterface

/** The negative button of the course dialogs (kind 0 the certificate, 1 the course screen): it only closes the dialog. */
class DismissDialogClickListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
