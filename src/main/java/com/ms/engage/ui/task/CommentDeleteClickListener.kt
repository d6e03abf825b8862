/*
 * Handles a tap on a comment's delete control by asking the owning TaskDetailCommentsFragment to
 * delete the held comment, then closing that fragment's alert dialog. Every action value runs
 * these same two steps.
 */
package com.ms.engage.ui.task

import android.view.View
import com.ms.engage.Cache.Comment

class CommentDeleteClickListener(
    private val taskDetailCommentsFragment: TaskDetailCommentsFragment,
    private val comment: Comment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (action) {

            0 -> {
                taskDetailCommentsFragment.sendDeleteFeedComment(comment)

                // The dialog is read from the fragment on each click, so when it is null only the
                // dismissal is skipped and the delete is still sent.
                if (taskDetailCommentsFragment.alertDialogBuilder!=null){
                    taskDetailCommentsFragment.alertDialogBuilder!!.dismiss()
                }
            }
            else -> {
                taskDetailCommentsFragment.sendDeleteFeedComment(comment)

                if (taskDetailCommentsFragment.alertDialogBuilder!=null){
                    taskDetailCommentsFragment.alertDialogBuilder!!.dismiss()
                }
            }
        }
    }
}
