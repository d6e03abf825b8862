/*
 * One click listener serves several task screens: the action code decides what the two untyped
 * constructor values are cast to and what the click does. Code 0 finishes a task from the
 * attachment dialog. Code 1 closes a confirmation dialog together with the attachment dialog. Code
 * 2 hides the keyboard and closes the comment dialog, and any other code turns on toolbar search.
 * Passing values whose types do not match the code makes the casts throw ClassCastException.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.MutableState
import com.ms.engage.R
import com.ms.engage.databinding.TaskAttachmentLayoutBinding
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar

class TaskActionClickListener(private val action: Int, private val taskActionView: Any, private val taskDialog: Any) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val binding = taskActionView as TaskAttachmentLayoutBinding
                val taskDetailDialog = taskDialog as TaskAttachmentDialog
                val comment = UiUtility.getTextFromSpan(binding.composeMessageEditText.text)

                // When proof is required and no attachment has been added, a toast is shown and
                // the method returns, so no request is sent and the dialog stays open.
                if (taskDetailDialog.completionProofRequired && taskDetailDialog.attachmentList.isEmpty()) {
                    if (taskDetailDialog.attachmentList.isEmpty()) {
                        MAToast.makeText(taskDetailDialog.parentActivity,
                            taskDetailDialog.getString(R.string.str_completion_required),
                            Toast.LENGTH_SHORT)
                        return
                    } else if (comment.length == 0) {
                        MAToast.makeText(taskDetailDialog.parentActivity,
                            taskDetailDialog.getString(R.string.str_completion_required),
                            Toast.LENGTH_SHORT)
                        return
                    }
                }
                // Collects the attachment ids, each followed by a comma; for example, ids 12 and
                // 34 give "12,34,".
                var list = ""
                for (item in taskDetailDialog.attachmentList) {
                    list += item.attachmemt.id + ","
                }
                val json: String
                if (list.isNotEmpty()) {
                    // Drops the trailing comma and wraps each id in quotes, so "12,34," becomes
                    // the JSON array ["12","34"]. With no attachments the result is an empty
                    // string, not [].
                    val temp = list.substring(0, list.length - 1)
                    val tempSplit = TextUtils.split(temp, ",")
                    var tempS = ""
                    for (s in tempSplit) {
                        tempS = "$tempS\"$s\","
                    }
                    tempS = tempS.substring(0, tempS.length - 1)
                    json = "[$tempS]"
                } else {
                    json = ""
                }
                // Only the unified action center shows a progress dialog here, and it records the
                // task id in UACRepoProvider before the request goes out.
                if (taskDetailDialog.parentActivity is UnifiedActionCenterActivity) {
                    ProgressDialogHandler.show(taskDetailDialog.context as BaseActivity,
                        taskDetailDialog.requireContext().getString(R.string.processing_str),
                        true,
                        false,
                        "3")
                    UACRepoProvider.uacModelID = taskDetailDialog.taskId
                }
                RequestUtility.sendTaskActions("Finish",
                    taskDetailDialog.taskId,
                    comment,
                    taskDetailDialog.bucket,
                    json,
                    taskDetailDialog.parentActivity)


                // The dialog closes as soon as the request has been handed off, without waiting
                // for its result.
                taskDetailDialog.dismiss()
            }

            1 -> {
                val dialogue = taskActionView as AppCompatDialog
                val taskDetailDialog = taskDialog as TaskAttachmentDialog
                dialogue.dismiss()
                taskDetailDialog.dismiss()
            }

            2 -> {
                // In this case the first value is the details fragment and the second is the
                // comment field, whose window token is needed to hide the keyboard.
                val taskDetailsFragment = taskActionView as TaskDetailsFragment
                val commentEditText = taskDialog as EditText
                (taskDetailsFragment.parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    commentEditText.windowToken,
                    0
                )
                taskDetailsFragment.actionCommentDialog.dismiss()
                if (view != null) taskDetailsFragment.actionCommentDialog.dismiss()
            }

            else -> {
                // The first value goes through an unchecked cast to a Boolean state, which is set
                // to true before search is activated on the toolbar.
                val fromSearchState = taskActionView as MutableState<Boolean>
                val mHeaderBar = taskDialog as MAToolBar
                fromSearchState.value = true
                mHeaderBar.activateSearch()
            }
        }
    }
}
