/*
 * Handles taps on the task comments screen and picks one of three outcomes from a fixed action
 * code: close the fragment's dialog, open the share screen with the feed and any drafted text, or
 * send the comment.
 */
package com.ms.engage.ui.task

import android.content.Intent
import android.view.View
import com.ms.engage.R
import com.ms.engage.ui.ShareScreen
import com.ms.engage.utils.KUtility

class CommentsClickListener(
    private val fragment: TaskDetailCommentsFragment,
    private val actionType: Int // 0, 1: dismiss the dialog, 2: share, otherwise: send the comment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> fragment.alertDialogBuilder?.dismiss()
            1 -> fragment.alertDialogBuilder?.dismiss()
            2 -> {
                val intent = Intent(fragment.requireContext(), ShareScreen::class.java)
                intent.putExtra("shareValue", 207)
                intent.putExtra("feedId", fragment.parentActivity.feedId)
                intent.putExtra("fromReader", true)
                // The draft is attached as "data" only when it is non-empty, so an empty compose
                // box opens the share screen with no prefilled text.
                if (fragment.binding.commentBottomLayout.composeMessageEditText.text.isNotEmpty()) {
                    intent.putExtra("data", KUtility.getSpan(fragment.binding.commentBottomLayout.composeMessageEditText.text).toString())
                }
                fragment.parentActivity.isActivityPerformed = true
                fragment.startActivity(intent)
                fragment.parentActivity.overridePendingTransition(R.anim.slide_from_top, 0)
            }
            // Code 3 and the else branch both send, so any code other than 0, 1 or 2, including
            // negative ones, sends the comment.
            3 -> fragment.sendComment()
            else -> fragment.sendComment()
        }
    }
}
