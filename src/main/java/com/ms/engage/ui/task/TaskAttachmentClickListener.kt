/*
 * Handles every click in the task attachment dialog. The action code fixed at construction picks
 * the behaviour: 0 works on rows of the attachment list, 1 closes the dialog, 2 starts camera
 * capture, 3 opens the gallery picker, and any other value opens the file chooser. Every branch
 * reads or changes the TaskAttachmentDialog passed in, through its attachmentList, adapter,
 * uploadModel and parentActivity. Pickers are started through the parent activity's selectMedia
 * launcher, so their results return to that activity and not to this class.
 */
package com.ms.engage.ui.task

import android.content.Intent
import android.os.Environment
import android.view.View

import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.model.Transaction
import com.ms.engage.ui.CustomGalleryActivity
import com.ms.engage.ui.FileChooserView
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.upload.MAUploadModel
import com.ms.engage.upload.MAUploadModelQManager
import com.ms.engage.utils.UiUtility

class TaskAttachmentClickListener(
    val dialog: TaskAttachmentDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // For action 0, the view id selects the operation and the view tag carries its
                // input: an Int index for pinned_view, or a CustomGalleryItem for
                // views_count_view. Any other id does nothing.
                when (v?.id) {
                    R.id.pinned_view -> {
                        // The tag must be an Int that is a valid index into attachmentList. For
                        // example, tag 2 on a three-item list removes the last item.
                        val index = v!!.tag as Int
                        dialog.attachmentList.removeAt(index)
                        // After a removal, every later row moves up one position, so the whole
                        // adapter is refreshed.
                        dialog.attachmentAdapter.notifyDataSetChanged()
                    }
                    R.id.views_count_view -> {
                        val item = (v!!.tag as CustomGalleryItem)
                        // The transaction element is "C:" followed by projectId, so projectId 42
                        // gives "C:42".
                        val tranElements = arrayOf("C:${dialog.projectId}")
                        // A new upload model replaces the dialog's previous one on each click, and
                        // that same object is then queued.
                        dialog.uploadModel = MAUploadModel(null, item, dialog.tempCommentId, "Comment", dialog.tempFeedId)
                        val transaction = Transaction(1, tranElements, ArrayList<Any>())
                        // The gallery item's tag is set to the new transaction's id, which links
                        // the item to this upload.
                        item.tag = transaction.id
                        MAUploadModelQManager.getInstance()
                            .addModelToQueue(dialog.uploadModel)
                        dialog.attachmentAdapter.notifyDataSetChanged()
                    }
                }
            }
            1 -> { // close
                // Confirmation is asked only when attachments exist. With an empty list, the
                // dialog closes at once.
                if (dialog.attachmentList.isNotEmpty()) {
                    val mDialog = UiUtility.getDialogBox(dialog.requireActivity(), dialog, R.string.discard, R.string.str_cancel_edit_text)
                    mDialog.findViewById<View>(R.id.signout_yes_btn_id)
                        ?.setOnClickListener {
                            dialog.dismiss()
                            mDialog.dismiss()
                        }
                    mDialog.findViewById<View>(R.id.signout_no_btn_id)!!.setOnClickListener {
                        mDialog.dismiss()
                    }
                    mDialog.show()
                } else {
                    dialog.dismiss()
                }
            }
            2 -> { // camera
                dialog.handleTakePhotoVideo()
            }
            3 -> { // gallery
                // The gallery opens only when external storage reports MEDIA_MOUNTED. Otherwise
                // the click does nothing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)) {
                    val intent = Intent(dialog.requireActivity(), CustomGalleryActivity::class.java)
                    intent.putExtra("mediaType", "gallery")
                    intent.putExtra("isChat", false)
                    intent.putExtra("fromMediaUpload", true)
                    intent.putExtra("selected_list", ArrayList<Transaction>())
                    dialog.parentActivity.isActivityPerformed = true
                    // The launch goes through whichever of the two parent types matches. With any
                    // other parent, the safe casts yield null and nothing is launched, although
                    // isActivityPerformed has already been set.
                    if (dialog.parentActivity is NewAdvancedTaskDetails) (dialog.parentActivity as? NewAdvancedTaskDetails)?.selectMedia?.launch(intent) else (dialog.parentActivity as? UnifiedActionCenterActivity)?.selectMedia?.launch(intent)
                }
            }
            else -> { // attachment
                // As in the gallery branch, the flag is set before the intent is built, and the
                // same two-type launch rule applies.
                dialog.parentActivity.isActivityPerformed = true
                val intent = Intent(dialog.parentActivity, FileChooserView::class.java)
                intent.putExtra("selected_list", ArrayList<Transaction>())
                intent.putExtra("isMultipleSelection", true)
                intent.putExtra("fromCompose", true)
                if (dialog.parentActivity is NewAdvancedTaskDetails) (dialog.parentActivity as? NewAdvancedTaskDetails)?.selectMedia?.launch(intent) else (dialog.parentActivity as? UnifiedActionCenterActivity)?.selectMedia?.launch(intent)
            }
        }
    }
}
