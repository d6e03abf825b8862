package dialogs

import android.content.DialogInterface

/** The dialog a list of an alert belongs to: taps on the list are reported with it and close it. */
class AlertDialogHolder(@JvmField val dialog: DialogInterface)
