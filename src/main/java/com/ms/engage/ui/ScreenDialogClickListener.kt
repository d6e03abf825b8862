package com.ms.engage.ui

import android.content.DialogInterface
import android.view.View

/**
 * The OK of a message shown over a screen. Kind 8 (PasscodeScreen): the message is closed and the
 * keypad, hidden while it showed, comes back.
 */
class ScreenDialogClickListener(val screen: Any, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 8) {
            (screen as PasscodeScreen).binding.keyboardLyt.visibility = View.VISIBLE
        }
    }
}
