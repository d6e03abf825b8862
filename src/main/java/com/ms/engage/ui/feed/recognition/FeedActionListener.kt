package com.ms.engage.ui.feed.recognition

import android.content.DialogInterface
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.RequestUtility

/**
 * The recognition feed list's dialog answers, by action: 0 the "post hidden" notice is
 * acknowledged (the list is built again without it), 1 the delete of the selected post is
 * confirmed, 2 a link of the post is picked from the chooser.
 */
class FeedActionListener(private val fragment: BaseRecognitionFeedListFragment, private val action: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> fragment.buildFeedsList(false)
            1 -> {
                ProgressDialogHandler.show(fragment.parentActivity, fragment.getString(R.string.processing_str), true, false, "3")
                FeedsCache.getInstance().updateIsUpdatingFlag(fragment.selectedFeed.feedId, true)
                RequestUtility.sendDeleteFeedRequest(fragment.selectedFeed, fragment.parentActivity)
            }
            else -> fragment.openLink(which)
        }
    }
}
