package com.ms.engage.ui.feed.team

import android.os.Bundle
import android.view.View
import com.ms.engage.Cache.Feed
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A tab of the team wall (ProjectWallScreen): the team's feeds that one request type answers
 * (requestType). The answer's data.FEED_LIST fills the tab (a first page replaces it, an older
 * page is added after it); paging asks for the feeds after the oldest one shown.
 */
abstract class ProjectWallTabFragment(private val requestType: Int) : BaseProjectWallFeedsListFragment() {

    private val tabFeeds = ArrayList<Feed>()
    private var olderFeedsRequested = false
    /** An older page came back empty: no older page is asked for until a first page comes again. */
    private var lastPageReached = false

    /** Sends this tab's request: offset 0 and "" for the newest page. */
    protected abstract fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String)

    private fun request(older: Boolean) {
        val project = getProject() ?: return
        val offset = if (older) tabFeeds.size else 0
        val updatedFrom = if (older && tabFeeds.isNotEmpty()) tabFeeds[tabFeeds.size - 1].updatedAt ?: "" else ""
        sendTabRequest(project.id, project.teamType, offset, updatedFrom)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab asks for its newest page as it opens (nothing else sent it: the wall showed no rows).
        refreshFeeds(true)
    }

    override fun refreshFeeds(showLoader: Boolean) {
        request(false)
    }

    override fun sendOldFeedsRequest() {
        if (olderFeedsRequested || lastPageReached) return
        olderFeedsRequested = true
        request(true)
    }

    override fun setFeedListForChild() {
        setFeedsList(tabFeeds)
    }

    override fun isOlderFeedsRequested(): Boolean = olderFeedsRequested

    override fun setIsOlderFeedsRequested(flag: Boolean): Boolean {
        olderFeedsRequested = flag
        return olderFeedsRequested
    }

    override fun cacheModified(mTransaction: MTransaction): MResponse {
        val response = mTransaction.mResponse
        if (mTransaction.requestType == requestType && !response.isError) {
            val data = response.response["data"] as? Map<*, *>
            val page = (data?.get("FEED_LIST") as? List<*>)?.filterIsInstance<Feed>() ?: emptyList()
            // The answer tells its own page (its offset, or for 701 whether it is a later page), as
            // a refresh and an older page can be on their way at once.
            val older = mTransaction.extraInfo.let { it == true || (it as? Int ?: 0) > 0 }
            synchronized(tabFeeds) {
                if (!older) tabFeeds.clear()
                lastPageReached = older && page.isEmpty()
                page.forEach { feed -> if (tabFeeds.none { it.id == feed.id }) tabFeeds.add(feed) }
            }
        }
        return super.cacheModified(mTransaction)
    }
}
