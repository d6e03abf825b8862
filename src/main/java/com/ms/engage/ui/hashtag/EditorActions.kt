package com.ms.engage.ui.hashtag

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/**
 * The keyboard's action key of a dialog field. Kind 2: it presses the dialog's button (its OK),
 * as a tap on it would.
 */
class EditorActionListener(private val button: View?, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP)) {
            if (kind == 2) button?.performClick()
            return true
        }
        return false
    }
}

/**
 * The keyboard's action key of a field in a dialog with several fields (kind 3: the flag reason):
 * the keyboard closes and the dialog stays for its own buttons.
 */
class DialogEditorActionHandler(private val dialog: Dialog, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(v?.windowToken, 0)
        return true
    }
}
