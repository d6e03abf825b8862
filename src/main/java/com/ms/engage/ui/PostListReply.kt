package com.ms.engage.ui

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A reply to a post list request of a PostListView tab: a page of posts (a "posts" or "feeds"
 * list under "data") is read into Feed objects and put into the tab's list, replacing it for the
 * first page (offset 0) or after it for a later one. The tab is told through its handler: what 1,
 * arg1 the request type, arg2 3 for success or 4 for failure (with the error text).
 */
fun readPostListReply(fragment: BasePostFragment, transaction: MTransaction, list: ArrayList<Feed>): MResponse {
    val response = transaction.mResponse
    response.isHandled = true
    fragment.isReqSend = false
    if (!response.isError) {
        val data = response.response["data"] as? Map<*, *> ?: response.response
        val items = (data["posts"] ?: data["feeds"]) as? List<*> ?: emptyList<Any>()
        val olderPage = Regex("[?&](offset|page)=([1-9][0-9]*)").containsMatchIn(transaction.url ?: "")
        if (!olderPage) list.clear()
        for (item in items) {
            if (item !is HashMap<*, *>) continue
            val feed = Feed(item)
            val cached = FeedsCache.getInstance().addFeedToMaster(feed) ?: feed
            if (list.none { it.id == cached.id }) list.add(cached)
        }
        fragment.isGotEmpty = items.isEmpty()
    }
    if (fragment.isAdded) {
        fragment.mHandler.sendMessage(
            fragment.mHandler.obtainMessage(1, transaction.requestType, if (response.isError) 4 else 3, response.errorString)
        )
    }
    return response
}
