package handlers

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Kinds 3 and 4: a flag comment field shows the keyboard while focused and hides it after. */
class EditTextFocusListener(@JvmField val view: View, @JvmField val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (hasFocus) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        else imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
