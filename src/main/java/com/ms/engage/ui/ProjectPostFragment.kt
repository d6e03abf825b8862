package com.ms.engage.ui

import android.os.Message
import com.ms.engage.Cache.Feed
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The posts of one team (argument "projectID"), shown by PostListView when opened for a team. The
 * pages are asked for through the screen (requests 176, then 182 for later pages), which hands
 * the replies back to cacheModified.
 */
class ProjectPostFragment : BasePostFragment() {

    private val projectID: String
        get() = arguments?.getString("projectID") ?: ""

    override fun setListData(showList: Boolean) {
        if (view == null) return
        feedsList = ArrayList(projectPosts.getOrPut(projectID) { ArrayList() })
        buildListView()
        binding.swipeRefreshLayout.isRefreshing = false
        if (feedsList.isEmpty() && !showList && !isReqSend && !isGotEmpty) sendRequest()
    }

    override fun sendRequest() {
        request(176, 1)
    }

    private fun request(actionId: Int, page: Int) {
        isReqSend = true
        RequestUtility.getProjectPostsOrWikis(
            requireActivity() as ICacheModifiedListener, projectID, requireContext(), actionId, page, PAGE_SIZE
        )
    }

    override fun onLoadMore() {
        if (!isReqSend && !isGotEmpty) request(182, feedsList.size / PAGE_SIZE + 1)
    }

    override fun onRefresh() {
        isGotEmpty = false
        sendRequest()
    }

    override fun cacheModified(transaction: MTransaction): MResponse =
        readPostListReply(this, transaction, projectPosts.getOrPut(projectID) { ArrayList() })

    override fun handleUI(msg: Message) {
        if (msg.what == 1) setListData(true)
    }

    companion object {
        const val PAGE_SIZE = 20

        /** Each team's posts by team id, kept while the app runs. */
        @JvmField
        val projectPosts = HashMap<String, ArrayList<Feed>>()
    }
}
