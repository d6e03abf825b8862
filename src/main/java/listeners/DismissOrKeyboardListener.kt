package listeners

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Kind 0: a click that dismisses the captured dialog. Kind 1: focus changes of the captured
 * comment field; the soft keyboard shows while it has focus and hides when it loses it.
 */
class DismissOrKeyboardListener(@JvmField val target: Any, @JvmField val kind: Int) :
    View.OnClickListener, View.OnFocusChangeListener {

    override fun onClick(v: View?) {
        (target as DialogInterface).dismiss()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val view = target as View
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (hasFocus) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        else imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
