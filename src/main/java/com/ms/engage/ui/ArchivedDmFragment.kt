package com.ms.engage.ui

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility

/** The tab of the direct messages screen that lists archived direct messages. */
class ArchivedDmFragment : BaseDmFragment() {

    override val cacheList: ArrayList<Feed>
        get() = FeedsCache.archivedDirectMessagesList

    override fun request(more: Boolean) {
        RequestUtility.sendDMWatchedFeedRequest(this, requireContext(), if (more) 463 else 465)
    }

    companion object {
        @JvmStatic
        fun getInstance(): ArchivedDmFragment = ArchivedDmFragment()
    }
}
