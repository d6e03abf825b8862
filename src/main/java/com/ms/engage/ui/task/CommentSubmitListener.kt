/*
 * Sends the typed comment along with a task action from the comment dialog, then hides the
 * keyboard and closes the dialog.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class CommentSubmitListener(
    private val editTaskComment: EditText,
    private val fragment: TaskDetailsFragment,
    private val action: String,
    private val taskId: String,
    private val taskBucket: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The field is read at click time, so whatever text is present when the button is tapped
        // is sent, even if it is empty.
        fragment.sendTaskAction(action, taskId, editTaskComment.text.toString(), taskBucket, false)
        val imm = fragment.parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editTaskComment.getWindowToken(), 0)
        fragment.actionCommentDialog.dismiss()
    }
}
