/*
 * Shows FeedsCache.recommendedFeedsList whatever the activity's filter position is. The
 * all-or-unread choice is made by filterMode, which is read from preferences in onViewCreated and
 * sent as its source string with each request. Both a refresh and an older page send only that
 * string plus a flag: false for a refresh, true for an older page. The offset and updatedFrom are
 * never used. updateUI rebuilds from the same cache list. The read marks only send requests.
 */
package com.ms.engage.ui.feed

import android.os.Bundle
import android.view.View
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import java.util.Hashtable

/**
 * A home feed tab: the feeds recommended to the user (feeds/recommended_feeds.json), all of them
 * or only the unread ones (filterMode, kept in "recommentded_filter_mode").
 */
class RecommendedFeedListFragment : BaseFeedsListFragment() {

    /** The recommended feeds shown: all, or the unread ones ("UNREAD"). */
    enum class FilterType(val source: String) {
        All(""), Unread("UNREAD")
    }

    /**
     * The property's getter is renamed on the JVM. Otherwise it would clash with the explicit
     * getFilterMode() below, which has the same JVM signature.
     */
    @get:JvmName("currentFilterMode")
    var filterMode: FilterType = FilterType.All

    fun getFilterMode(): FilterType = filterMode

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getParentActivity() ?: return
        // Any stored value other than "UNREAD" gives All. This includes a missing value or null
        // prefs.
        filterMode = if (activity.mPrefs?.getString("recommentded_filter_mode", "") == "UNREAD") FilterType.Unread else FilterType.All
        // The position is passed on but ignored by setFeedListByFilter.
        setFeedListByFilter(activity.selectedFilterPosition)
        if (feedsList.isNotEmpty()) buildFeedsList()
        showProgressBar(feedsList.isEmpty())
        refreshFeeds(true)
    }

    override fun refreshFeeds(isForceRefresh: Boolean) {
        val activity = getParentActivity() ?: return
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2, -130, -130))
        // The false flag marks a fresh load, unlike sendOldFeedsRequest.
        RequestUtility.sendRecommendedFeedRequest(activity, false, filterMode.source)
        isFooterRemoved = false
    }

    override fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {
        // The shown count and updatedFrom are not sent. Only the older-page flag and the filter
        // go.
        RequestUtility.sendRecommendedFeedRequest(getParentActivity(), true, filterMode.source)
    }

    override fun setFeedListByFilter(selectedFilterPosition: Int) {
        // There is one list for both filter positions.
        setFeedsList(FeedsCache.recommendedFeedsList)
    }

    override fun updateUI(isFromResponse: Boolean) {
        val activity = getParentActivity() ?: return
        setFeedListByFilter(activity.selectedFilterPosition)
        // The footer is removed once the base class reports no more feeds.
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
        // A null id sends nothing and returns false.
        if (feedId == null) return false
        val extra = Hashtable<String, Any>()
        extra["pos"] = pos
        RequestUtility.sendMarkFeedAsReadRequest(activity, activity.applicationContext, feedId, extra)
        return true
    }
}
