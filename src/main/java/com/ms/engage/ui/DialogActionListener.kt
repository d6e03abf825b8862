package com.ms.engage.ui

import android.app.Dialog
import android.view.View
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility

/**
 * A button of a confirmation dialog of the note screen (NotesDetailsViewKt). Kind 2, Delete: the
 * dialog closes and the note is deleted on the server (request 544); the screen ends when the
 * answer comes.
 */
class DialogActionListener(val kind: Int, val screen: NotesDetailsViewKt, val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        if (kind == 2) {
            ProgressDialogHandler.show(screen, screen.getString(R.string.processing_str), true, false, "DIALOG")
            RequestUtility.sendNoteCURD("", screen, screen.noteId, 544)
        }
    }
}
