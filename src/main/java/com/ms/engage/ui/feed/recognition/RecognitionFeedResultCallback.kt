package com.ms.engage.ui.feed.recognition

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Outlined activity-result callbacks of the app, chosen by kind. Kind 12: the recognition feed
 * list is back from a screen it opened (feed details, likes, share): its rows are redrawn from the
 * cache, which that screen may have changed.
 */
class RecognitionFeedResultCallback(private val target: Any, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            12 -> {
                val fragment = target as BaseRecognitionFeedListFragment
                if (fragment.isAdded) fragment.notifyPosition(-1)
            }
        }
    }
}
