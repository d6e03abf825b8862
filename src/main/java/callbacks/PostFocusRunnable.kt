package callbacks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Posted to a field of the tracker form's link (kind 3) or phone (kind 4) dialog: once the dialog
 * is laid out, the field takes the focus and the soft keyboard opens on it.
 */
class PostFocusRunnable(@JvmField val view: View, @JvmField val kind: Int) : Runnable {
    override fun run() {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
