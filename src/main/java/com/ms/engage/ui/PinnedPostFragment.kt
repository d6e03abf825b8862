/*
 * Shows FeedsCache.postPinned: setListData copies and redraws it, asking for the first page only
 * if it is empty with no request pending and no empty reply seen; onLoadMore uses the list size as
 * offset, e.g. 20 rows fetch from 20.
 */
package com.ms.engage.ui

import android.os.Message
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The tab of PostListView that lists pinned posts, page by page. */
class PinnedPostFragment : BasePostFragment() {

    override fun setListData(showList: Boolean) {
        if (view == null) return
        feedsList = ArrayList(FeedsCache.postPinned)
        buildListView()
        binding.swipeRefreshLayout.isRefreshing = false
        if (feedsList.isEmpty() && !showList && !isReqSend && !isGotEmpty) sendRequest()
    }

    override fun sendRequest() {
        request(0)
    }

    private fun request(offset: Int) {
        // Set first so no second request starts while one is pending.
        isReqSend = true
        RequestUtility.sendPinnedPostRequest(this, offset)
    }

    override fun onLoadMore() {
        if (!isReqSend && !isGotEmpty) request(feedsList.size)
    }

    override fun onRefresh() {
        // Clears the empty mark so a refresh can fetch again.
        isGotEmpty = false
        sendRequest()
    }

    override fun cacheModified(transaction: MTransaction): MResponse = readPostListReply(this, transaction, FeedsCache.postPinned)

    override fun handleUI(msg: Message) {
        if (msg.what == 1) setListData(true)
    }

    companion object {
        @JvmStatic
        fun getInstance(): PinnedPostFragment = PinnedPostFragment()
    }
}
