/*
 * Dismiss callback that calls dismiss on the dialog again; both kind branches run the same call,
 * so kind does not change the result.
 */
package com.ms.engage.ui.schedule

import android.content.DialogInterface

class SortDialogDismissListener(private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
