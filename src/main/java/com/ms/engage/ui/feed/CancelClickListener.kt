package com.ms.engage.ui.feed

import android.content.DialogInterface

/**
 * The cancel button of a dialog: it closes the dialog and changes nothing. source tells which
 * screen's dialog it belongs to.
 */
class CancelClickListener(val source: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
