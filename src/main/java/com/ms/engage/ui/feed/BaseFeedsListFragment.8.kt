package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Browser
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Engage
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.PageDetailActivity
import com.ms.engage.utils.showAnimation
import com.ms.engage.utils.PerformanceUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable

@SuppressLint("InflateParams")
@StabilityInferred(parameters = 0)
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener, DialogInterface.OnCancelListener, IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    @kotlin.jvm.JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    var lastRefresh: String? = null

    /**
     * Returns true only when the team filter is enabled, a previous refresh is recorded, the view
     * exists and the selected team differs from it (case-insensitive); a null lastRefresh never
     * triggers a refresh.
     */
    fun teamChangeRefresh(): Boolean {
        val team = Cache.selectedFilterTeam.toString()
        if (Engage.isFeedTeamFilterEnable) {
            if (lastRefresh != null && !team.equals(lastRefresh,ignoreCase = true) && view != null) {
                mSwipeRefreshLayout!!.isRefreshing = true
                refreshFeeds(true)
                // Paging and footer flags are reset so the refreshed list can request older feeds
                // again.
                isOlderFeedsRequested = false
                isFooterRemoved = false
                lastRefresh = team
                return true
            }
        }
        return false
    }

    @kotlin.jvm.JvmField
    protected var isOlderFeedsRequested = false
    var currentFeedId: String? = null
    @kotlin.jvm.JvmField
    protected var isFooterRemoved = false

    @kotlin.jvm.JvmField
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    var feedsAdapter: FeedsListRecyclerAdapter? = null
    @kotlin.jvm.JvmField
    protected var mainLayout: RelativeLayout? = null

    var selPosition = -1
    @kotlin.jvm.JvmField
    protected var isFromOnActivityResult = false
    var selectedFeed: Feed? = null
    @kotlin.jvm.JvmField
    var instance: WeakReference<BaseFeedsListFragment>? = null

    fun onSadReactionClick(view: View) {
        val tag = view.tag as HashMap<*, *>
        val feed = tag["feed"] as Feed?
        val type = tag["type"] as String?
        popupWindow!!.dismiss()
        if (feed != null && type != null) {
            when {
                type.equals("do", ignoreCase = true) -> {
                    likeFeed(feed, "Sad")
                }
                type.equals("undo", ignoreCase = true) -> {
                    unlikeFeed(feed, "Sad")
                }
            }
        }
    }

    fun onSuperLikeReactionClick(view: View) {
        val tag = view.tag as HashMap<*, *>
        val feed = tag["feed"] as Feed?
        val type = tag["type"] as String?
        popupWindow!!.dismiss()
        if (feed != null && type != null) {
            when {
                type.equals("do", ignoreCase = true) -> {
                    likeFeed(feed, "SuperLike")
                }
                type.equals("undo", ignoreCase = true) -> {
                    unlikeFeed(feed, "SuperLike")
                }
            }
        }
    }

    fun markFeedAsRead2(position: Int) {
        PerformanceUtil.startTrace("FEED_MARK_AS_READ")
        val hmap = Hashtable<String, Any?>()
        hmap["from"] = 9
        hmap["isDirectMessage"] = false
        hmap["fromTab"] = ""
        hmap["pos"] = position
        hmap["feed"] = selectedFeed
        RequestUtility.sendMarkFeedAsReadRequest(parentActivity, parentActivity, selectedFeed!!.id, hmap)
        selectedFeed!!.isUnseen = false
        // The "&&" binds tighter than "||": every UnreadFeedListFragment drops the read row, while
        // a RecommendedFeedListFragment drops it only in Unread filter mode; other lists keep the
        // row and just redraw it.
        if (this is UnreadFeedListFragment || this is RecommendedFeedListFragment && (this as RecommendedFeedListFragment).filterMode == RecommendedFeedListFragment.FilterType.Unread) {
            // Position -1 means the feed was opened from outside the list (openFeedDetail passes
            // -1), so nothing is removed; the size check guards against a list that shrank since
            // the row was tapped.
            if (position != -1 && position < feedsList.size) feedsList.removeAt(position)
            if (feedsAdapter != null) feedsAdapter!!.feedList = feedsList as ArrayList<Feed?>
        } else notifyAdapterItemChanged(position)

        // The feed is written into the unread cache keyed by its id, with isUnseen already
        // cleared, so readers of that map see the read state.
        FeedsCache.unreadFeedsList[selectedFeed!!.id] = selectedFeed
        val unreadSecondaryFeedsList = FeedsCache.unreadSecondaryFeedsList
        // When the unread list backing this tab has become empty, the team filter is opened
        // instead; each branch checks only the list that belongs to its own fragment type.
        if (this is SecondaryFeedListFragment && unreadSecondaryFeedsList != null && unreadSecondaryFeedsList.isEmpty()) {
            parentActivity!!.openTeamFilter()
        } else {
            val unreadPrimaryFeedsList = FeedsCache.unreadPrimaryFeedsList
            if (this is PrimaryFeedListFragment && unreadPrimaryFeedsList != null && unreadPrimaryFeedsList.isEmpty()
            ) {
                parentActivity!!.openTeamFilter()
            } else {
                val unreadmyMentionedFeedsList = FeedsCache.unreadmyMentionedFeedsList
                if (this is MentionFeedListFragment && unreadmyMentionedFeedsList != null && unreadmyMentionedFeedsList.isEmpty()
                ) {
                    parentActivity!!.openTeamFilter()
                } else if (this is MyFeedListFragment) {
                    val myUnreadFeedsList = FeedsCache.myUnreadFeedsList
                    if (myUnreadFeedsList != null && myUnreadFeedsList.isEmpty()) {
                        parentActivity!!.openTeamFilter()
                    }
                }
            }
        }

        // For filter position 0 the unread list is reloaded one second later, after the
        // mark-as-read request has had time to update the cache.
        when (parentActivity!!.selectedFilterPosition) {
            0 -> {
                parentActivity!!.mHandler.postDelayed({ setFeedsList(FeedsCache.myUnreadFeedsList) }, 1000)
            }
        }
    }

    /**
     * The flag stops a second request for the same page while one is in flight; it is cleared
     * again by teamChangeRefresh.
     */
    fun loadOlderFeeds() {
        if (!isOlderFeedsRequested) {
            isOlderFeedsRequested = true
            val myFeedsArrayListSize = feedsList.size
            // The page offset is the number of feeds already shown, e.g. 40 loaded feeds request
            // from offset 40 using the last feed's updatedAt; an empty list sends offset 0 with an
            // empty time.
            val myfeedPage = if (myFeedsArrayListSize > 0) myFeedsArrayListSize else 0

            // Paging stops once 400 feeds are loaded.
            if (myfeedPage < 400)
                sendOldFeedsRequest(myfeedPage, if (myfeedPage != 0) feedsList[myFeedsArrayListSize - 1].updatedAt else "")
        }
    }

    /**
     * Requests the next page of older feeds, after the [currentlyShownFeeds] already loaded
     * and starting from the update time [updatedFrom].
     */
    open fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {
        RequestUtility.sendOlderMyFeedsRequest(parentActivity, currentlyShownFeeds, updatedFrom)
    }

    fun openFeedDetail(view: View) {
        if (view.tag == null || view.tag !is Feed) return
        val feed: Feed = view.tag as Feed
        // Non-positive feed ids are ignored.
        if (feed.feedId.toInt() <= 0) return
        var openingURL: String
        val category: String? = feed.category
        // Only these categories are handled here; every other category goes to
        // openFeedDetailsView.
        if (category != null && (category == "P" || category == "C" || category == "G" || category == "W" || category == "I" || category == "S" || category == "TR" || category == "T")) {
            if (instance != null && instance!!.get() != null) {
                if (feed.detailsURL != null) {
                    if (feed.detailsURL!!.length > 0) openingURL = if (feed.detailsURL!!.contains("https://")) {
                        feed.detailsURL!!
                    } else "https://" + feed.detailsURL
                    else openingURL = "https://" + feed.detailsURL
                } else openingURL = "https://" + feed.detailsURL
                if (Utility.isNetworkAvailable(context)) {
                    selectedFeed = feed
                    // Marking as read needs the network; -1 tells markFeedAsRead2 there is no list
                    // row to remove.
                    if (feed.isUnseen) markFeedAsRead2(-1)
                }
                when (feed.category) {
                    "I" -> {
                        openIdeaFeed(feed)
                        return
                    }
                    "S" -> {
                        openIdeaCampaign(feed)
                        return
                    }
                    "T" -> {
                        openTaskFeed(feed)
                        return
                    }
                    "TR" -> {
                        // Tracker feeds prefer a non-empty additional-info URL and fall back to
                        // the details URL.
                        openingURL = if (feed.feedAdditionalInfoUrl != null) {
                            if (feed.feedAdditionalInfoUrl!!.isNotEmpty()) feed.feedAdditionalInfoUrl!!
                            else openingURL
                        } else {
                            openingURL
                        }
                        UiUtility.openTrackerView(openingURL, parentActivity)
                        return
                    }
                }
                // An unacknowledged post that needs acknowledgement sends an ack request using the
                // last path segment of the URL as its id, unless the server is on version 15.6.
                if (feed.isAckRequired && !feed.isAcknowledge && !Utility.isServerVersion15_6(getParentActivity())) {
                    if (Utility.isNetworkAvailable((instance!!.get() as BaseFeedsListFragment).parentActivity)) {
                        RequestUtility.sendAckPostRequest(parentActivity, parentActivity, openingURL.substring(openingURL.lastIndexOf("/") + 1), Engage.felixId)
                        // The view-post button is disabled while the ack request is pending.
                        if (activity != null) requireActivity().findViewById<View>(R.id.view_post_btn).setOnClickListener(null)
                        if (parentActivity!!.headerBar != null) parentActivity!!.headerBar!!.showProgressLoaderInUI()
                    }
                } else {
                    // Category code 15 opens a page detail screen; everything else opens the post
                    // reader.
                    val intent = Intent(parentActivity, if (feed.intCategory == 15) PageDetailActivity::class.java else NewReaderPostDetailActivity::class.java)
                    if (feed.detailsURL == null) openingURL = feed.mLink
                    intent.putExtra("url", openingURL)
                    intent.putExtra("feed_id", feed.id)
                    // The id extra is the last path segment with "?" removed, e.g.
                    // ".../posts/123?" gives "123".
                    val id = openingURL.substring(openingURL.lastIndexOf("/") + 1).replace("?", "")
                    intent.putExtra("id", id)
                    intent.putExtra("projectID", feed.convId)
                    intent.putExtra("isTemp", true)
                    intent.putExtra("post_type", feed.category)
                    intent.putExtra("headertitle", feed.companyNewsHeader ?: "")
                    intent.putExtra("showHeaderBar", true)
                    parentActivity!!.isActivityPerformed = true
                    startActivity(intent)
                    parentActivity!!.showAnimation(R.anim.slide_in_to_top_fast, 0)
                    // Marks that the detail screen was started from here, so returning to the
                    // fragment can be told apart.
                    isFromOnActivityResult = true
                }
            }
        } else openFeedDetailsView(feed, false)
    }

    @kotlin.jvm.JvmField
    var feedsList: ArrayList<Feed> = ArrayList()
    /**
     * View intents carrying this app's own application id are first offered to the in-app link
     * handler; only if it declines is the intent started normally.
     */
    override fun startActivity(intent: Intent) {
        var isCheckValidURL = false
        if (CommonHelper.isIntentActionEqual("intent", intent, Intent.ACTION_VIEW)) {
            val appId = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            if (TextUtils.equals(parentActivity!!.applicationContext.packageName, appId)) {
                isCheckValidURL = LinkifyWithMangoApps(parentActivity, intent).handleLinkifyText()
                if (isCheckValidURL) {
                    parentActivity!!.isActivityPerformed = true
                }
            }
        }
        if (!isCheckValidURL) {
            super.startActivity(intent)
        }
    }

    /**
     * A null list rebuilds the list instead of clearing it; otherwise the contents are replaced in
     * place so the same list instance stays shared with the adapter.
     */
    fun setFeedsList(feedList: ArrayList<Feed>?) {
        if (feedList != null) {
            feedsList.clear()
            feedsList.addAll(feedList)
        } else buildFeedsList()
    }

    var popupWindow: RelativePopupWindow? = null
    var dialog: Dialog? = null
    var pendingFeedId: String? = null
    var alertDialog2: AppCompatDialog? = null
    var secondaryDialog: AppCompatDialog? = null
    fun showProgressBar(show: Boolean) {
        mainLayout?.findViewById<View>(R.id.progress_large).visibility = if (show) View.VISIBLE else View.GONE
    }


    open fun refreshFeeds(isForceRefresh: Boolean) {
        // Runs when no refresh request is pending, or when forced; it returns quietly if the
        // fragment has no parent activity yet.
        if (Cache.refreshFeedsRequestNotSent || isForceRefresh) {
            parentActivity = getParentActivity()
            parentActivity ?: return
            // The message carries what 2 and -130, -130 mean to the activity's handler.
            parentActivity!!.mHandler.sendMessage(parentActivity!!.mHandler.obtainMessage(2, -130, -130))
            RequestUtility.refreshFeeds(parentActivity, parentActivity!!.applicationContext)
            isFooterRemoved = false
        }
    }

    open fun setFeedListByFilter(selectedFilterPosition: Int) {
        if (selectedFilterPosition == 0) setFeedsList(FeedsCache.myUnreadFeedsList) else setFeedsList(FeedsCache.primaryFeedsList)
    }

    open fun setFeedsListState() {
        // Refresh spinner is stopped only when the reload prompt is hidden, cached data exists and
        // the instance is exactly this base class, not a subclass.
        if (mainLayout!!.findViewById<View>(R.id.click_to_reload) != null && mainLayout!!.findViewById<View>(R.id.click_to_reload).visibility != View.VISIBLE
            && Cache.isDataAvailable() && mSwipeRefreshLayout != null && instance!!.get()!!::class.java == BaseFeedsListFragment::class.java
        ) mSwipeRefreshLayout!!.isRefreshing = false
        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
    }

    fun setRefreshFalse() {
        mSwipeRefreshLayout?.isRefreshing = false
    }
}
