package com.ms.engage.ui

import android.view.View

/**
 * Clicks of the post summary (PostSummaryFragment): 0, the "notify team" text, flips its switch;
 * 1 publishes the post.
 */
class PostSummaryClickListener(val fragment: PostSummaryFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.binding.notifyTeamBasedSwitch.isChecked = !fragment.binding.notifyTeamBasedSwitch.isChecked
            // The summary's publish sends the post (validateAndPublish led back to this summary).
            else -> fragment.parentActivity.sendPost(fragment.parentActivity.getMessageText(), fragment.isProjectFeed)
        }
    }
}
