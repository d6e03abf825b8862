package reviewactions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Kind 0: the review flag comment shows the soft keyboard while focused and hides it after. */
class KeyboardFocusListener(@JvmField val target: View, @JvmField val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val imm = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (hasFocus) imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
        else imm.hideSoftInputFromWindow(target.windowToken, 0)
    }
}
