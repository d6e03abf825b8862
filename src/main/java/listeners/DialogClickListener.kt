package listeners

import android.content.DialogInterface

/** Kind 7: the OK button of a message dialog closes the captured dialog. */
class DialogClickListener(@JvmField val dialog: DialogInterface, @JvmField val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface?, which: Int) {
        dialog.dismiss()
    }
}
