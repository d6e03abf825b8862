package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.AppResources
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.PageDetailActivity
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.PerformanceUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.piechart.PieEntry
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import kotlin.jvm.JvmField
import kotlinx.coroutines.launch

@SuppressLint("InflateParams")
abstract class BaseFeedsListFragment : Fragment(), DialogInterface.OnCancelListener, IPushNotifier,
    IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    OnLoadMoreListener, OnChartValueSelectedListener, ReactionView.SelectedReactionListener,
    View.OnLongClickListener {
    @JvmField
    protected var mainLayout: RelativeLayout? = null
    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    protected open var feedLinks: List<String?>? = null
    private var popupWindow: RelativePopupWindow? = null
    protected var secondaryDialog: AppCompatDialog? = null
    private var pieEntry: PieEntry? = null
    protected var selectedPosition = -1
    protected var selectedFeed: Feed? = null
    protected var feedsAdapter: FeedsListRecyclerAdapter? = null
    protected var pendingFeedId: String? = null
    protected var lastRefresh: String? = null

    protected open fun callParentBuildFeedsList(isError: Boolean) {
    }

    protected abstract fun handleMarkAsReadRequest()
    protected open fun markFeedAsRead(feedId: String?, pos: Int): Boolean {
        return false
    }

    protected val fromNotificationFlag: Boolean
        get() = true

    private fun openFeedDetail(fromComment: Boolean) {
        selectedFeed?.let {
            // Category 15 opens the page detail screen. Every other category opens the post detail
            // screen.
            val intent: Intent = when (it.intCategory) {
                15 -> //for page feeds
                    Intent(parentActivity, PageDetailActivity::class.java)

                -1 -> {
                    Intent(parentActivity, NewReaderPostDetailActivity::class.java)
                }

                else -> {
                    Intent(parentActivity, NewReaderPostDetailActivity::class.java)
                }
            }

            var tempUrl = "https://" + it.detailsURL
            if (it.detailsURL == null) { // If DetailsUrl null then make details url from its mLink field
                tempUrl = it.mLink
            }
            // Keeps only the text after the last '/', with every '?' removed, and passes it as
            // "id". Example: "a.b/feeds/123?" gives "123". If there is no '/', lastIndexOf returns
            // -1 and the whole URL is kept.
            val substring =
                tempUrl.substring(tempUrl.lastIndexOf("/") + 1).replace("?", "")
            intent.putExtra("url", tempUrl)
            intent.putExtra("feed_id", it.id)
            intent.putExtra("id", substring)
            intent.putExtra("projectID", it.convId)
            intent.putExtra("post_type", it.category)
            intent.putExtra("headertitle", it.companyNewsHeader ?: "")
            intent.putExtra("showHeaderBar", true)
            intent.putExtra("fromComment", fromComment)
            // This is set before starting the activity so the parent knows the navigation was
            // started from here.
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            parentActivity!!.showAnimation(AppResources.anim.slide_in_to_top_fast, 0)
        }
    }

    /**
     * Refreshes the UI when a response arrives for this list.
     */
    protected fun uiStale(requestType: Int) {
        // If the fragment is no longer attached to its activity, the refresh is skipped.
        parentActivity = getParentActivity() ?: return
        // The work is tied to the fragment lifecycle, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            uiStaleTask(requestType, this@BaseFeedsListFragment)
        }
    }

    override fun onCancel(dialog: DialogInterface) {}

    protected open fun forceRefresh() {}
    protected abstract fun updateUI(isFromResponse: Boolean)
    protected fun updateFeedListUIWhenRequestNotSent() {
        // The unread list, and the recommended list when its saved filter is "UNREAD", show the
        // HTML "what's new" empty message. Every other list shows the plain empty message.
        val isWhatsNewRecommendedUnread =
            (this is UnreadFeedListFragment) || ((this is RecommendedFeedListFragment) && parentActivity!!.mPrefs!!.getString(
                "recommentded_filter_mode", ""
            ) == "UNREAD")
        if (!isWhatsNewRecommendedUnread) {
            val label = mainLayout!!.findViewById<TextView>(AppResources.ViewIds.empty_list_label)
            label.setText(R.string.empty_feed_list_msg)
        } else {
            val label = mainLayout!!.findViewById<TextView>(AppResources.ViewIds.empty_list_label)
            label.text = KUtility.fromHtml(getString(R.string.empty_whats_new_list_msg))
        }
    }

    /**
     * Applies the pending watched sub-category to the selected feed, updates the cached
     * watched lists and sends the watch/unwatch request.
     */
    fun updateWatchedSubCategory() {
        PerformanceUtil.startTrace("FEED_PINNED")
        // This runs only when a pending choice exists and it differs, ignoring case, from the
        // current sub-category. Re-choosing the current value sends no request.
        if (pendingFeedId != null && !pendingFeedId.equals(
                selectedFeed!!.watchedSubCategory, true
            )
        ) {
            // The previous sub-category is captured before the feed is changed, so the request
            // below can report the old value. An empty or null old value is sent as "N".
            var revWatchedSubCategory = selectedFeed!!.watchedSubCategory
            if (revWatchedSubCategory == null || revWatchedSubCategory.isEmpty()) revWatchedSubCategory =
                "N"
            var watchFlag = "N"
            // Any pending value other than "N" counts as a watch. "N" means unwatch.
            if (!pendingFeedId.equals("N", true)) watchFlag = "Y"
            if (watchFlag.equals("Y", true)) {
                (selectedFeed)?.let { feed ->
                    FeedsCache.getInstance().removeFilteredWatchedFeed(feed)
                    feed.isWatched = true
                    feed.watchedSubCategory = pendingFeedId!!
                    // The cached watched lists are only edited once they have been loaded from a
                    // response. Otherwise they stay unloaded and the feed flags alone change.
                    if (Cache.watchedFeedRequestResponse) {
                        FeedsCache.getInstance()
                            .addFilteredWatchedFeed(
                                feed, FeedsCache.filterWatchedFeedsList.getOrElse(
                                    pendingFeedId!!
                                ) { ArrayList() }, 0
                            )
                        FeedsCache.getInstance().addWatchedFeed(feed, 0)
                    }
                    if (feed.isUnseen) markFeedAsRead2(selectedPosition)
                }
            } else {
                if (Cache.watchedFeedRequestResponse) FeedsCache.getInstance()
                    .removeWatchedFeed(selectedFeed)
                selectedFeed!!.isWatched = false
                selectedFeed!!.watchedSubCategory = null
            }
            notifyAdapterItemChanged(selectedPosition)
            // The selection is cleared after the row is redrawn but before the request.
            // selectedFeed is still read by the request, so it must not be cleared first.
            selectedPosition = -1
            RequestUtility.sendRequestForWatchUnwatchFeed(
                revWatchedSubCategory,
                pendingFeedId,
                selectedFeed,
                parentActivity
            )
        }
    }

    fun handleWowReaction(v: View) {
        // The view tag must be a map with "feed" and "type" entries. A missing entry does nothing
        // beyond closing the popup.
        val tag = v.tag as HashMap<*, *>
        val feed = tag["feed"] as Feed?
        val action = tag["type"] as String?
        popupWindow!!.dismiss()

        // "do" adds the reaction and "undo" removes it, ignoring case. Any other action is
        // ignored.
        if (feed != null && action != null) {
            when {
                action.equals(
                    "do", ignoreCase = true
                ) -> likeFeed(feed, "Wow")

                action.equals(
                    "undo", ignoreCase = true
                ) -> unlikeFeed(feed, "Wow")
            }
        }
    }

    fun handleYayReaction(v: View) {
        val tag = v.tag as HashMap<*, *>
        val feed = tag["feed"] as Feed?
        val action = tag["type"] as String?
        popupWindow!!.dismiss()
        if (feed != null && action != null) {
            when {
                action.equals(
                    "do", ignoreCase = true
                ) -> likeFeed(feed, "Yay")

                action.equals(
                    "undo", ignoreCase = true
                ) -> unlikeFeed(feed, "Yay")
            }
        }
    }

    fun handleReactionClick(v: View, reactionType: String) {
        // The view tag must hold the Feed itself, otherwise the cast throws.
        val feed = v.tag as Feed
        val feedid = feed.id
        showReactionList(feedid, reactionType, feed)
    }

    protected fun notifyAdapterItemChanged(position: Int) {
        val feedsAdapter = feedsAdapter ?: return
        // A position of -1 means there is no single row to update, so the whole list is redrawn.
        if (position == -1) feedsAdapter.notifyDataSetChanged() else feedsAdapter.notifyItemChanged(
            position
        )
    }

    inner class WrapContentLinearLayoutManager(context: Context?) :
        LinearLayoutManager(context) {
        /**
         * IndexOutOfBoundsException is swallowed so that the adapter data changing during a layout
         * pass does not crash the list.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                // layout errors from inconsistent adapter data are ignored
            }
        }

        /**
         * Predictive animations are turned off, which avoids the pre-layout pass that relies on
         * consistent adapter positions.
         */
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    companion object {
        @JvmField
        val TAG: String = "BaseFeedsListFragment"
    }
}
