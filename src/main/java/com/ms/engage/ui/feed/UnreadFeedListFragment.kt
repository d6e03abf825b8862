/*
 * Shows FeedsCache.myUnreadFeedsList, whatever the filter position is. Only refreshFeeds sends a
 * feed request, and it says whether any teams are selected in Cache.selectedFilterTeam. A
 * load-more call sends nothing and instead sets the base flags that stop paging. updateUI rebuilds
 * from the cache list, keeping the footer hidden once no more feeds are flagged. The read marks
 * only send requests.
 */
package com.ms.engage.ui.feed

import android.os.Bundle
import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import java.util.Hashtable

/**
 * A home feed tab: what is new and unread for the user (feeds/whats_new.json), narrowed to the
 * chosen teams. The list is the unread set, so it has no older pages.
 */
class UnreadFeedListFragment : BaseFeedsListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getParentActivity() ?: return
        setFeedListByFilter(activity.selectedFilterPosition)
        if (feedsList.isNotEmpty()) buildFeedsList()
        // The spinner shows only when nothing is cached.
        showProgressBar(feedsList.isEmpty())
        refreshFeeds(true)
    }

    override fun refreshFeeds(isForceRefresh: Boolean) {
        val activity = getParentActivity() ?: return
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2, -130, -130))
        // The last argument is true when at least one team is chosen, and false when the set is
        // empty.
        RequestUtility.sendWhatsNewRequest(activity, activity.applicationContext, false, Cache.selectedFilterTeam.isNotEmpty())
        // The footer may show again until a load-more attempt removes it.
        isFooterRemoved = false
    }

    override fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {
        // Nothing is requested. These flags end paging, remove the footer and clear the pending
        // older-page request.
        isNoFeedsAvailable = true
        isFooterRemoved = true
        isOlderFeedsRequested = false
    }

    override fun setFeedListByFilter(selectedFilterPosition: Int) {
        // The filter position is ignored.
        setFeedsList(FeedsCache.myUnreadFeedsList)
    }

    override fun updateUI(isFromResponse: Boolean) {
        val activity = getParentActivity() ?: return
        setFeedListByFilter(activity.selectedFilterPosition)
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
