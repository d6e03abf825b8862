package com.ms.engage.ui

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility

/** The tab of the direct messages screen that lists direct messages waiting for the user's approval. */
class ApprovalsDmFragment : BaseDmFragment() {

    override val cacheList: ArrayList<Feed>
        get() = FeedsCache.approvalsDirectMessagesList

    override fun request(more: Boolean) {
        RequestUtility.sendDMWatchedFeedRequest(this, requireContext(), if (more) 521 else 522)
    }

    companion object {
        @JvmStatic
        fun getInstance(): ApprovalsDmFragment = ApprovalsDmFragment()
    }
}
