package com.ms.engage.ui

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility

/** The tab of the direct messages screen that lists direct message drafts. */
class DraftDmFragment : BaseDmFragment() {

    override val cacheList: ArrayList<Feed>
        get() = FeedsCache.draftDirectMessagesList

    override fun request(more: Boolean) {
        RequestUtility.sendDMWatchedFeedRequest(this, requireContext(), if (more) 462 else 464)
    }

    companion object {
        @JvmStatic
        fun getInstance(): DraftDmFragment = DraftDmFragment()
    }
}
