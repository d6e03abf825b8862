package com.ms.engage.ui

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility

/** The tab of the direct messages screen that lists pinned direct messages. */
class PinnedDmFragment : BaseDmFragment() {

    override val cacheList: ArrayList<Feed>
        get() = FeedsCache.pinnedDirectMessagesList

    override fun request(more: Boolean) {
        RequestUtility.sendDMWatchedFeedRequest(this, requireContext(), if (more) 337 else 338)
    }

    companion object {
        @JvmStatic
        fun getInstance(): PinnedDmFragment = PinnedDmFragment()
    }
}
