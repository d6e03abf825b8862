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
 * for success or 4 for failure (with the error text, or the object the request's branch of
 * handleUI reads). A page of feeds (a "feeds" list) is read
 * into Feed objects first and put into the cache lists of the tab that asked, then reported as
 * 46 (the feed list is in).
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
        // Each request's branch of handleUI reads its own kind of message object.
        val error: Any? = when (requestType) {
            200, 203, 202, 201, 209, 221, 68, 473, 514, 60, 216, 42, 331, 332 -> hashMapOf("errString" to response.errorString)
            343 -> json?.get("error")
            63 -> transaction.extraInfo
            else -> response.errorString
        }
        handler.sendMessage(handler.obtainMessage(1, requestType, 4, error))
        return
    }
    val body = replyBody(json)
    if (body?.get("feeds") is List<*> && "direct_messages" !in (transaction.url ?: "")) {
        // A page of feeds: the first page replaces the tab's list, a later one (an offset in the
        // address) is added after it. Direct messages answered to the screen in front (the inbox
        // refresh, RefreshInboxTask) are no page of the feed.
        val feeds = withContext(Dispatchers.Default) { readFeeds(body) }
        val url = transaction.url ?: ""
        val olderPage = Regex("[?&]offset=([1-9][0-9]*)").containsMatchIn(url)
        val (list, unread) = listsOf(fragment)
        if (!olderPage) {
            list.clear()
            unread?.clear()
        }
        for (feed in feeds) {
            val cached = FeedsCache.getInstance().addFeedToMaster(feed) ?: feed
            if (list.none { it.id == cached.id }) list.add(cached)
            if (unread != null && cached.isUnseen && unread.none { it.id == cached.id }) unread.add(cached)
        }
        // A page without "has_more" ends the list when it is shorter than a full page.
        val hasMore = body["has_more"] as? Boolean ?: (feeds.size >= 20)
        fragment.isNoFeedsAvailable = !hasMore
        handler.sendMessage(handler.obtainMessage(1, 46, 3))
        return
    }
    val result: Any? = when (requestType) {
        // A feed marked read: the marking's own details (its position and filter).
        63 -> transaction.extraInfo ?: java.util.Hashtable<String, Any>()
        // A hidden feed: the reply's success and message, which the hide notice shows.
        88 -> body
        else -> body?.get("message") as? String
    }
    handler.sendMessage(handler.obtainMessage(1, requestType, 3, result))
}

/** The cache lists a feed tab shows: all its feeds, and its unread ones where it keeps them. */
private fun listsOf(fragment: BaseFeedsListFragment): Pair<ArrayList<Feed>, ArrayList<Feed>?> = when (fragment) {
    is PrimaryFeedListFragment -> FeedsCache.primaryFeedsList to FeedsCache.unreadPrimaryFeedsList
    is SecondaryFeedListFragment -> FeedsCache.secondaryFeedsList to FeedsCache.unreadSecondaryFeedsList
    is MentionFeedListFragment -> FeedsCache.myMentionedFeedsList to FeedsCache.unreadmyMentionedFeedsList
    is UnreadFeedListFragment -> FeedsCache.myUnreadFeedsList to null
    is RecommendedFeedListFragment -> FeedsCache.recommendedFeedsList to null
    else -> FeedsCache.myFeedsList to FeedsCache.myUnreadFeedsList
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
