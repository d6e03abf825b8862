package com.ms.engage.ui

import android.os.Message
import com.ms.engage.Cache.Feed
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The tab of PostListView that lists the user's post drafts, page by page. */
class DraftPostFragment : BasePostFragment() {

    override fun setListData(showList: Boolean) {
        if (view == null) return
        feedsList = ArrayList(draftPosts)
        buildListView()
        binding.swipeRefreshLayout.isRefreshing = false
        if (feedsList.isEmpty() && !showList && !isReqSend && !isGotEmpty) sendRequest()
    }

    override fun sendRequest() {
        request(0)
    }

    private fun request(offset: Int) {
        isReqSend = true
        RequestUtility.sendDraftPostRequest(this, offset)
    }

    override fun onLoadMore() {
        if (!isReqSend && !isGotEmpty) request(feedsList.size)
    }

    override fun onRefresh() {
        isGotEmpty = false
        sendRequest()
    }

    override fun cacheModified(transaction: MTransaction): MResponse = readPostListReply(this, transaction, draftPosts)

    override fun handleUI(msg: Message) {
        if (msg.what == 1) setListData(true)
    }

    companion object {
        /** The the user's post drafts, kept while the app runs. */
        @JvmField
        val draftPosts = ArrayList<Feed>()

        @JvmStatic
        fun getInstance(): DraftPostFragment = DraftPostFragment()
    }
}
