package com.ms.engage.ui

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility

/** The tab of the direct messages screen that lists all direct messages. */
class InboxDmFragment : BaseDmFragment() {

    override val cacheList: ArrayList<Feed>
        get() = FeedsCache.directMessagesList

    override fun request(more: Boolean) {
        if (more) RequestUtility.getDirectMessageRequest(this) else RequestUtility.refreshDirectMessageRequest(this)
    }

    companion object {
        @JvmStatic
        fun getInstance(): InboxDmFragment = InboxDmFragment()
    }
}
