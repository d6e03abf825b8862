package com.ms.engage.ui

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility

/** The tab of the direct messages screen that lists unread direct messages. */
class UnreadDmFragment : BaseDmFragment() {

    override val cacheList: ArrayList<Feed>
        get() = FeedsCache.unreadDirectMessagesList

    override fun request(more: Boolean) {
        if (more) RequestUtility.getUnreadDirectMessageRequest(this) else RequestUtility.refreshUnreadDirectMessageRequest(this)
    }

    companion object {
        @JvmStatic
        fun getInstance(): UnreadDmFragment = UnreadDmFragment()
    }
}
