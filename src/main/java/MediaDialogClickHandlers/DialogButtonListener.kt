package MediaDialogClickHandlers

import android.app.Dialog
import android.view.View

/** Cancel of the note title (kind 10) and RSVP (kind 11) dialogs closes the dialog. */
class DialogButtonListener(@JvmField val dialog: Dialog, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
