package com.ms.engage.ui.feed

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Handles a reply that reached a feed list (on the main thread, from BaseFeedsListFragment's
 * cacheModified) and tells the screen through its handler: what 1, arg1 the request type, arg2 3
 * for success or 4 for failure (with the error text). The feed pages (46 the newest, 2 an older
 * page) are read into Feed objects first and put into the home feed's cache.
 */
suspend fun cacheModifiedTask(
    response: MResponse,
    fragment: BaseFeedsListFragment,
    requestType: Int,
    transaction: MTransaction,
    json: HashMap<String, Any?>?
) {
    val activity = fragment.getParentActivity() ?: return
    val handler = activity.mHandler ?: return
    response.isHandled = true
    if (response.isError) {
        handler.sendMessage(handler.obtainMessage(1, requestType, 4, response.errorString))
        return
    }
    when (requestType) {
        46, 2 -> {
            val body = replyBody(json)
            val feeds = withContext(Dispatchers.Default) { readFeeds(body) }
            if (requestType == 46) {
                FeedsCache.myFeedsList.clear()
                FeedsCache.myUnreadFeedsList.clear()
            }
            for (feed in feeds) {
                val cached = FeedsCache.getInstance().addFeedToMaster(feed) ?: feed
                if (FeedsCache.myFeedsList.none { it.id == cached.id }) FeedsCache.myFeedsList.add(cached)
                if (cached.isUnseen && FeedsCache.myUnreadFeedsList.none { it.id == cached.id }) {
                    FeedsCache.myUnreadFeedsList.add(cached)
                }
            }
            // A page without "has_more" ends the list when it is shorter than a full page.
            val hasMore = body?.get("has_more") as? Boolean ?: (feeds.size >= 20)
            fragment.isNoFeedsAvailable = !hasMore
            handler.sendMessage(handler.obtainMessage(1, 46, 3))
        }
        else -> {
            val message = replyBody(json)?.get("message") as? String
            handler.sendMessage(handler.obtainMessage(1, requestType, 3, message))
        }
    }
}

/** The reply's own object: under "ms_response" or "data", or the reply itself. */
@Suppress("UNCHECKED_CAST")
private fun replyBody(json: HashMap<String, Any?>?): HashMap<String, Any?>? {
    json ?: return null
    (json["ms_response"] as? HashMap<String, Any?>)?.let { return it }
    (json["data"] as? HashMap<String, Any?>)?.let { return it }
    return json
}

@Suppress("UNCHECKED_CAST")
private fun readFeeds(body: HashMap<String, Any?>?): List<Feed> {
    val list = body?.get("feeds") as? List<*> ?: return emptyList()
    return list.mapNotNull { item -> (item as? HashMap<*, *>)?.let { Feed(it) } }
}
