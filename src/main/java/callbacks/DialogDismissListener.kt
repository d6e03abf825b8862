package callbacks

import android.content.DialogInterface
import android.view.View

/** Cancel of the tracker form's link and phone dialogs (kinds 2 and 3) closes the dialog. */
class DialogDismissListener(@JvmField val dialog: DialogInterface, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
