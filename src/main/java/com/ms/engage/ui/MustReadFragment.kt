/*
 * Lists must-read posts from FeedsCache.postMustRead and requests them from the server one offset
 * at a time. isReqSend blocks overlapping requests, and isGotEmpty stops paging until a refresh.
 * Replies go through readPostListReply and reach handleUI as what 1.
 */
package com.ms.engage.ui

import android.os.Message
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The tab of PostListView that lists must-read posts, page by page. */
class MustReadFragment : BasePostFragment() {

    override fun setListData(showList: Boolean) {
        if (view == null) return
        feedsList = ArrayList(FeedsCache.postMustRead)
        buildListView()
        binding.swipeRefreshLayout.isRefreshing = false
        // Fetches automatically only when the cache is empty and no request or empty result is
        // pending.
        if (feedsList.isEmpty() && !showList && !isReqSend && !isGotEmpty) sendRequest()
    }

    override fun sendRequest() {
        request(0)
    }

    private fun request(offset: Int) {
        isReqSend = true
        RequestUtility.sendMustReadRequest(this, offset)
    }

    override fun onLoadMore() {
        // The offset is the count already listed; for example, 20 posts loaded asks from 20.
        if (!isReqSend && !isGotEmpty) request(feedsList.size)
    }

    override fun onRefresh() {
        // Clearing isGotEmpty lets paging resume after a refresh.
        isGotEmpty = false
        sendRequest()
    }

    override fun cacheModified(transaction: MTransaction): MResponse = readPostListReply(this, transaction, FeedsCache.postMustRead)

    override fun handleUI(msg: Message) {
        if (msg.what == 1) setListData(true)
    }

    companion object {
        @JvmStatic
        fun getInstance(): MustReadFragment = MustReadFragment()
    }
}
