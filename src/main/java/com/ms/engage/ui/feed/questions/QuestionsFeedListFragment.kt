/*
 * Fills the questions list from the all-questions request (type 73). Each successful answer
 * replaces FeedsCache.allQuestions and this fragment's list wholesale. A refresh passes 0 to
 * sendAllQuestionRequest, while paging passes the number of feeds already shown.
 */
package com.ms.engage.ui.feed.questions

import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The questions list of QuestionsActivity: all questions (request 73), kept in
 * FeedsCache.allQuestions. A later page asks for the list again with a larger limit, so each
 * answer replaces the list.
 */
class QuestionsFeedListFragment : BaseQuestionsFeedListFragment() {

    override fun refreshFeeds(isForceRefresh: Boolean) {
        // Message what 2 goes through QuestionsActivity.handleUI back to this list while it is
        // added.
        parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -130, -130))
        RequestUtility.sendAllQuestionRequest(parentActivity, 0, parentActivity.applicationContext, "", "")
    }

    override fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {
        RequestUtility.sendAllQuestionRequest(parentActivity, currentlyShownFeeds, parentActivity.applicationContext, updatedFrom ?: "", "")
    }

    override fun setFeedsListState() {
        feedsList.clear()
        feedsList.addAll(FeedsCache.allQuestions)
        buildFeedsList(false)
        // An empty cache asks the server for a forced refresh.
        if (feedsList.isEmpty()) refreshFeeds(true)
        super.setFeedsListState()
    }

    override fun cacheModified(transaction: MTransaction): MResponse? {
        val response = transaction.mResponse
        // Errors and other request types leave the cache untouched and go only to the base class.
        if (transaction.requestType == 73 && !response.isError) {
            val data = response.response["data"] as? Map<*, *>
            // Missing data, a missing FEED_LIST or non-Feed entries give an empty list, so such an
            // answer clears the cache.
            val list = (data?.get("FEED_LIST") as? List<*>)?.filterIsInstance<Feed>() ?: emptyList()
            // The shared list is locked while it is cleared and refilled, and feedsList gets its
            // own copy of the result.
            synchronized(FeedsCache.allQuestions) {
                FeedsCache.allQuestions.clear()
                FeedsCache.allQuestions.addAll(list)
                feedsList = ArrayList(FeedsCache.allQuestions)
            }
        }
        return super.cacheModified(transaction)
    }
}
