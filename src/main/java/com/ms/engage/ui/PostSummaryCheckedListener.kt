package com.ms.engage.ui

import android.widget.CompoundButton

/**
 * The switches of the post summary (PostSummaryFragment): 0 asks for an AI-written summary of the
 * post; 1 and 2 notify the team (or everyone, for an alert) of the edit when it is published.
 */
class PostSummaryCheckedListener(val fragment: PostSummaryFragment, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> fragment.parentActivity.isAiBasedPost = isChecked
            else -> fragment.parentActivity.isAlertPostNotify = isChecked
        }
    }
}
