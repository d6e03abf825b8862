/*
 * Keeps the recognitions list in FeedsCache.recognitionFeedList and mirrors it into feedsList.
 * refreshFeeds and sendOldFeedsRequest both send request 479 and set olderPageOnItsWay. When a
 * successful reply comes, cacheModified reads that flag to decide whether to clear the cached list
 * or extend it, then hands the transaction to the base class.
 */
package com.ms.engage.ui.feed.recognition

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The recognitions list of RecognitionListView: the award feeds (request 479, twenty a page),
 * kept in FeedsCache.recognitionFeedList; a first page replaces them, an older page is added.
 */
class RecognitionFeedListFragment : BaseRecognitionFeedListFragment() {

    private var olderPageOnItsWay = false

    override fun refreshFeeds(isForceRefresh: Boolean) {
        // Cleared first so that the coming reply replaces the cached list.
        olderPageOnItsWay = false
        parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -130, -130))
        RequestUtility.sendRecognitionFeedRequest(parentActivity, 0, parentActivity.applicationContext, "", "")
        isFooterRemoved = false
    }

    override fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {
        olderPageOnItsWay = true
        // The offset is the number of rows shown; a null updatedFrom is sent as an empty string.
        RequestUtility.sendRecognitionFeedRequest(parentActivity, currentlyShownFeeds, parentActivity.applicationContext, "", updatedFrom ?: "")
    }

    override fun setFeedsListState() {
        feedsList.clear()
        feedsList.addAll(FeedsCache.recognitionFeedList)
        buildFeedsList(false)
        // With nothing cached, a first page is asked for, and its reply reaches feedsList through
        // cacheModified.
        if (feedsList.isEmpty()) refreshFeeds(true)
        super.setFeedsListState()
    }

    override fun cacheModified(transaction: MTransaction): MResponse? {
        val response = transaction.mResponse
        if (transaction.requestType == 479 && !response.isError) {
            val data = response.response["data"] as? Map<*, *>
            val page = (data?.get("FEED_LIST") as? List<*>)?.filterIsInstance<Feed>() ?: emptyList()
            synchronized(FeedsCache.recognitionFeedList) {
                if (!olderPageOnItsWay) FeedsCache.recognitionFeedList.clear()
                // A feed whose id is already cached keeps its place: cache [a, b] plus page [b, c]
                // gives [a, b, c].
                page.forEach { feed -> if (FeedsCache.recognitionFeedList.none { it.id == feed.id }) FeedsCache.recognitionFeedList.add(feed) }
                feedsList = ArrayList(FeedsCache.recognitionFeedList)
            }
        }
        return super.cacheModified(transaction)
    }
}
