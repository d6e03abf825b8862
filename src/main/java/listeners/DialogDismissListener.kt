package listeners

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager

/**
 * Dismiss listener shared by the sort, option and chooser dialogs (kind names the dialog): when
 * the dialog goes, the soft keyboard it may have opened goes with it.
 */
class DialogDismissListener(@JvmField val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        val window = (dialog as? Dialog)?.window ?: return
        val view = window.currentFocus ?: window.decorView
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
