package listeners

import android.app.Dialog
import android.view.View

/** Kind 7: the Cancel button of a dialog closes it. */
class DialogActionClickListener(@JvmField val dialog: Dialog, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
