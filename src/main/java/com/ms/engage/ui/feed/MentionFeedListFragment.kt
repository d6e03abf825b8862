/*
 * Shows one of two FeedsCache lists, picked by the activity's filter position, and rebuilds it
 * from the cache whenever updateUI runs. onViewCreated draws whatever is already cached, then
 * always asks for a fresh first page. Older pages are requested with the number of feeds already
 * shown as the offset. The mark-as-read methods only send requests and leave the cache and rows
 * unchanged.
 */
package com.ms.engage.ui.feed

import android.os.Bundle
import android.view.View
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import java.util.Hashtable

/**
 * A home feed tab: the feeds that mention the user (feeds/mentions.json), or only the unread ones when the activity's filter is 0. Older
 * pages load as the list's end comes into view.
 */
class MentionFeedListFragment : BaseFeedsListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no parent activity, nothing is shown or requested.
        val activity = getParentActivity() ?: return
        setFeedListByFilter(activity.selectedFilterPosition)
        // Cached feeds appear at once, and the spinner shows only when the cache is empty.
        if (feedsList.isNotEmpty()) buildFeedsList()
        showProgressBar(feedsList.isEmpty())
        refreshFeeds(true)
    }

    override fun refreshFeeds(isForceRefresh: Boolean) {
        val activity = getParentActivity() ?: return
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2, -130, -130))
        // A fresh page is offset 0 with request type 311. Older pages use type 312, so the two
        // kinds of request stay distinct.
        RequestUtility.sendMentionedFeedRequest(activity, 0, 311, activity.applicationContext, "")
        // Clearing the flag lets the load-more footer come back after a refresh.
        isFooterRemoved = false
    }

    override fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {
        RequestUtility.sendMentionedFeedRequest(getParentActivity(), currentlyShownFeeds, 312, requireContext(), updatedFrom ?: "")
    }

    override fun setFeedListByFilter(selectedFilterPosition: Int) {
        setFeedsList(if (selectedFilterPosition == 0) FeedsCache.unreadmyMentionedFeedsList else FeedsCache.myMentionedFeedsList)
    }

    override fun updateUI(isFromResponse: Boolean) {
        val activity = getParentActivity() ?: return
        setFeedListByFilter(activity.selectedFilterPosition)
        // The footer goes when the base class marks that no further feeds are available.
        isFooterRemoved = isNoFeedsAvailable
        buildFeedsList()
        showProgressBar(false)
        setRefreshFalse()
    }

    override fun handleMarkAsReadRequest() {
        val activity = getParentActivity() ?: return
        RequestUtility.sendMarkEverythingAsReadRequest(activity, activity.applicationContext)
    }

    override fun markFeedAsRead(feedId: String?, pos: Int): Boolean {
        val activity = getParentActivity() ?: return false
        // A null id sends nothing. True means only that the request went out.
        if (feedId == null) return false
        val extra = Hashtable<String, Any>()
        extra["pos"] = pos
        RequestUtility.sendMarkFeedAsReadRequest(activity, activity.applicationContext, feedId, extra)
        return true
    }
}
