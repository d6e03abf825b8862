package com.ms.engage.utils

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.ms.engage.R
import com.ms.engage.model.NoteModel
import com.ms.engage.ui.BaseActivity

/**
 * The Add / Rename / Duplicate button of the note dialog (UiUtility.showNoteDialog): sends the
 * title for the dialog's state (538 new, 542 rename, 543 duplicate) and closes the dialog; an
 * empty title is refused.
 */
class NoteDialogAddListener(
    private val dialog: Dialog,
    private val activity: BaseActivity,
    private val model: NoteModel?,
    private val dialogState: Int,
    private val textInputLayout: TextInputLayout?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val titleField = dialog.findViewById<EditText>(R.id.editText)
        val title = titleField?.text?.toString()?.trim() ?: ""
        if (title.isEmpty()) {
            textInputLayout?.error = activity.getString(R.string.str_error_required)
            return
        }
        RequestUtility.sendNoteCURD(Utility.encodeChars(title), activity, model?.id ?: "", dialogState)
        titleField?.hideKeyboard()
        dialog.dismiss()
    }
}
