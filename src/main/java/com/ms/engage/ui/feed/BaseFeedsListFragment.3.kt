package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.GreaterThanElevenHelper
import com.ms.engage.utils.PerformanceUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable

@SuppressLint("InflateParams")
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener,
    DialogInterface.OnCancelListener, IPushNotifier, IGotFeedsList,
    SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnChartValueSelectedListener,
    ReactionView.SelectedReactionListener, View.OnLongClickListener {

    var feedsAdapter: FeedsListRecyclerAdapter? = null
    @JvmField
    var feedsList: ArrayList<Feed> = ArrayList()
    var recyclerView: SwipeMenuRecyclerView? = null
    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    var currentFeedId: String? = null
    var selectedFeed: Feed? = null
    @JvmField
    var instance: WeakReference<BaseFeedsListFragment>? = null
    @JvmField
    protected var mainLayout: RelativeLayout? = null
    @JvmField
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    var secondaryDialog: AppCompatDialog? = null
    var selectedPosition: Int = -1
    var popupWindow: RelativePopupWindow? = null
    var dialog: Dialog? = null

    /**
     * Routes a UI message by what, then arg1 (the request code), then arg2 (the outcome). Codes
     * with no branch here are passed on to the parent activity.
     */
    open fun handleUI(message: Message) {
        when (message.what) {
            1 -> when (message.arg1) {
                44 -> {
                    if (message.arg2 == 4) {
                        updateUI(false)
                    } else {
                        // The selection is cleared only when arg2 is not 4. On 4 the previous
                        // selectedPosition is kept for the redraw.
                        selectedPosition = -1
                        updateUI(false)
                    }
                    // The trace is stopped on every outcome, so a started trace never stays open.
                    PerformanceUtil.stopTrace("FEED_PINNED")
                }

                6, 342 -> {
                    if (getParentActivity() != null) {
                        // The active filter is reapplied before the redraw so the reacted feed
                        // shows in the filtered list.
                        setFeedListByFilter(parentActivity!!.selectedFilterPosition)
                    }
                    if (message.arg2 == 4)
                        updateUI(false)
                    else if (message.arg2 == 3) {
                        val errString = message.obj as String?
                        if (errString != null && errString.trim().isNotEmpty() && getParentActivity() != null)
                            // A toast is shown only for a non-blank message and while the activity
                            // is attached.
                            MAToast.makeText(parentActivity, errString, Toast.LENGTH_SHORT)
                    }
                    // The reaction trace is stopped whatever arg2 was.
                    PerformanceUtil.stopTrace("FEED_REACTION")
                }

                63 -> {
                    if (message.arg2 == 4) {
                        if (getParentActivity() != null) {
                            if (parentActivity!!.headerBar != null)
                                parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        }
                        try {
                            if (message.obj != null) {
                                // Expects obj to be a map holding "pos" (Int) and "feed" (Feed).
                                val map = message.obj as HashMap<*, *>
                                val pos = map["pos"] as Int
                                val tv: Feed? = map["feed"] as Feed?

                                if (tv != null) {
                                    // The feed is inserted at the same index in feedsList and in
                                    // the adapter so the two stay aligned. A pos outside the list
                                    // throws, and the catch below swallows it, leaving both
                                    // unchanged.
                                    feedsList.add(pos, tv)
                                    feedsAdapter!!.addFeedAt(pos, tv)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } else if (message.arg2 == 3) {
                        if (parentActivity != null) {
                            parentActivity!!.updateCounts()
                            if (Cache.feedUnreadCount == 0) {
                                // Reads "fromFilter" from a Hashtable payload and treats a missing
                                // key as 0.
                                val fromFilter: Int = if ((message.obj as Hashtable<*, *>)["fromFilter"] != null)
                                    (message.obj as Hashtable<*, *>)["fromFilter"] as Int
                                else 0
                                if (ConfigurationCache.isFeedRecommendedView) {
                                    parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                    if (this is RecommendedFeedListFragment && getFilterMode() == RecommendedFeedListFragment.FilterType.Unread) {
                                        // In the recommended view the list is replaced with a new
                                        // object rather than cleared. Anything still holding the
                                        // old list keeps its contents.
                                        feedsList = ArrayList()
                                        updateUI(true)
                                    }
                                } else if ((fromFilter == 0 || this is UnreadFeedListFragment) && getParentActivity() != null) {
                                    if (parentActivity!!.headerBar != null) {
                                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                        feedsList.clear()
                                        // Counts are refreshed again before the check below, so
                                        // that check sees the value after the refresh, not the one
                                        // tested earlier.
                                        parentActivity!!.updateCounts()
                                        if (Cache.feedUnreadCount != 0) {
                                            if (this is UnreadFeedListFragment)
                                                // Only the unread tab reloads when unread items
                                                // remain. Other tabs leave the list empty until the
                                                // next load.
                                                loadOlderFeeds()
                                        } else
                                            updateUI(true)
                                    }
                                }
                            } else if (feedsList.isEmpty() && Cache.feedUnreadCount != 0) {
                                if (ConfigurationCache.isFeedRecommendedView) {
                                    parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                    if (this is RecommendedFeedListFragment && getFilterMode() == RecommendedFeedListFragment.FilterType.Unread) {
                                        feedsList = ArrayList()
                                        mSwipeRefreshLayout?.isRefreshing = true
                                        refreshFeeds(true)
                                    }
                                } else if (this is UnreadFeedListFragment) {
                                    if (getParentActivity() != null) {
                                        if (parentActivity?.headerBar != null) {
                                            parentActivity?.headerBar?.hideProgressLoaderInUI()
                                            feedsList.clear()
                                            parentActivity?.updateCounts()
                                            mSwipeRefreshLayout?.isRefreshing = true
                                            refreshFeeds(true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // One branch serves both mark-as-read paths, so both traces are stopped here.
                    PerformanceUtil.stopTrace("FEED_MARK_AS_ALL_READ")
                    PerformanceUtil.stopTrace("FEED_MARK_AS_READ")
                }

                135 -> if (getParentActivity() != null) {
                    if (parentActivity!!.landingPage.equals("D", ignoreCase = true)) {
                        // The drawer variant depends on whether landingPage equals "D", ignoring
                        // case.
                        parentActivity!!.updateMenuDrawer(true)
                    } else
                        parentActivity!!.updateMenuDrawer(false)
                }

                // For these codes arg2 4 and 3 take separate paths. Both hide the header loader
                // and stop the swipe spinner.
                46, 50, 174, 8, 9, 129, 323, 84, 380 -> when (message.arg2) {
                    4 -> {
                        if (getParentActivity() != null) {
                            if (parentActivity!!.headerBar != null)
                                parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        }
                        mSwipeRefreshLayout?.isRefreshing = false
                        val obj = message.obj
                        // A toast is shown only when obj is a non-blank String. Any other payload
                        // is ignored.
                        if (obj is String) {
                            if (obj.trim().isNotEmpty() && getParentActivity() != null)
                                MAToast.makeText(parentActivity, obj, Toast.LENGTH_SHORT)
                        }
                        // On arg2 4 only code 84 redraws the list, and only code 129 ends the poll
                        // trace.
                        if (message.arg1 == 84)
                            updateUI(true)
                        if (message.arg1 == 129)
                            PerformanceUtil.stopTrace("FEED_POLL")
                    }

                    3 -> {
                        mSwipeRefreshLayout?.isRefreshing = false
                        if (getParentActivity() != null) {
                            if (parentActivity!!.headerBar != null) {
                                parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                parentActivity!!.updateCounts()
                                if (message.arg1 == 380) {
                                    // For 380 the activity starts a refresh, and the swipe spinner
                                    // is turned on after it so it stays visible while the refresh
                                    // runs.
                                    parentActivity!!.refreshFeeds(true)
                                    mSwipeRefreshLayout!!.isRefreshing = true
                                }
                            }
                        }
                        when (message.arg1) {
                            46 -> {
                                if (getParentActivity() != null) {
                                    // Both login progress dialogs are dismissed before the list is
                                    // drawn.
                                    ProgressDialogHandler.dismiss(parentActivity, "LOGGING")
                                    ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                                }
                                updateUI(true)
                                setRefreshFalse()
                            }

                            380 -> {
                                if (message.arg1 == 380) {
                                    // Only the recommended fragment in Unread mode drops its list.
                                    // Other fragments just refresh counts and keep their list.
                                    if (this is RecommendedFeedListFragment && getFilterMode() == RecommendedFeedListFragment.FilterType.Unread) {
                                        feedsList = ArrayList()
                                        updateUI(true)
                                    }
                                    parentActivity?.updateCounts()
                                } else
                                    updateUI(true)
                            }

                            8, 323 -> updateUI(true)

                            48, 47, 174, 50, 309, 310, 311, 312, 313 -> {
                                if (getParentActivity() != null) {
                                    if (parentActivity!!.headerBar != null) {
                                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                    }
                                }
                                mSwipeRefreshLayout?.isRefreshing = false
                                updateUI(true)
                            }
                        }
                        // Inline media is cleaned up after every arg2 3 message of this group,
                        // including codes with no inner branch.
                        UiUtility.cleanUpMediaInline()
                    }
                }

                7, 367 -> if (message.arg2 == 3) {
                    // obj is turned into text by concatenation, so any non-null object whose text
                    // is not empty is shown.
                    if (message.obj != null && ("" + message.obj).isNotEmpty())
                        MAToast.makeText(parentActivity, "" + message.obj, Toast.LENGTH_SHORT)
                    updateUI(false)
                }

                88 -> {
                    // The updating flag is cleared before the outcome is checked, so it is reset
                    // on every arg2. Needs selectedFeed to be non-null.
                    FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed!!.feedId, false)
                    if (message.arg2 == 3 && message.obj != null) {
                        ProgressDialogHandler.dismiss(parentActivity, "3")
                        val params: HashMap<*, *> = message.obj as HashMap<*, *>
                        // The hide dialog opens only when the map holds both "success" and
                        // "message" and success is true.
                        if (params.containsKey("success") && params.containsKey("message")) {
                            val success: Boolean = params["success"] as Boolean
                            if (success) {
                                UiUtility.showHideFeedDialog(
                                    parentActivity,
                                    HideFeedCallback(this, 0),
                                    params["message"] as String?,
                                    selectedFeed!!.feedId,
                                    "3"
                                )
                            }
                        }
                    }
                }

                99 -> {
                    if (message.arg2 == 3 && message.obj != null) {
                        ProgressDialogHandler.dismiss(parentActivity, "3")
                    }
                }

                200, 203, 202, 201, 209, 221, 68, 473, 514, 60, 216, 42, 331, 332 -> {
                    when (message.arg2) {
                        3 -> {
                            if (getParentActivity() != null) {
                                if (parentActivity!!.headerBar != null)
                                    parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                            }

                            // With an empty list under a non-zero filter, the empty label is
                            // hidden and the progress bar shown instead of redrawing. The return
                            // ends handleUI, so nothing after this runs.
                            if (feedsList.isEmpty() && parentActivity!!.selectedFilterPosition != 0) {
                                val layout: View? = mainLayout
                                // The recommended fragment keeps its own empty-state view and is
                                // skipped.
                                if (layout != null && this !is RecommendedFeedListFragment) {
                                    layout.findViewById<View>(R.id.empty_list_label).visibility = View.GONE
                                    showProgressBar(true)
                                }
                                return
                            }
                            // The redraw happens only when the network is available. Offline, the
                            // current view is left as it is.
                            if (getParentActivity() != null && Utility.isNetworkAvailable(parentActivity))
                                updateUI(true)
                        }

                        4 -> {
                            // On arg2 4 obj must be a map. "errString" may be absent, and then no
                            // toast is shown.
                            val errString = (message.obj as HashMap<*, *>)["errString"] as String?
                            if (errString != null && errString.trim().isNotEmpty() && getParentActivity() != null) {
                                MAToast.makeText(parentActivity, errString, Toast.LENGTH_SHORT)
                            }
                            if (this !is RecommendedFeedListFragment) {
                                // The list is rebuilt from the cache after a failure, except in
                                // the recommended fragment.
                                buildFeedsList()
                            }
                        }
                    }
                }

                343 -> {
                    if (message.arg2 == 4 && message.obj != null) {
                        val params = message.obj as HashMap<*, *>
                        val errString = params["message"] as String?
                        val status: String? = params["status"] as String?

                        if (status == null || !status.equals("POST_ALREADY_ACKNOWLEDGED", ignoreCase = true)) {
                            if (errString != null && errString.isNotEmpty())
                                // The toast goes through the activity of the fragment held by
                                // instance, not through this fragment's own field.
                                MAToast.makeText((CommonHelper.getReferent(instance) as BaseFeedsListFragment).parentActivity, errString, Toast.LENGTH_SHORT)
                        }
                    }
                    if (parentActivity!!.headerBar != null && getParentActivity()!!.headerBar != null)
                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                    // The list is redrawn for every outcome of 343, not only on failure.
                    updateUI(true)
                }

                else ->
                    if (getParentActivity() != null) {
                        // Codes not handled here go to the activity, which may use them even when
                        // this fragment ignores them.
                        parentActivity!!.handleUIinParent(message)
                    }
            }

            2 -> when (message.arg1) {
                -168 -> if (getParentActivity() != null) {
                    if (parentActivity!!.headerBar != null) {
                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        mSwipeRefreshLayout?.isRefreshing = false
                        updateUI(true)
                        // The fragment redraws first, then the same message goes on to the
                        // activity.
                        parentActivity!!.handleUIinParent(message)
                    }
                }

                -129 -> if (instance != null && instance!!.get() != null) {
                    if (message.arg2 == 3 && message.obj != null) {
                        val feedIdString = message.obj as String
                        val mFeed = FeedsCache.getInstance().getFeed(feedIdString)
                        if (mFeed != null)
                            // Comments are re-sorted in the cache before the filter is reapplied,
                            // so the redraw uses the new order.
                            Cache.sortFeedComments(mFeed.comments)
                    }
                    if (getParentActivity() != null)
                        setFeedListByFilter(parentActivity!!.selectedFilterPosition)
                    updateUI(true)
                }

                -130 -> if (mSwipeRefreshLayout != null && recyclerView != null) {
                    // If the reload button is showing, an empty list gets the full progress bar
                    // and a non-empty one gets the swipe spinner.
                    if (mainLayout != null && mainLayout!!.findViewById<View?>(R.id.click_to_reload) != null && mainLayout!!.findViewById<View>(R.id.click_to_reload).visibility == View.VISIBLE) {
                        if (feedsList.isEmpty()) {
                            showProgressBar(true)
                        } else {
                            mSwipeRefreshLayout!!.isRefreshing = true
                        }
                    } else if (!feedsList.isEmpty())
                        mSwipeRefreshLayout!!.isRefreshing = true
                    else if (mainLayout != null) {
                        // An empty list whose empty-data layout is visible hides the progress bar.
                        // Otherwise the progress bar is shown.
                        if (mainLayout!!.findViewById<View?>(R.id.empty_data_layout) != null && mainLayout!!.findViewById<View>(R.id.empty_data_layout).visibility == View.VISIBLE) {
                            showProgressBar(false)
                        } else {
                            showProgressBar(true)
                        }
                    }
                }

                -133 -> if (getParentActivity() != null) {
                    if (parentActivity!!.headerBar != null)
                        parentActivity!!.headerBar!!.setWhatsNewIcon(
                            parentActivity,
                            Cache.allUnreadNotifyCount,
                            MAConversationCache.convUnreadCount
                        )
                    if (getParentActivity()!!.bottomMenuAdapter != null) {
                        // Every bottom menu item is rebound so the unread counts set above are
                        // redrawn.
                        getParentActivity()!!.bottomMenuAdapter.notifyItemRangeChanged(0, getParentActivity()!!.bottomMenuAdapter.itemCount)
                    }
                }

                -134 -> {
                    if (message.arg2 == 3) {
                        try {
                            if (getParentActivity() != null) {
                                // Both login dialogs are dismissed by tag. Errors are only
                                // printed, so a failed dismiss never stops message handling.
                                ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                                ProgressDialogHandler.dismiss(parentActivity, "LOGGING")
                                ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                -135 -> if (message.arg2 == 2 && getParentActivity() != null)
                    // Only arg2 2 rebuilds the options menu.
                    GreaterThanElevenHelper.invalidateOptionsMenu(parentActivity)

                -203 -> {
                    // Every visible row is rebound. Nothing happens while the adapter is null.
                    feedsAdapter?.notifyItemRangeChanged(0, feedsAdapter!!.itemCount)
                }

                -167 -> if (getParentActivity() != null) {
                    if (parentActivity!!.landingPage.equals("D", ignoreCase = true)) {
                        parentActivity!!.updateMenuDrawer(true)
                    } else
                        parentActivity!!.updateMenuDrawer(false)
                }

                403 -> {
                    if (getParentActivity() != null && feedsAdapter != null) {
                        if (recyclerView != null)
                            // Scroll handling runs before the rebind so inline playback matches
                            // the visible rows.
                            ExoPlayerUtil.onScroll(recyclerView!!)
                        feedsAdapter!!.notifyItemRangeChanged(0, feedsAdapter!!.itemCount)
                    }
                }

                else ->
                    if (getParentActivity() != null)
                        parentActivity!!.handleUIinParent(message)
            }
        }
    }
}
