package com.ms.engage.ui

import android.os.Message
import com.ms.engage.Cache.Feed
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The tab of PostListView that lists the user's scheduled posts, page by page. */
class SchedulePostFragment : BasePostFragment() {

    override fun setListData(showList: Boolean) {
        if (view == null) return
        feedsList = ArrayList(scheduledPosts)
        buildListView()
        // The answer listed none: the tab says so.
        if (feedsList.isEmpty() && isGotEmpty) binding.emptyView.setText(com.ms.engage.R.string.str_no_data_found)
        binding.swipeRefreshLayout.isRefreshing = false
        if (feedsList.isEmpty() && !showList && !isReqSend && !isGotEmpty) sendRequest()
    }

    override fun sendRequest() {
        request(0)
    }

    private fun request(offset: Int) {
        isReqSend = true
        RequestUtility.sendSchedulePostRequest(this, offset)
    }

    override fun onLoadMore() {
        if (!isReqSend && !isGotEmpty) request(feedsList.size)
    }

    override fun onRefresh() {
        isGotEmpty = false
        sendRequest()
    }

    override fun cacheModified(transaction: MTransaction): MResponse = readPostListReply(this, transaction, scheduledPosts)

    override fun handleUI(msg: Message) {
        if (msg.what == 1) setListData(true)
    }

    companion object {
        /** The the user's scheduled posts, kept while the app runs. */
        @JvmField
        val scheduledPosts = ArrayList<Feed>()

        @JvmStatic
        fun getInstance(): SchedulePostFragment = SchedulePostFragment()
    }
}
