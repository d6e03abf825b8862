package alertactions

import android.content.DialogInterface

/** A dialog button that only closes its dialog; kind tells the dialogs apart. */
class ButtonClickListener(@JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
