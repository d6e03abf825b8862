package com.ms.engage.ui

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.ms.engage.Cache.Feed
import com.ms.engage.ui.feed.recognition.BaseRecognitionFeedListFragment

/**
 * Submit of a poll vote with a comment: the dialog closes and the vote for optionID goes out with
 * the typed comment. Kind 2: from a recognition feed list (BaseRecognitionFeedListFragment).
 */
class VotePollSubmitListener(
    val commentText: EditText,
    val owner: Any,
    val optionID: String?,
    val feed: Feed?,
    val dialog: Dialog,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        val comment = commentText.text.toString().trim()
        if (kind == 2) (owner as BaseRecognitionFeedListFragment).sendVoteRequest(optionID, comment, feed)
    }
}
