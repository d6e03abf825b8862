/*
 * Provides the shared behaviour of feed list screens that run inside a BaseFeedListActivity. It
 * inflates the list layout and builds a FeedsListRecyclerAdapter over feedsList. It turns taps,
 * long presses, context-menu picks, poll votes and reaction choices into cache changes, queued
 * requests or newly launched screens. Replies arrive as cache callbacks, push maps and
 * gotFeedsList calls, and each is posted as a Message to the parent activity's mHandler; handleUI
 * dispatches such Messages by what, arg1 and arg2 and ends in the subclass's updateUI. Most
 * actions first store the touched feed in selectedFeed and its row in selectedPosition, so that
 * later steps act on that row, and then reset selectedPosition to -1. A WeakReference to the
 * fragment is kept in instance and handed to the adapter, the cache and the push service as their
 * listener.
 */
package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.BookmarkCategoryAdapter
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.LinkShare
import com.ms.engage.ui.PostCommentListView
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity
import com.ms.engage.ui.ideas.activities.IdeaDetailView
import com.ms.engage.ui.task.NewAdvancedTaskDetails
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.piechart.PieEntry
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView
import java.lang.ref.WeakReference
import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.provider.Browser
import android.provider.CalendarContract
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.compose.runtime.internal.StabilityInferred
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DirectMessage
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R.string
import com.ms.engage.communication.PushService
import com.ms.engage.mentions.MentionsEditable
import com.ms.engage.model.ReactionsModel
import com.ms.engage.storage.RequestPreferencesManager
import com.ms.engage.ui.LikeMembersListView
import com.ms.engage.ui.ListMemberReactionListView
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.PageDetailActivity
import com.ms.engage.ui.PollCommentsList
import com.ms.engage.ui.ShareScreen
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.GreaterThanElevenHelper
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PerformanceUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.BottomNavigationBehavior
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.piechart.Entry
import com.ms.engage.widget.piechart.Highlight
import com.ms.engage.widget.recycler.SwipeMenuLayout
import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable
import java.util.Objects
import kotlin.jvm.JvmField
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import ms.imfusion.model.MModel

@SuppressLint("InflateParams")
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener, DialogInterface.OnCancelListener,
    IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
    OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    /**
     * Rows shown by the adapter. setFeedsList clears and refills this same list object, so an
     * adapter built over it sees the new contents without being rebuilt. onCreateView,
     * onServiceStartCompleted and some handleUI branches instead assign a fresh ArrayList.
     */
    @kotlin.jvm.JvmField
    var feedsList: ArrayList<Feed> = ArrayList()
    /**
     * The feed that the current menu, dialog or swipe action works on. It is set by
     * onLongRecyclerItem, the more_action, mark_as_read, copy_link and pin taps, openCommentList
     * and openFeedDetail. Many methods dereference it with !!, so it must be set before they run.
     */
    var selectedFeed: Feed? = null

    /**
     * Guard that lets only one older-page request run at a time. loadOlderFeeds and the old-feeds
     * footer tap set it to true. gotFeedsList and teamChangeRefresh set it back to false.
     */
    @kotlin.jvm.JvmField
    protected var isOlderFeedsRequested = false

    /**
     * When true, a tap on the old-feeds footer sends a request even though isOlderFeedsRequested
     * is still set.
     */
    @JvmField
    var isNoFeedsAvailable: Boolean = false
    /**
     * Set by setFooterText when a page came back short, and reset by refreshFeeds and
     * teamChangeRefresh. While it is true, buildFeedsList turns the adapter's load-more footer off
     * whatever the list size.
     */
    @kotlin.jvm.JvmField
    protected var isFooterRemoved = false
    @kotlin.jvm.JvmField
    protected var isFromOnActivityResult = false
    /**
     * Id of the last feed acted on. openFeedDetailsView fills it with feedId and prepareFeedUpdate
     * fills it with id. openCurrentFeed reads it, so on the context-menu path it comes from
     * prepareFeedUpdate.
     */
    @JvmField
    protected var feedID: String? = null
    var recyclerView: SwipeMenuRecyclerView? = null

    @kotlin.jvm.JvmField
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    @kotlin.jvm.JvmField
    protected var mainLayout: RelativeLayout? = null
    /**
     * Adapter row of the last tapped item, or -1 for none. It is passed to
     * notifyAdapterItemChanged and markFeedAsRead2, where -1 means a redraw of the whole list and
     * no removal of a row.
     */
    var selectedPosition: Int = -1

    // For showing reactions
    var popupWindow: RelativePopupWindow? = null

    /**
     * Host activity, set in onAttach, onCreateView, onServiceStartCompleted and getParentActivity.
     * Most methods use it with !!, so they must not run after the fragment is detached.
     */
    @kotlin.jvm.JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    /**
     * RSVP dialog built by the rsvp_now tap. sendEventRsvp reads the comment field from it, so the
     * dialog must have been created first.
     */
    var alertDialog2: AppCompatDialog? = null
    var feedName: String? = null
    var currentFeedId: String? = null
    var selectedActivityId: String = ""
    @JvmField
    var readFeedIDList: ArrayList<String>? = null
    var alertDialog: AlertDialog? = null
    /**
     * Dialog that asks for a comment on a single-choice poll vote. Its OK button sends the vote
     * with the trimmed text.
     */
    var secondaryDialog: AppCompatDialog? = null
    @kotlin.jvm.JvmField
    var instance: WeakReference<BaseFeedsListFragment>? = null
    /**
     * View id of the item picked by a long press or a more_action tap. onCreateContextMenu adds
     * the per-feed entries only when this is not -1.
     */
    var contextFeedId: Long = 0
    /**
     * Links taken from the feed text by onLongRecyclerItem. Context item 2 is added only when this
     * list is non-empty, which is why showLinkChooser and openLinkShare may index it.
     */
    var feedLinks: MutableList<String>? = null
    var feedsAdapter: FeedsListRecyclerAdapter? = null
    /**
     * Last pie-chart slice chosen by onValueSelected. onNothingSelected opens the comments of this
     * slice again.
     */
    var pieEntry: PieEntry? = null
    var dialog: Dialog? = null
    /**
     * Watched sub-category waiting to be applied by updateWatchedSubCategory. The pin tap and
     * context item 7 set it to "N" or "U", and showBookmarkCategoryDialog preloads it with the
     * feed's current sub-category.
     */
    var pendingFeedId: String? = null

    // Marks the footer as removed when the returned page holds fewer feeds than the requested limit.
    private fun setFooterText(map: HashMap<*, *>) {
        if (map["extraInfo"] != null) {
            val extraInfo = map["extraInfo"] as HashMap<*, *>?
            val limit = extraInfo!!["limit"]
            var list: ArrayList<*>? = ArrayList<Any?>()
            val data = map["data"]
            // When data is missing, list stays the empty list set above, so any numeric limit
            // marks the footer removed.
            if (data != null) {
                list = (data as HashMap<*, *>)["FEED_LIST"] as ArrayList<*>?
            }
            var footerRemoved = false
            // Example: limit 20 with 12 feeds in FEED_LIST gives 12 < 20, so the footer is
            // removed. A full page of 20 keeps it, because more pages may follow.
            if (limit != null && ("" + limit).length > 0) {
                if (list!!.size < ("" + limit).toInt()) {
                    footerRemoved = true
                }
            }
            isFooterRemoved = footerRemoved
        }
    }

    /**
     * Opens the feed's detailsURL in BaseWebView with a header bar. The company-news header is
     * used as the title, and an empty string is used when there is none.
     */
    fun openWebViewForFeed(feed: Feed?) {
        if (feed != null) {
            val intent = Intent(parentActivity, BaseWebView::class.java)
            var webUrl = ""
            if (feed.detailsURL != null) {
                webUrl = feed.detailsURL
            }
            if (!webUrl.startsWith("https://")) {
                webUrl = "https://" + webUrl
            }
            intent.putExtra("url", webUrl)
            intent.putExtra("feed_id", feed.id)
            var webActivityHeader = ""
            if (feed.companyNewsHeader != null) {
                webActivityHeader = feed.companyNewsHeader
            }
            intent.putExtra("headertitle", webActivityHeader)
            intent.putExtra("showHeaderBar", true)
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            isFromOnActivityResult = true
            parentActivity!!.showAnimation(R.anim.slide_in_to_top_fast, 0)
        }
    }

    /**
     * Only positive feed ids can be opened. Categories accepted by canShowCommentListView go to
     * the comment list. All others open FeedDetailsView through activityLauncher, so its result
     * comes back through performOnActivityResult.
     */
    fun openCurrentFeed() {
        if (selectedFeed!!.feedId.toInt() > 0) {
            if (selectedFeed!!.category != null && Utility.canShowCommentListView(selectedFeed!!.category)) {
                openCommentList(selectedFeed)
            } else {
                val intent = Intent(parentActivity, FeedDetailsView::class.java)
                intent.putExtra("feedId", feedID)
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(intent)
            }
        }
    }

    /**
     * With one link the share screen opens at once. With several, a chooser lists them, and the
     * tapped index goes to openLinkShare.
     */
    fun showLinkChooser() {
        if (feedLinks != null) {
            if (feedLinks!!.size > 1) {
                val links: Array<CharSequence> = feedLinks!!.toTypedArray()
                val alertDialog = AlertDialog.Builder(parentActivity!!, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.select_str))
                    .setItems(links) { _, which -> openLinkShare(which) }.create()
                UiUtility.showThemeAlertDialog(alertDialog, requireContext(), getString(R.string.select_str))
            } else {
                openLinkShare(0)
            }
        }
    }

    /**
     * Shows the processing dialog under DIALOG_CHOICE_PROCESSING and marks the feed as updating
     * before the hide request is sent. handleUI case 88 clears that flag, dismisses dialog "3"
     * and, on success, shows the hide confirmation.
     */
    fun hideFeed() {
        selectedPosition = -1
        ProgressDialogHandler.show(parentActivity, getString(R.string.processing_str), true, false, DIALOG_CHOICE_PROCESSING)
        FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed!!.feedId, true)
        RequestUtility.sendHideFeedReedRequest(selectedFeed, parentActivity)
    }

    /**
     * The passed feed is looked up by equality in feedsList, and the request is sent for the
     * instance held in the list. A feed that is not in the list is ignored without notice. tag
     * names the reaction, and the row at selectedPosition is redrawn, so callers set
     * selectedPosition first.
     */
    fun likeFeed(feed: Feed?, tag: String?) {
        if (Utility.isNetworkAvailable(parentActivity)) {
            if (feedsList.contains(feed)) {
                val listedFeed = feedsList[feedsList.indexOf(feed)]
                val feedID = listedFeed.id
                RequestUtility.sendLikeFeedRequest(listedFeed, parentActivity, tag)
                refreshFeedItem(selectedPosition)
            }
        } else
            MAToast.makeText(parentActivity, getString(R.string.network_error), 1)
    }

    /**
     * Mirror of likeFeed that sends the undo request for the reaction in tag. It uses the same
     * list lookup and the same redraw of selectedPosition.
     */
    fun unlikeFeed(feed: Feed?, tag: String?) {
        if (Utility.isNetworkAvailable(parentActivity)) {
            if (feedsList.contains(feed)) {
                val listedFeed = feedsList[feedsList.indexOf(feed)]
                val feedID = listedFeed.id
                RequestUtility.sendUndoLikeFeedRequest(listedFeed, parentActivity, tag)
                refreshFeedItem(selectedPosition)
            }
        } else
            MAToast.makeText(parentActivity, getString(R.string.network_error), 1)
    }

    // Records the vote locally as a comment, updates the poll counts and queues the post request.
    fun addPollVoteComment(optionID: String?, pollOption: String?, feed: Feed) {
        // Request arguments in the order the comment request expects: option text, option ids,
        // session id and feed id.
        val params = arrayOf(pollOption, CommonHelper.toStringValue(optionID), Engage.sessionId, feed.id)
        val comment = Comment("", pollOption, Engage.myName, "Android", UiHelper.longToString(System.currentTimeMillis()), Engage.felixId)

        val user: EngageUser? = Engage.myUser
        if (user != null) {
            val imageUrl = user.imageUrl
            if (imageUrl != null) {
                comment.senderImgURL = imageUrl
            }
        }

        comment.senderImgURL = Utility.convertToHDImage(comment.senderImgURL)
        comment.optionID = optionID

        comment.createdAt = comment.updatedAt
        // The comment is inserted at the top and counted at once, so the vote shows in the list
        // before the server answers.
        feed.comments.insertElementAt(comment, 0)
        feed.commentCount++

        val optionIDs = Utility.decodeString(optionID, ",")
        val optionValues = ArrayList<Any?>()
        for (i in 0 until optionIDs.size) {
            val index = ("" + optionIDs.elementAt(i)).toInt()
            if (feed.pollOptionsValuesMap[index] != null) {
                feed.pollOptionsValuesMap[index] = feed.pollOptionsValuesMap[index]!! + 1
            }
            optionValues.add(feed.pollOptionsList[index])
        }
        feed.yourVote = CommonHelper.toStringValue(TextUtils.join(",", optionValues))
        val urlStr = Constants.JSON_GET_URL + "feeds/" + feed.id + "/comment.json"
        // Queued as request type 129. For that type, handleUI stops the "FEED_POLL" trace when
        // status 4 comes back.
        val transaction = Transaction(1, "POST", urlStr, Utility.getCookie(), 129, params, Cache.responseHandler, parentActivity, comment, 1)
        TransactionQManager.getInstance().addRoRToQueue(transaction)
        refreshFeedItem(selectedPosition)
        selectedPosition = -1
    }

    /**
     * Does nothing while the cache marks the feed as updating, for example during a hide request.
     * markFeedAsRead is a hook that returns false here and that subclasses may override. flag asks
     * the details screen to focus on the comments.
     */
    fun openFeedDetailsView(feed: Feed?, flag: Boolean) {
        feedID = feed!!.feedId
        if (!FeedsCache.getInstance().isUpdating(feedID)) {
            val intent = Intent(parentActivity, FeedDetailsView::class.java)
            intent.putExtra("feedId", feedID)
            intent.putExtra("focusComments", flag)
            intent.putExtra("fromTab", "")
            FeedsCache.getInstance().updateIsUpdatingFlag(feedID, false)
            markFeedAsRead(feed.id, -1)
            parentActivity!!.isActivityPerformed = true
            activityLauncher.launch(intent)
        }
    }

    /**
     * Categories 15, 8, 11 and 9 go to showSelectedFeedDetails. All others open
     * PostCommentListView without waiting for a result, and comment permission, project id and
     * count are passed along.
     */
    fun openCommentList(feed: Feed?) {
        selectedFeed = feed
        val category = feed!!.intCategory

        if (category == 15 || category == 8 || category == 11 || category == 9) {
            showSelectedFeedDetails(true)
        } else {
            val intent = Intent(getParentActivity(), PostCommentListView::class.java)
            intent.putExtra("feedId", feed.id)
            intent.putExtra("title", feed.name)
            intent.putExtra("canComment", feed.areCommentsEnabled)
            intent.putExtra("isPostRefreshed", true)
            intent.putExtra("projectId", feed.convId)
            intent.putExtra("commentCount", feed.commentCount)
            getParentActivity()!!.isActivityPerformed = true
            startActivity(intent)
        }
    }
    /**
     * Registered when the fragment object is built, since a result launcher must exist before the
     * fragment starts. Every result is passed on with request code 0.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        performOnActivityResult(0, it.resultCode, it.data)
    }

    /**
     * Lists the bookmark categories without the first array entry. When the feed is watched, an
     * unwatch entry is added at the end and the title changes. The current sub-category decides
     * the preselected row. Taps go to LookupClickListener, and the dialog is kept in alertDialog.
     */
    fun showBookmarkCategoryDialog() {
        pendingFeedId = selectedFeed!!.watchedSubCategory
        var title: String
        val bookmarkCategoryTypes = resources.getStringArray(R.array.bookmark_category_types)

        val categories: MutableList<String> = ArrayList(listOf(*bookmarkCategoryTypes))
        categories.removeAt(0)
        title = getString(R.string.str_watch)
        if (selectedFeed!!.isWatched) {
            val unwatchStr = getString(R.string.str_unwatch)
            categories.add(unwatchStr)
            title = getString(R.string.unwatch)
        }

        val bookmarkedCategories = categories.toTypedArray()

        val selectedPosition = Utility.getBookmarkedCategoryIndex(pendingFeedId)

        val builder = AlertDialog.Builder(parentActivity!!, R.style.AppCompatAlertDialogStyle)
        val adapter = BookmarkCategoryAdapter(parentActivity, R.layout.bookmark_category_item_layout, bookmarkedCategories, selectedPosition)
        val listView = ListView(parentActivity)
        listView.adapter = adapter
        listView.isClickable = true
        listView.itemsCanFocus = false
        listView.setSelection(selectedPosition)
        listView.onItemClickListener = LookupClickListener(bookmarkedCategories, this)
        listView.divider = null
        listView.setPadding(0, Utility.convertPixelsToDP(10, parentActivity), 0, 0)
        builder.setView(listView)
        alertDialog = builder.create()
        alertDialog!!.setTitle(title)
        UiUtility.showThemeAlertDialog(alertDialog, requireContext(), title)
    }

    /**
     * Servers for which isLatestServer returns 1 get the native IdeaDetailView. Other servers get
     * the web view. The feed is dereferenced with !! on the first branch.
     */
    fun openIdeaFeed(feed: Feed?) {
        if (Utility.isLatestServer(parentActivity) == 1) {
            val intent = Intent(getParentActivity(), IdeaDetailView::class.java)
            intent.putExtra("id", feed!!.id)
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            isFromOnActivityResult = true
        } else if (feed != null) {
            openWebViewForFeed(feed)
        }
    }

    fun openIdeaCampaign(feed: Feed?) {
        if (Utility.isLatestServer(parentActivity) == 1) {
            var url = ""
            if (feed!!.detailsURL != null && feed.detailsURL.length > 0 && feed.detailsURL.contains("https://")) {
                url = feed.detailsURL
            } else {
                url = "https://" + feed.detailsURL
            }
            val intent = Intent(getParentActivity(), IdeaCampaignDetailActivity::class.java)
            intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1))
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            parentActivity!!.showAnimation(R.anim.slide_in_to_top_fast, 0)
            isFromOnActivityResult = true
        } else if (feed != null) {
            openWebViewForFeed(feed)
        }
    }

    /**
     * which indexes feedLinks, so it must be within that list's range.
     */
    fun openLinkShare(which: Int) {
        val intent = Intent(parentActivity, LinkShare::class.java)
        intent.putExtra("link", feedLinks!![which])
        parentActivity!!.isActivityPerformed = true
        startActivity(intent)
    }

    /**
     * Opens NewAdvancedTaskDetails with the task id taken from the feed's additional-info URL and
     * flags the launch as coming from a link.
     */
    fun openTaskFeed(feed: Feed?) {
        val linkShareUrl = feed!!.feedAdditionalInfoUrl
        var taskIdString = ""
        if (linkShareUrl != null) {
            if (linkShareUrl.contains("?")) {
                // The task id is the segment between the last slash and the query string. For
                // ".../tasks/77?x=1", the id is "77"; a '/' inside the query part is ignored.
                taskIdString = linkShareUrl.substring(linkShareUrl.lastIndexOf('/', linkShareUrl.indexOf('?')) + 1, linkShareUrl.indexOf('?'))
            } else {
                // With no query string the id is the last segment, so ".../tasks/77" gives "77". A
                // null URL leaves the id empty.
                taskIdString = linkShareUrl.substring(linkShareUrl.lastIndexOf('/') + 1)
            }
        }

        val intent = Intent(parentActivity, NewAdvancedTaskDetails::class.java)
        intent.putExtra("task_id", "" + taskIdString)
        intent.putExtra("feed_id", "" + feed.feedId)
        intent.putExtra("FROM_LINK", true)
        parentActivity!!.isActivityPerformed = true
        startActivity(intent)
        isFromOnActivityResult = true
    }

    companion object {
        /**
         * Tag of the processing dialog that hideFeed shows. Other steps dismiss the same id as the
         * literal "3".
         */
        const val DIALOG_CHOICE_PROCESSING = "3"
        @JvmField
        val TAG: String = BaseFeedsListFragment::class.java.simpleName
    }

    /**
     * Layout manager for the feed list. It turns off predictive item animations, and layouts that
     * fail with IndexOutOfBoundsException are dropped instead of crashing.
     */
    inner class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                // layout errors from inconsistent adapter data are ignored
            }
        }

        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    var dataList: List<*>? = null

    /**
     * Row that the next buildFeedsList call redraws alone. showReactionList sets it from the
     * feed's adapter position, and it is reset to -1 once used.
     */
    var selPosition = -1
    /**
     * String form of the team filter at the last refresh. teamChangeRefresh compares the current
     * selection with it.
     */
    var lastRefresh: String? = null

    /**
     * Fills parentActivity from the host on first use. The cast throws if the host is not a
     * BaseFeedListActivity, and it gives null once the fragment is detached.
     */
    open fun getParentActivity(): BaseFeedListActivity? {
        if (parentActivity == null) parentActivity = activity as BaseFeedListActivity?
        return parentActivity
    }

    /**
     * Clearing the older-request guard here lets the next load-more send again. The reply is
     * posted as what 2 with arg1 = reqType and arg2 = response. onStart's call with (3, -129)
     * therefore reaches handleUI's -129 branch, which reloads the list for the current filter.
     */
    override fun gotFeedsList(response: Int, reqType: Int) {
        isOlderFeedsRequested = false
        parentActivity = getParentActivity()
        if(parentActivity == null) return
        ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
        val msg = parentActivity!!.mHandler.obtainMessage(2,reqType,response)
        parentActivity!!.mHandler.sendMessage(msg)
    }

    /**
     * Push types 1 to 5, 13 and 14 reload feeds and then update the notification list. Type 8 from
     * the user's own felixId posts -167 so that the menu drawer is refreshed. Every other type,
     * and any map without a pushType, is ignored.
     */
    override fun gotPush(hm: HashMap<*, *>?) {
        Objects.toString(hm)
        if (hm == null || hm.isEmpty()) return
        if (!hm.containsKey("pushType")) return
        Engage.autoLoginCounter = 0
        val pushType = hm["pushType"] as Int
        when (pushType) {
            1, 2, 3, 4, 5 -> getFeedLatests(hm)
            8 -> {
                if (hm["from"] != null) {
                    val from = UiHelper.objectToString(hm["from"])
                    if (from == Engage.felixId) {
                        val msg = parentActivity!!.mHandler.obtainMessage(2, -167, -167)
                        parentActivity!!.mHandler.sendMessage(msg)
                    }
                }
                return
            }
            13, 14 -> getFeedLatests(hm)
            else -> return
        }
        parentActivity!!.updateNotificationList(pushType)
    }

    /**
     * Passes the push type and the feed id of the push on to the activity's handler.
     */
    private fun getFeedLatests(responsePush: HashMap<*, *>) {
        if (responsePush.isEmpty()) return
        val feedId: String?
        feedId = if (responsePush["feedId"] != null) UiHelper.objectToString(responsePush["feedId"]) else null
        // Sent as what 2, arg1 -129, arg2 = push type, obj = feed id or null. handleUI sorts that
        // feed's comments only when arg2 is 3 and an id is present.
        val msg = parentActivity!!.mHandler.obtainMessage(2, -129, ((if (responsePush["pushType"] != null) responsePush["pushType"] else -1) as Int), feedId)
        parentActivity!!.mHandler.sendMessage(msg)
    }

    /**
     * On the first call, the adapter is created with this fragment as click, load-more,
     * context-menu and long-click listener. On later calls, a single row or the whole list is
     * refreshed. The team filter is then opened, the list is shown and the large spinner hidden,
     * but only while instance still holds the fragment.
     */
    fun buildFeedsList() {
        if (instance != null && instance!!.get() != null) {
            if (feedsAdapter == null) {
                feedsAdapter = FeedsListRecyclerAdapter(parentActivity!!, parentActivity!!, feedsList, parentActivity!!.mHandler, CommonHelper.getWeakReferent(instance) as View.OnClickListener, instance!!.get() as OnLoadMoreListener,
                    CommonHelper.getWeakReferent(instance) as View.OnCreateContextMenuListener, recyclerView!!, CommonHelper.getWeakReferent(instance) as View.OnLongClickListener)
                recyclerView!!.layoutManager = WrapContentLinearLayoutManager(requireContext())
                recyclerView!!.itemAnimator = null
                // The footer shows only for 10 or more feeds when no short page removed it. 9
                // feeds give no footer; 25 feeds with isFooterRemoved false give one.
                if (!(feedsList.isNullOrEmpty() || isFooterRemoved)) {
                    if (feedsList.size < 10) feedsAdapter!!.setFooter(false) else feedsAdapter!!.setFooter(true)
                } else {
                    feedsAdapter!!.setFooter(false)
                }
                recyclerView!!.setAdapter(feedsAdapter)
                recyclerView!!.itemAnimator = null
                feedsAdapter!!.setChartValueSelectedListener(this)
                recyclerView!!.setEmptyView(requireView().findViewById<View>(R.id.empty_data_layout))
                recyclerView!!.setEmptyViewListener(FragmentLaunchClickListener(this))
            } else {
                // A pending selPosition that is within range redraws just that row, so the footer
                // and the list are not recomputed.
                if (selPosition != -1 && selPosition < feedsAdapter!!.itemCount) {
                    feedsAdapter!!.notifyItemChanged(selPosition)
                    selPosition = -1
                } else {
                    if (!(feedsList.isNullOrEmpty() || isFooterRemoved)) {
                        if (feedsList.size < 10) feedsAdapter!!.setFooter(false) else feedsAdapter!!.setFooter(true)
                    } else {
                        feedsAdapter!!.setFooter(false)
                    }
                    feedsAdapter!!.setFeedList(feedsList)
                }
            }
            parentActivity!!.openTeamFilter()
            recyclerView!!.show()
            showProgressBar(false)
        }
        // Posted to the list so that it runs after the current layout pass, and it runs even when
        // instance no longer holds the fragment.
        recyclerView!!.post(FeedRefreshRunnable(this,1))
        if (parentActivity != null) {
            //Show BottomNav from here on when no items (Showing No Data View)
            val navigation = parentActivity!!.findViewById<View>(R.id.bottomNav) as BottomNavigationView
            val navParams = navigation.layoutParams
            // Only a bottom bar inside a CoordinatorLayout carries the behaviour. With an empty
            // list nothing scrolls, so the bar is shown directly.
            if (navParams is CoordinatorLayout.LayoutParams) {
                val bottomNavigationViewBehavior = navParams.behavior as BottomNavigationBehavior
                if (feedsList.isEmpty()) bottomNavigationViewBehavior.showBottomNavigationView(navigation)
            }
        }
        //Watch the layout of the post compose view when the list is empty and there are post highlights
        val composeTitle = requireActivity().findViewById<View>(R.id.postLite)
        // The observer is added only when the list is empty, the compose view exists and there are
        // post highlights.
        if (feedsList.isNullOrEmpty() && composeTitle != null && Cache.postHighLights.isNotEmpty()) {
            val vto = composeTitle.viewTreeObserver
            vto?.addOnGlobalLayoutListener(ComposeTitleWatcher(this))
        }
    }

    /**
     * Dismisses dialog "3" and returns request type 10 at once. Without a host, the response is
     * returned untouched. Unhandled responses are processed by cacheModifiedTask in
     * lifecycleScope, which stops with the fragment's lifecycle. The posted -135 message with arg2
     * 2 makes handleUI invalidate the options menu.
     */
    open fun cacheModified(transaction: MTransaction): MResponse? {
        //Killing the loader
        ProgressDialogHandler.dismiss(parentActivity, "3")
        val mResponse = transaction.mResponse
        val jsonObject = mResponse.response
        val requestType = transaction.requestType
        if (requestType == 10) return mResponse
        if (parentActivity == null) parentActivity = activity as BaseFeedListActivity? ?: return mResponse
        //Handling the response on the main thread
        if (!mResponse.isHandled) lifecycleScope.launch { cacheModifiedTask(mResponse, this@BaseFeedsListFragment, requestType, transaction, jsonObject) }
        parentActivity?.mHandler?.obtainMessage(2, -135, 2)
            ?.also{parentActivity?.mHandler?.sendMessage(it)}
        return mResponse
    }

    /**
     * Drops the feed count listener and clears the weak reference, so listeners that still hold it
     * get null. It is called from onDestroy.
     */
    open fun clearData() {
        parentActivity!!.registerFeedCountListener(null)
        instance!!.clear()
    }

    /**
     * Closes the swipe menu of the item at the given position.
     * @param position The adapter position of the item whose swipe menu is closed.
     */
    fun closeSwipeMenu(position:Int) {
        try {
            // A row that is not on screen has no view holder, and nothing happens. Any error, such
            // as a row that is not a SwipeMenuLayout, is swallowed.
            val menuViewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
            if (menuViewHolder != null) {
                (menuViewHolder.itemView as SwipeMenuLayout).closeMenu()
            }
        }catch (e: Exception) {}
    }

    /**
     * Clears the shared like lists before the member list screen fills them. When default
     * reactions are configured, the feed's reaction keys are passed. Otherwise six counts are sent
     * in the order like, superlike, haha, yay, wow, sad. selPosition makes the next buildFeedsList
     * redraw only this feed's row.
     */
    fun showReactionList(feedId: String, type: String, feed: Feed) {
        Cache.likeList!!.clear()
        Cache.allLikeList.clear()
        val likesListActivity = Intent(parentActivity, ListMemberReactionListView::class.java)
        likesListActivity.putExtra("feedId", feedId)
        likesListActivity.putExtra("type", type)
        likesListActivity.putExtra("from", 1)
        val reactionKeys: Collection<*> = ConfigurationCache.defaultReactionsArraylist
        if(reactionKeys.isNotEmpty())likesListActivity.putStringArrayListExtra("reactionKeyArrayList", ArrayList(feed.reactionModelHashmap.keys))
        else {
            val arrayList = ArrayList<String?>()
            arrayList.add(feed.likeCount.toString())
            arrayList.add(feed.superlikeCount.toString())
            arrayList.add(feed.hahaCount.toString())
            arrayList.add(feed.yayCount.toString())
            arrayList.add(feed.wowCount.toString())
            arrayList.add(feed.sadCount.toString())
            likesListActivity.putExtra("reactionCount", arrayList)
        }
        likesListActivity.putExtra("inital_reaction_type", type)

        parentActivity!!.isActivityPerformed = true
        selPosition = feedsAdapter!!.getPositionByID(feedId)
        activityLauncher.launch(likesListActivity)
    }

    /**
     * Creates a task from the selected post
     */
    fun createTaskFromFeed() {
        // Guest users get a toast instead. The task title is the feed message with mention spans
        // turned into plain text, and the project id is added only when convId is not blank.
        if (Engage.isGuestUser) MAToast.makeText(parentActivity, getString(R.string.not_authorized), 0) else {
            val className: Class<*>? = Utility.openAdvancedTaskAddEditActivity(parentActivity)
            val createTaskActivity = Intent(parentActivity, className)
            createTaskActivity.putExtra("feed_to_task", true)
            createTaskActivity.putExtra("feed_title", KUtility.getSpan(MentionsEditable(selectedFeed!!.feedMessage)).toString())
            createTaskActivity.putExtra("feed_id", selectedFeed!!.id)
            if (selectedFeed!!.convId != null && selectedFeed!!.convId!!.trim().isNotEmpty()) createTaskActivity.putExtra("createTaskForProjectID", selectedFeed!!.convId)
            parentActivity!!.isActivityPerformed = true
            startActivity(createTaskActivity)
        }
    }

    /**
     * what 1 carries replies to requests, with arg1 as the request type and arg2 as its status.
     * what 2 carries the internal events posted by this fragment and the activity. Types that are
     * not handled here go to the activity's handleUIinParent.
     */
    open fun handleUI(message: Message) {
        when (message.what) {
            1 -> when (message.arg1) {
                // Both statuses redraw the list. Any status other than 4 also clears the selected
                // row. This ends the "FEED_PINNED" trace that updateWatchedSubCategory starts.
                44 -> {
                    if (message.arg2 == 4) {
                        updateUI(false)
                    } else {
                        selectedPosition = -1
                        updateUI(false)
                    }
                    PerformanceUtil.stopTrace("FEED_PINNED")
                }

                // Reloads the list for the current filter, then redraws it for status 4 or shows
                // obj as a toast for status 3. It ends the "FEED_REACTION" trace started in
                // onSelectReaction.
                6, 342 -> {
                    if (getParentActivity() != null) {
                        setFeedListByFilter(parentActivity!!.selectedFilterPosition)
                    }
                    if (message.arg2 == 4)
                        updateUI(false)
                    else if (message.arg2 == 3) {
                        val errString = message.obj as String?
                        if (errString != null && errString.trim().isNotEmpty() && getParentActivity() != null)
                            MAToast.makeText(parentActivity, errString, Toast.LENGTH_SHORT)
                    }
                    PerformanceUtil.stopTrace("FEED_REACTION")
                }

                // For status 4, obj may hold "pos" and "feed", and that feed is put back at pos in
                // both the list and the adapter. Errors in that map are ignored.
                63 -> {
                    if (message.arg2 == 4) {
                        if (getParentActivity() != null) {
                            if (parentActivity!!.headerBar != null)
                                parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        }
                        try {
                            if (message.obj != null) {
                                val map = message.obj as HashMap<*, *>
                                val pos = map["pos"] as Int
                                val tv: Feed? = map["feed"] as Feed?

                                if (tv != null) {
                                    feedsList.add(pos, tv)
                                    feedsAdapter!!.addFeedAt(pos, tv)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } else if (message.arg2 == 3) {
                        if (parentActivity != null) {
                            parentActivity!!.updateCounts()
                            // With no unread feeds left, unread views are emptied. The recommended
                            // view empties only under its Unread filter, and other views act only
                            // when the map's fromFilter is 0 or absent, or when they are an
                            // UnreadFeedListFragment.
                            if (Cache.feedUnreadCount == 0) {
                                val fromFilter: Int = if ((message.obj as Hashtable<*, *>)["fromFilter"] != null)
                                    (message.obj as Hashtable<*, *>)["fromFilter"] as Int
                                else 0
                                if (ConfigurationCache.isFeedRecommendedView) {
                                    parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                    if (this is RecommendedFeedListFragment && getFilterMode() == RecommendedFeedListFragment.FilterType.Unread) {
                                        feedsList = ArrayList()
                                        updateUI(true)
                                    }
                                } else if ((fromFilter == 0 || this is UnreadFeedListFragment) && getParentActivity() != null) {
                                    if (parentActivity!!.headerBar != null) {
                                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                                        feedsList.clear()
                                        parentActivity!!.updateCounts()
                                        // Counts are read again after updateCounts. If unread
                                        // feeds appeared meanwhile, the unread view loads an older
                                        // page instead of showing an empty list.
                                        if (Cache.feedUnreadCount != 0) {
                                            if (this is UnreadFeedListFragment)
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
                    PerformanceUtil.stopTrace("FEED_MARK_AS_ALL_READ")
                    PerformanceUtil.stopTrace("FEED_MARK_AS_READ")
                }

                135 -> if (getParentActivity() != null) {
                    // A landing page of "D" (any case) passes true to updateMenuDrawer, and any
                    // other landing page passes false.
                    if (parentActivity!!.landingPage.equals("D", ignoreCase = true)) {
                        parentActivity!!.updateMenuDrawer(true)
                    } else
                        parentActivity!!.updateMenuDrawer(false)
                }

                46, 50, 174, 8, 9, 129, 323, 84, 380 -> when (message.arg2) {
                    // Stops both spinners and shows obj when it is a non-blank string. Type 84
                    // also redraws the list, and type 129 ends the poll trace.
                    4 -> {
                        if (getParentActivity() != null) {
                            if (parentActivity!!.headerBar != null)
                                parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        }
                        mSwipeRefreshLayout?.isRefreshing = false
                        val obj = message.obj
                        if (obj is String) {
                            if (obj.trim().isNotEmpty() && getParentActivity() != null)
                                MAToast.makeText(parentActivity, obj, Toast.LENGTH_SHORT)
                        }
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
                                // Type 380 starts a full refresh from the activity and keeps the
                                // pull spinner on, but only when the header bar exists.
                                if (message.arg1 == 380) {
                                    parentActivity!!.refreshFeeds(true)
                                    mSwipeRefreshLayout!!.isRefreshing = true
                                }
                            }
                        }
                        when (message.arg1) {
                            // Closes both login dialogs before the redraw.
                            46 -> {
                                if (getParentActivity() != null) {
                                    ProgressDialogHandler.dismiss(parentActivity, "LOGGING")
                                    ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                                }
                                updateUI(true)
                                setRefreshFalse()
                            }

                            380 -> {
                                if (message.arg1 == 380) {
                                    // The recommended view under its Unread filter is emptied and
                                    // redrawn, and counts are updated for every view.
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
                        // Runs after every status-3 reply of this group.
                        UiUtility.cleanUpMediaInline()
                    }
                }

                // Shows obj as a toast when its string form is not empty, then redraws without
                // treating it as a response.
                7, 367 -> if (message.arg2 == 3) {
                    if (message.obj != null && ("" + message.obj).isNotEmpty())
                        MAToast.makeText(parentActivity, "" + message.obj, Toast.LENGTH_SHORT)
                    updateUI(false)
                }

                88 -> {
                    // Clears the updating flag that hideFeed set, whatever the status. The dialog
                    // is shown only when obj holds success = true and a message.
                    FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed!!.feedId, false)
                    if (message.arg2 == 3 && message.obj != null) {
                        ProgressDialogHandler.dismiss(parentActivity, "3")
                        val params: HashMap<*, *> = message.obj as HashMap<*, *>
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

                // For status 3, an empty list under a filter other than 0 shows the large spinner
                // instead of the empty label and stops there. The recommended view keeps its
                // label. Otherwise the list is redrawn only while online.
                200, 203, 202, 201, 209, 221, 68, 473, 514, 60, 216, 42, 331, 332 -> {
                    when (message.arg2) {
                        3 -> {
                            if (getParentActivity() != null) {
                                if (parentActivity!!.headerBar != null)
                                    parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                            }

                            if (feedsList.isEmpty() && parentActivity!!.selectedFilterPosition != 0) {
                                val layout: View? = mainLayout
                                if (layout != null && this !is RecommendedFeedListFragment) {
                                    layout.findViewById<View>(R.id.empty_list_label).visibility = View.GONE
                                    showProgressBar(true)
                                }
                                return
                            }
                            if (getParentActivity() != null && Utility.isNetworkAvailable(parentActivity))
                                updateUI(true)
                        }

                        4 -> {
                            // Status 4 carries a map whose "errString" is shown. Every view except
                            // the recommended one is then rebuilt.
                            val errString = (message.obj as HashMap<*, *>)["errString"] as String?
                            if (errString != null && errString.trim().isNotEmpty() && getParentActivity() != null) {
                                MAToast.makeText(parentActivity, errString, Toast.LENGTH_SHORT)
                            }
                            if (this !is RecommendedFeedListFragment) {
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
                                MAToast.makeText((CommonHelper.getReferent(instance) as BaseFeedsListFragment).parentActivity, errString, Toast.LENGTH_SHORT)
                        }
                    }
                    if (parentActivity!!.headerBar != null && getParentActivity()!!.headerBar != null)
                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                    updateUI(true)
                }

                else ->
                    if (getParentActivity() != null) {
                        parentActivity!!.handleUIinParent(message)
                    }
            }

            2 -> when (message.arg1) {
                -168 -> if (getParentActivity() != null) {
                    if (parentActivity!!.headerBar != null) {
                        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
                        mSwipeRefreshLayout?.isRefreshing = false
                        updateUI(true)
                        parentActivity!!.handleUIinParent(message)
                    }
                }

                -129 -> if (instance != null && instance!!.get() != null) {
                    if (message.arg2 == 3 && message.obj != null) {
                        val feedIdString = message.obj as String
                        val mFeed = FeedsCache.getInstance().getFeed(feedIdString)
                        if (mFeed != null)
                            Cache.sortFeedComments(mFeed.comments)
                    }
                    if (getParentActivity() != null)
                        setFeedListByFilter(parentActivity!!.selectedFilterPosition)
                    updateUI(true)
                }

                -130 -> if (mSwipeRefreshLayout != null && recyclerView != null) {
                    if (mainLayout != null && mainLayout!!.findViewById<View?>(R.id.click_to_reload) != null && mainLayout!!.findViewById<View>(R.id.click_to_reload).visibility == View.VISIBLE) {
                        if (feedsList.isEmpty()) {
                            showProgressBar(true)
                        } else {
                            mSwipeRefreshLayout!!.isRefreshing = true
                        }
                    } else if (!feedsList.isEmpty())
                        mSwipeRefreshLayout!!.isRefreshing = true
                    else if (mainLayout != null) {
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
                        getParentActivity()!!.bottomMenuAdapter.notifyItemRangeChanged(0, getParentActivity()!!.bottomMenuAdapter.itemCount)
                    }
                }

                -134 -> {
                    if (message.arg2 == 3) {
                        try {
                            if (getParentActivity() != null) {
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
                    GreaterThanElevenHelper.invalidateOptionsMenu(parentActivity)

                -203 -> {
                    // Redraws every row and keeps the adapter's data as it is.
                    feedsAdapter?.notifyItemRangeChanged(0, feedsAdapter!!.itemCount)
                }

                -167 -> if (getParentActivity() != null) {
                    if (parentActivity!!.landingPage.equals("D", ignoreCase = true)) {
                        parentActivity!!.updateMenuDrawer(true)
                    } else
                        parentActivity!!.updateMenuDrawer(false)
                }

                // Lets ExoPlayerUtil react to the current scroll state before every row is
                // redrawn.
                403 -> {
                    if (getParentActivity() != null && feedsAdapter != null) {
                        if (recyclerView != null)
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

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host only when it is a BaseFeedListActivity. Otherwise parentActivity stays as
        // it was.
        if (context is BaseFeedListActivity) {
            parentActivity = context
        }
    }

    /**
     * RSVP for this feed
     *
     * @param item
     */
    fun sendEventRsvp(item: Feed, rsvp: Int) {
        // rsvp 0 maps to "Y" and any other value maps to "N".
        val status = if (rsvp == 0) "Y" else "N"
        val comment =
            (alertDialog2!!.findViewById<View>(R.id.ed_comment) as EditText).text.toString()
        // Choosing the answer already stored sends nothing.
        if (status.equals(item.feedEventRSVPValue, ignoreCase = true)) return
        val args = arrayOf(
            CommonHelper.toStringValue(Engage.felixId),
            status,
            comment,
            item.id
        )
        // The header carries the status before this change, while args carry the new one.
        val headers: HashMap<String, String?> = HashMap<String, String?>()
        headers["feed_event_status"] = item.feedEventRSVPValue

        val transaction = Transaction(
            1,
            "POST",
            ("https://" + Engage.domain + "."
                    + Engage.url
                    + "/api/events/" + item.feedEventID + "/rsvp.json"),
            Utility.getCookie(), 130, args, Cache.responseHandler,
            parentActivity, headers, 1
        )

        TransactionQManager.getInstance().addRoRToQueue(transaction)
        // The stored answer is updated and the row redrawn before the server replies. The request
        // is queued as type 130.
        item.feedEventRSVPValue = Utility.decodeUnicode(status)
        notifyAdapterItemChanged(selectedPosition)
    }

    /**
     * Reads "feed" and "type" from the view's tag map. "do" reacts with t, and "undo" removes it.
     * Unlike the named reaction handlers, it does not close the popup.
     */
    fun handleReactionTag(view: View, t: String) {
        val tagMap: HashMap<String, Any?> = view.tag as HashMap<String, Any?>
        val selectedFeed = tagMap["feed"] as Feed?
        val tagName = tagMap["type"] as String?

        if (selectedFeed == null || tagName == null) return
        if (tagName.equals("do", ignoreCase = true)) {
            likeFeed(selectedFeed, t)
        } else if (tagName.equals("undo", ignoreCase = true)) {
            unlikeFeed(selectedFeed, t)
        }
    }

    fun copyFeedLink() {
        // On a successful copy, a what -1 message with the confirmation text goes to the activity.
        // A failed copy shows nothing.
        if (Utility.copytext(selectedFeed!!.mLink, parentActivity)) parentActivity!!.mHandler.sendMessage(
            parentActivity!!.mHandler.obtainMessage(
                -1,
                0,
                0,
                getString(string.copy_to_clipboard)
            )
        )
    }

    /**
     * Show Alert dialog to confirm the delete
     */
    fun showDeleteDialog() {
        val builder = AlertDialog.Builder(parentActivity!!, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(string.str_delete)
        builder.setMessage(string.delete_feed_comments_attachment_dialog_txt)
        // The OK button goes to FeedsListClickListener with action 1, and cancel goes to
        // CancelClickListener with action 2.
        builder.setPositiveButton(getString(string.ok), FeedsListClickListener(this, 1))
        builder.setNegativeButton(getString(string.cancel_txt), CancelClickListener(2))
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        UiUtility.showThemeAlertDialog(dialog, requireContext(), getString(string.str_delete))
    }

    fun onHahaReaction(view: View) {
        val tagMap: HashMap<String, Any?> = view.tag as HashMap<String, Any?>
        val selectedFeed = tagMap["feed"] as Feed?
        val tagName = tagMap["type"] as String?
        popupWindow!!.dismiss()
        if (selectedFeed == null || tagName == null) return
        if (tagName.equals("do", ignoreCase = true)) {
            likeFeed(selectedFeed, "Haha")
        } else if (tagName.equals("undo", ignoreCase = true)) {
            unlikeFeed(selectedFeed, "Haha")
        }
    }

    /**
     * Tolerates a null popupWindow. That matters because the like_layout tap calls this method
     * with a detached view and may have no popup shown.
     */
    fun onLikeReaction(view: View) {
        val tagMap: HashMap<String, Any?> = view.tag as HashMap<String, Any?>
        val selectedFeed = tagMap["feed"] as Feed?
        val tagName = tagMap["type"] as String?
        popupWindow?.dismiss()
        if (selectedFeed == null || tagName == null) return
        if (tagName.equals("do", ignoreCase = true)) {
            likeFeed(selectedFeed, "Like")
        } else if (tagName.equals("undo", ignoreCase = true)) {
            unlikeFeed(selectedFeed, "Like")
        }
    }

    /**
     * Positive ids only. The name and id are copied for the context menu header. The feed's
     * updating flag moves to the activity and is cleared on the feed, and onCreateContextMenu
     * builds nothing while the activity flag is set.
     */
    fun prepareFeedUpdate() {
        if (selectedFeed!!.id.toInt() > 0) {
            feedName = selectedFeed!!.name
            feedID = selectedFeed!!.id
            parentActivity!!.isUpdating = selectedFeed!!.isUpdating
            selectedFeed!!.isUpdating = false
        }
    }

    /**
     * Value of "feedLink" from the more_action tag map.
     */
    protected var mutedMenuList: List<*>? = null

    @SuppressLint("ResourceType")
    override fun onClick(v: View) {
        if (v.getId() == R.id.exit_yes_btn_id) {
            val b = PulsePreferencesUtility.get(parentActivity!!)
            // Going offline only when not offline already: colleagues are shown offline, the
            // presence is stored, the push listener stops and the push id tables are cleared.
            if (b.getString("self_presence", "Offline") != "Offline") {

                Cache.makeColleaguesOffline(MAColleaguesCache.allColleagues)
                val editor = b.edit()
                editor.putString("self_presence", "Offline")
                Cache.getInstance().storeMyLastKnownPresence(editor, "Offline")
                editor.apply()

                val slf = Engage.myUser
                if (slf != null) {
                    slf.presence = 2
                    slf.presenceStr = "Offline"
                    val pushService = PushService.getPushService()
                    pushService?.stopPushListener()

                }
                FeedsCache.pushFeedsIdTable.clear()
                Cache.pushMsgIdTable.clear()
                Cache.pushAckMsgIdTable.clear()
            }

            parentActivity!!.exitApp()
            parentActivity!!.isActivityPerformed = true
        } else if (v.getId() == R.id.exit_no_btn_id) {
            parentActivity!!.onClick(v)
        } else if (v.getId() == R.id.remain_online_btn_id) {
            parentActivity!!.exitApp()
        } else if (v.getId() == R.id.skip_checkbox) {
            parentActivity!!.onClick(v)
        } else if (v.getId() == R.id.activity_title_logo || v.getId() == R.id.app_header_logo) {
            if (parentActivity!!.mMenuDrawer != null) parentActivity!!.mMenuDrawer.toggleMenu()
        } else if (v.getId() == R.id.comment_layout) { // comment writer

            // Opens the details screen ready for a new comment, and keeps the row the view was
            // bound to.
            if (v.getTag() != null && v.getTag() is Feed) {
                var fmodel: MModel?
                fmodel = v.getTag() as Feed
                if (v.getTag(R.id.comment_layout) != null)
                    selectedPosition = v.getTag(R.id.comment_layout) as Int
                val i = Intent(parentActivity, FeedDetailsView::class.java)
                i.putExtra("feedId", fmodel.id)
                i.putExtra("forCommentEntry", true)
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(i)
            }
        } else if (v.getId() == R.id.like_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel = v.getTag() as Feed
                var reaction: ReactionsModel? = null
                // remember the clicked position
                selectedPosition = if (v.getTag(R.id.like_layout) != null)
                    v.getTag(R.id.like_layout) as Int
                else -1
                // Category 3 likes with "ALL" and marks the feed liked locally. Category 6 opens
                // the details with comments in focus. Other categories that are neither 4 nor
                // acked toggle the first default reaction. Category 4 or acked feeds are marked
                // read if unseen and liked if not yet liked.
                when (fmodel.intCategory) {
                    3 -> {
                        likeFeed(fmodel, "ALL")
                        fmodel.isLiked = true
                        notifyAdapterItemChanged(selectedPosition)
                    }

                    6 -> {
                        openFeedDetailsView(fmodel, true)
                    }

                    else -> if (fmodel.intCategory != 4 && !fmodel.isAcked) {
                        // a detached view carries the tag for the reaction handlers

                        val view = View(parentActivity)
                        val bundle = HashMap<String, Any?>()
                        val feed1 = v.getTag() as Feed
                        bundle.put("feed", feed1)

                        val arrayListReactions = ConfigurationCache.defaultReactionsArraylist!!
                        // Example: the first default reaction has id "1", and the feed's map holds
                        // "1" with reacted true. The type becomes "undo", and
                        // handleReactionTag(view, "1") removes it.
                        if (arrayListReactions.isNotEmpty()) {
                            if (!feed1.reactionModelHashmap.isNullOrEmpty())
                                reaction =
                                    feed1.reactionModelHashmap[arrayListReactions.get(0).id]
                            if (reaction != null) { // reaction present on the feed
                                if (!reaction.reacted) bundle.put("type", "do")
                                else bundle.put("type", "undo")
                            } else bundle.put("type", "do") // reaction not found
                        } else { // plain like without reactions
                            if (!fmodel.isLiked) bundle.put("type", "do")
                            else bundle.put("type", "undo")
                        }

                        view.setTag(bundle)
                        if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
                            if (reaction != null) handleReactionTag(view, reaction.id)
                            else if (arrayListReactions.isNotEmpty()) handleReactionTag(
                                view,
                                arrayListReactions.get(0).id
                            )
                        } else onLikeReaction(view)
                    } else {
                        if (fmodel.isUnseen) {
                            selectedFeed = fmodel
                            markFeedAsRead2(selectedPosition)
                        }
                        if (!fmodel.isLiked) likeFeed(fmodel, "Like")
                    }
                }
            }
        } else if (v.getId() == R.id.old_feeds_list_layout_id) {
            // The offset is the number of feeds already held. With 40 feeds, the request is
            // sendOldFeedsRequest(40, feedsList[39].updatedAt).
            val listsize = feedsList.size
            var firstServer = 0

            if (listsize > 0) firstServer = listsize

            // From 400 shown feeds on, the full list is opened in the browser
            if (firstServer < 400) {
                if ((!isOlderFeedsRequested) || isNoFeedsAvailable) {
                    isOlderFeedsRequested = true
                    var updatedFrom: String? = ""
                    if (firstServer != 0) updatedFrom = feedsList[listsize - 1].updatedAt
                    sendOldFeedsRequest(firstServer, updatedFrom)
                }
            } else {
                val url = "https://" + Engage.domain + "." + Engage.url
                val engageIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                parentActivity!!.isActivityPerformed = true
                startActivity(engageIntent)
            }
        } else if (v.getId() == R.id.click_to_reload) {
            // Offline, a long toast is shown and nothing is requested.
            if (Utility.isNetworkAvailable(parentActivity)) refreshFeeds(true)
            else MAToast.makeText(
                parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG
            )
        } else if (v.getId() == R.id.view_all) {
            // Clears the chosen teams and redraws the team filter before filter action 1 runs.
            parentActivity!!.manualChanged = true
            Cache.selectedFilterTeam.clear()
            if (parentActivity!!.teamFilterAdapter != null && parentActivity != null) parentActivity!!.teamFilterAdapter!!.notifyDataSetChanged()

            parentActivity!!.handleListFilterActions(1)
        } else if (v.getId() == R.id.edit_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel = v.getTag() as Feed
                // remember the clicked position
                if (v.getTag(R.id.edit_layout) != null)
                    selectedPosition = v.getTag(R.id.edit_layout) as Int
                // Opens the share screen with value 217 to edit the message. Its result returns
                // through activityLauncher.
                val i = Intent(parentActivity, ShareScreen::class.java)
                i.putExtra("shareValue", 217)
                i.putExtra("feedId", fmodel.id)
                i.putExtra("data", fmodel.feedMessage)
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(i)
            }
        } else if (v.getId() == R.id.add_to_calendar) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel = v.getTag() as Feed
                // Opens the calendar's event editor with title, location and description filled
                // in.
                val calIntent = Intent(Intent.ACTION_EDIT)
                calIntent.type = "vnd.android.cursor.item/event"
                calIntent.putExtra(CalendarContract.Events.TITLE, fmodel.feedEventTitle)
                calIntent.putExtra(
                    CalendarContract.Events.EVENT_LOCATION, fmodel.feedEventLocation
                )
                calIntent.putExtra(CalendarContract.Events.DESCRIPTION, fmodel.feedMessage)
                // Without a location, the meeting URL is used when it starts with "http", and the
                // embedded URL is used otherwise.
                if (fmodel.feedEventLocation.isEmpty()) {
                    val mUrl = Utility.decodeTags(fmodel.meetingUrl)!!
                    calIntent.putExtra(
                        CalendarContract.Events.EVENT_LOCATION,
                        if (mUrl.startsWith("http")) mUrl else Utility.decodeTags(fmodel.embeddedUrl)
                    )
                }
                // The add-to-calendar dates are preferred, and both must be numeric millisecond
                // strings. Without them the event dates are used, and a missing one becomes the
                // current time.
                if (fmodel.feedEventAddToCalendarStartDate.isNotEmpty()) {
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        fmodel.feedEventAddToCalendarStartDate.toLong()
                    )
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_END_TIME,
                        fmodel.feedEventAddToCalendarEndDate.toLong()
                    )
                } else {
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        (if (fmodel.feedEventStartDate != null) fmodel.feedEventStartDate!!.toLong() else System.currentTimeMillis())
                    )
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_END_TIME, (if ((fmodel.feedEventEndDate != null)) fmodel.feedEventEndDate!!.toLong() else System.currentTimeMillis())
                    )
                }

                parentActivity!!.isActivityPerformed = true
                // With no calendar app installed, a toast is shown.
                try {
                    startActivity(calIntent)
                } catch (ex: Exception) {
                    MAToast.makeText(
                        requireContext(), getString(R.string.url_app_not_available), Toast.LENGTH_SHORT
                    )
                }
            }
        } else if (v.getId() == R.id.rsvp_now) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                // remember the clicked position
                if (v.getTag(R.id.rsvp_now) != null) selectedPosition = v.getTag(R.id.rsvp_now) as Int
                // This fragment is the dialog's click listener, so its submit_btn and
                // rsvp_btn_cancel taps come back to onClick.
                alertDialog2 = UiUtility.showRSVPDialog(
                    parentActivity, instance!!.get() as View.OnClickListener?, fmodel
                )
                alertDialog2?.show()
            }
        } else if (v.getId() == R.id.rsvp_btn_cancel) {
            alertDialog2!!.dismiss()
        } else if (v.getId() == R.id.view_post_btn || v.getId() == R.id.badge_img || v.getId() == R.id.postPreviewImage) {
            onViewPostClick(v)
        } else if (v.getId() == R.id.like_img) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                Cache.likeList.clear()
                Cache.allLikeList.clear()
                val peopleListIntent = Intent(parentActivity, LikeMembersListView::class.java)
                peopleListIntent.putExtra("feedId", fmodel.id)
                if (fmodel.isAcked) peopleListIntent.putExtra("isAck", true)
                parentActivity!!.isActivityPerformed = true
                // Started through the activity, so this fragment's startActivity link handling is
                // bypassed. Acked feeds ask the list for acknowledgements.
                parentActivity!!.startActivity(peopleListIntent)
            }


        } else if (v.getId() == R.id.comment_count_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                if (fmodel.category != null && Utility.canShowCommentListView(fmodel.category)) openCommentList(
                    fmodel
                )
                else openFeedDetailsView(fmodel, true)
            }
        } else if (v.getId() == R.id.voteBtn) {
            // Vote for poll action button ---
            if (Utility.isNetworkAvailable(parentActivity) && v.getTag() != null && v.getTag() is HashMap<*, *>) {
                val bundle = v.getTag() as HashMap<*, *>
                val obj = bundle["feed"] as Feed?
                if (v.getTag(R.id.voteBtn) != null)
                    selectedPosition = v.getTag(R.id.voteBtn) as Int
                val optionID = bundle["optionID"] as String?
                if (obj != null) {
                    if (obj.pollMultiplVoteAllowed) addPollVoteComment(optionID, "", obj)
                    else {
                        val optionString = bundle["optionString"] as String?

                        if (obj.pollCommentAllowed) {
                            secondaryDialog = AppCompatDialog(
                                parentActivity!!,
                                R.style.AppCompatAlertDialogStyle
                            )
                            val dialogTitle = getString(R.string.str_submit_vote_title)
                            secondaryDialog!!.setContentView(R.layout.edit_task_title_dialog)
                            val titleTxt = secondaryDialog!!.findViewById<View?>(
                                R.id.task_edit_notes_view_id
                            )
                            titleTxt?.hide()

                            secondaryDialog!!.findViewById<View>(R.id.description)!!
                                .show()
                            val taskTitleLayout = secondaryDialog!!.findViewById<View?>(
                                R.id.task_edit_title_view_id
                            )
                            if (taskTitleLayout != null) taskTitleLayout.show()

                            secondaryDialog!!.setTitle(dialogTitle)

                            val edView =
                                secondaryDialog!!.findViewById<EditText>(R.id.edit_task_title)!!
                            edView.hint = getString(R.string.str_submit_vote_hint)
                            val desc = secondaryDialog!!.findViewById<TextView?>(
                                R.id.description
                            )
                            desc?.let {
                                it.text = String.format(
                                    getString(R.string.str_vote_response_value),
                                    optionString
                                )
                            }

                            edView.isFocusable = true
                            secondaryDialog!!.window!!.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            )
                            val okBtn = secondaryDialog!!.findViewById<Button>(
                                R.id.edit_title_btn_ok
                            )!!
                            okBtn.setText(R.string.str_submit)
                            val cancelBtn = secondaryDialog!!.findViewById<Button?>(
                                R.id.edit_title_btn_cancel
                            )
                            // The trimmed comment becomes the option text of the vote.
                            okBtn.setOnClickListener {
                                addPollVoteComment(optionID, edView.text.toString().trim(), obj)
                                secondaryDialog?.dismiss()
                            }
                            cancelBtn!!.setOnClickListener { secondaryDialog?.dismiss() }
                            val themeColor = MAThemeUtil.getThemeColor(requireContext())
                            edView.backgroundTintList = ColorStateList.valueOf(themeColor)
                            MAThemeUtil.setEdittextCursorDrawable(edView)

                            MAThemeUtil.setDialogTitleColor(secondaryDialog!!, dialogTitle)
                            okBtn.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
                            cancelBtn.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
                            secondaryDialog!!.show()
                        } else {
                            val pollmsg = "" + optionID
                            addPollVoteComment(pollmsg, "", obj)
                        }
                    }
                }
            }
        } else if (v.id == R.id.poll_result_item_layout) {
            // The tag holds a ready-made Intent, which is launched for a result.
            if (v.getTag() != null && v.getTag() is Intent) {
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(v.getTag() as Intent)
            }
        } else if (v.id == R.id.reaction_like_img || v.id == R.id.reaction_count_total || v.id == R.id.reaction_count) {
            val feedModel = v.getTag() as Feed
            if (v.id == R.id.reaction_count) {
                // the first reaction of the feed
                val keyIterator = feedModel.reactionModelHashmap.keys.iterator()
                val reactionsModel: ReactionsModel? =
                    if (keyIterator.hasNext()) feedModel.reactionModelHashmap[keyIterator.next()] else null
                if (reactionsModel != null)
                    showReactionList(feedModel.id, reactionsModel.id, feedModel)
            } else
            // Like click
                showReactionList(feedModel.id, "Like", feedModel)
        } else if (v.id == R.id.reaction_like_action) {
            onLikeReaction(v)
        } else if (v.id == R.id.reaction_superlike_action) {
            onSuperLikeReactionClick(v)
        } else if (v.id == R.id.reaction_haha_action) {
            onHahaReaction(v)
        } else if (v.id == R.id.reaction_yay_action) {
            handleYayReaction(v)
        } else if (v.id == R.id.reaction_wow_action) {
            handleWowReaction(v)
        } else if (v.id == R.id.reaction_sad_action) {
            onSadReactionClick(v)
        } else if (v.id == R.id.comment_view_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                if (fmodel.category != null && Utility.canShowCommentListView(fmodel.category)) openCommentList(
                    fmodel
                )
                else openFeedDetailsView(fmodel, true)
            }

        } else if (v.id == R.id.smContentView) {
            // The tag is the row position. Feeds with a positive id open their details. Feeds with
            // a negative id whose feedRequestResponse is 3 reopen the share screen chosen by
            // feedType, and a position out of range shows "feed details unavailable".
            if (v.getTag() != null && v.getTag() is Int) {
                val position: Int
                position = (v.getTag() as Int?)!!
                val viewId = v.getId()
                selectedPosition = position
                if (viewId != -1) {
                    if (recyclerView != null) ExoPlayerUtil.onScroll(recyclerView!!)
                    if (position >= 0 && !feedsList.isEmpty() && feedsList.size > position) {
                        val feed = feedsList[position]
                        if (feed.id.toInt() > 0) openFeedDetailsView(feed, false)
                        else if (feed.id.toInt() < 0 && feed.feedRequestResponse == 3) {
                            notifyAdapterItemChanged(selectedPosition)
                            selectedPosition = -1
                            // Local feed (negative id): reopen it in the share screen
                            if (feed.feedType.equals("FAV", true)) {
                                val intent = Intent(parentActivity, ShareScreen::class.java)
                                intent.putExtra("FILTER_STRING", getString(R.string.share_an_update))
                                intent.putExtra("feedId", feed.id)
                                startActivity(intent)
                                parentActivity!!.isActivityPerformed = true
                            } else if (feed.feedType.equals("WAL", true)) {
                                val i = Intent(parentActivity, ShareScreen::class.java)
                                i.putExtra("shareValue", 203)
                                i.putExtra("feedId", feed.id)
                                i.putExtra("felixId", feed.toUserId)
                                startActivity(i)
                                parentActivity!!.isActivityPerformed = true
                            } else if (feed.feedType.equals("GRP", true)) {
                                val category = feed.category
                                // Group posts choose the screen by category: "" for updates, which
                                // needs the team in the cache, "Q" for questions, which may add a
                                // team, and "I" for ideas.
                                if (category != null && category.equals("", true)) {
                                    val project = MATeamsCache.getProject(feed.convId)
                                    if (project != null) {
                                        val intent = Intent(parentActivity, ShareScreen::class.java)
                                        intent.putExtra(
                                            "FILTER_STRING", getString(R.string.share_an_update)
                                        )
                                        intent.putExtra("feedId", feed.id)
                                        intent.putExtra("projectId", project.id)
                                        startActivity(intent)
                                        parentActivity!!.isActivityPerformed = true
                                    }
                                } else if (category != null && category.equals("Q", true)) {
                                    val intent = Intent(parentActivity, ShareScreen::class.java)
                                    intent.putExtra("FILTER_STRING", getString(R.string.str_ask_a_question))
                                    intent.putExtra("feedId", feed.id)
                                    if (feed.convId != null && !feed.convId.equals("", true)) {
                                        val project = MATeamsCache.getProject(feed.convId)
                                        if (project != null) intent.putExtra("projectId", project.id)
                                    }
                                    startActivity(intent)
                                    parentActivity!!.isActivityPerformed = true
                                } else if (category != null && category.equals("I", true)) {
                                    val intent = Intent(parentActivity, ShareScreen::class.java)
                                    intent.putExtra("FILTER_STRING", getString(R.string.post_an_idea))
                                    intent.putExtra("feedId", feed.id)
                                    startActivity(intent)
                                    parentActivity!!.isActivityPerformed = true
                                }
                            } else {
                                // Any other feed type is treated as a direct message, and its
                                // recipients are passed along.
                                val dObj = feed as DirectMessage
                                val intent = Intent(parentActivity, ShareScreen::class.java)
                                intent.putExtra(
                                    "FILTER_STRING", getString(R.string.send_direct_messages)
                                )
                                intent.putExtra("feedId", dObj.id)
                                intent.putExtra("isDirectMessage", true)
                                intent.putStringArrayListExtra("userIDList", dObj.toUserIDList)
                                startActivity(intent)
                                parentActivity!!.isActivityPerformed = true
                            }
                        }
                    } else {
                        val msg = parentActivity!!.mHandler.obtainMessage(
                            -1, 0, 0, getString(R.string.feed_details_unavailable)
                        )
                        parentActivity!!.mHandler.sendMessage(msg)
                    }
                }
            }
        } else if (v.getId() == R.id.mark_as_read) {
            // Toggles the state. Unseen feeds are marked read. Read feeds are set unseen locally,
            // redrawn, and the unread request is sent. Offline shows a toast. The swipe menu is
            // closed in each case once the position is valid.
            if (!feedsList.isEmpty()) {
                val position = v.getTag() as Int
                if (position < feedsList.size) {
                    selectedFeed = feedsList[position]
                    feedID = selectedFeed!!.id
                    if (Utility.isNetworkAvailable(context)) {
                        if (selectedFeed!!.isUnseen) markFeedAsRead2(position)
                        else {
                            selectedFeed!!.isUnseen = true
                            RequestUtility.sendMarkFeedAsUnreadRequest(
                                parentActivity, parentActivity, selectedFeed!!.id, null
                            )
                            notifyAdapterItemChanged(position)
                        }
                    } else MAToast.makeText(
                        parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG
                    )
                    closeSwipeMenu(position)
                }
            }
        } else if (v.getId() == R.id.copy_link) {
            if (!feedsList.isEmpty()) {
                val position = v.getTag() as Int
                selectedFeed = feedsList[position]
                feedID = selectedFeed!!.id
                copyFeedLink()
                closeSwipeMenu(position)
            }
        } else if (v.getId() == R.id.pin_it || v.getId() == R.id.pin_it_btn_parent) {
            // Servers for which isServerVersionLatest is true toggle between "U" and "N" directly.
            // Older servers pick a category in the dialog.
            selectedPosition = v.getTag() as Int
            val position: Int
            position = v.getTag() as Int
            if (position < feedsList.size) {
                selectedFeed = feedsList[position]
                feedID = selectedFeed!!.id

                if (Utility.isServerVersionLatest(parentActivity)) {
                    this.pendingFeedId = if (selectedFeed!!.isWatched) "N" else "U"
                    updateWatchedSubCategory()
                } else showBookmarkCategoryDialog()
                closeSwipeMenu(position)
            }
        } else if (v.getId() == R.id.more_action) {
            // The tag map holds "pos", "optionList" and "feedLink". Non-Int entries of the option
            // list are dropped. The dialog is shown only when options remain, a feed was found and
            // the activity is alive.
            val bundle = v.getTag() as HashMap<*, *>
            val position = bundle["pos"] as Int
            val optionList = (bundle["optionList"] as ArrayList<*>?)?.filterIsInstance<Int>()
            mutedMenuList = bundle["feedLink"] as MutableList<*>?
            contextFeedId = v.getId().toLong()
            selectedFeed = feedsAdapter!!.getItemByPosition(position)
            prepareFeedUpdate()
            if (optionList != null && selectedFeed != null && optionList.isNotEmpty()) {
                val index = IntArray(optionList.size)
                for (i in index.indices) index[i] = optionList[i]

                dialog = UiUtility.showMuteDialog(
                    index, parentActivity, MoreActionDialogListener(this)
                )
                if (UiUtility.isActivityAlive(parentActivity) && dialog != null) dialog!!.show()
            }
        } else if (v.getId() == R.id.milestone_status_layout) {
            val position = v.getTag() as Int
            val intent = Intent(
                getParentActivity(), IdeaCampaignDetailActivity::class.java
            )
            intent.putExtra("id", feedsList[position].ideaCampId)
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            showAnimation(parentActivity!!, R.anim.slide_in_to_top_fast, 0)
        } else if (v.id == R.id.submit_btn) {
            if (alertDialog2 != null) {
                val feed: Feed
                feed = v.getTag() as Feed
                val groupId = alertDialog2!!.findViewById<RadioGroup>(R.id.rsvp_radio)!!.checkedRadioButtonId
                if (groupId == R.id.opt1) {
                    alertDialog2!!.dismiss()
                    sendEventRsvp(feed, 0)
                } else if (groupId == R.id.opt3) {
                    alertDialog2!!.dismiss()
                    sendEventRsvp(feed, 1)
                } else MAToast.makeText(
                    instance!!.get()!!.parentActivity,
                    getString(R.string.str_select_RSVP),
                    Toast.LENGTH_SHORT
                )
            }
        } else if (v.id == R.drawable.like_high_res_on) handleReactionClick(
            v, "Like"
        )
        else if (v.id == R.drawable.superlike_high_res_on || v.id == R.id.reaction_superlike_img) handleReactionClick(
            v, "SuperLike"
        )
        else if (v.id == R.drawable.wow_high_res_on || v.id == R.id.reaction_wow_img) handleReactionClick(
            v, "Wow"
        )
        else if (v.id == R.drawable.yay_high_res_on || v.id == R.id.reaction_yay_img) handleReactionClick(
            v, "Yay"
        )
        else if (v.id == R.drawable.sad_high_res_on || v.id == R.id.reaction_sad_img) handleReactionClick(
            v, "Sad"
        )
        else if (v.id == R.drawable.haha_high_res_on || v.id == R.id.reaction_haha_img) handleReactionClick(
            v, "Haha"
        )
        else if (v.id == R.drawable.heart_high_res_on) handleReactionClick(
            v, "Heart"
        )
        else if (v.id == R.drawable.support_high_res_on) handleReactionClick(
            v, "Support"
        )
        else if (v.id == R.drawable.taking_a_look_high_res_on) handleReactionClick(
            v, "TakingALook"
        )
        else if (v.id == R.drawable.insightful_high_res_on) handleReactionClick(
            v, "Insightful"
        )
        else if (v.id == R.drawable.thumbs_down_high_res_on) handleReactionClick(
            v, "ThumbsDown"
        )
        else if (v.id == R.drawable.done_high_res_on) handleReactionClick(
            v, "Done"
        )
        else parentActivity!!.onClick(v)
    }

    /**
     * Only feeds with a positive feedId are handled. The item ids match those added in
     * onCreateContextMenu, and the method returns the super result in every case.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (selectedFeed != null) {
            if (selectedFeed!!.feedId.toInt() > 0) {
                when (item.itemId) {
                    1 -> openCurrentFeed()
                    2 -> showLinkChooser()
                    4 -> showDeleteDialog()

                    5 -> {
                        createTaskFromFeed()
                    }

                    6 -> {
                        copyFeedLink()
                    }

                    7 -> {
                        Objects.toString(selectedFeed)
                        if (Utility.isServerVersionLatest(parentActivity)) {
                            pendingFeedId = if (selectedFeed!!.isWatched) "N" else "U"
                            updateWatchedSubCategory()
                        } else {
                            showBookmarkCategoryDialog()
                        }
                    }

                    10 -> {
                        // Item 10 carries several actions, so its title tells them apart. The
                        // view-idea and view-campaign labels open those screens, and every other
                        // label opens the post detail.
                        if (item.title == getString(R.string.view_idea)) {
                            openIdeaFeed(selectedFeed);
                        } else if (item.title == getString(R.string.view_idea_camp)) {
                            openIdeaCampaign(selectedFeed);
                        } else {
                            openFeedDetail(false)
                        }
                    }

                    11 -> {
                        openTaskFeed(selectedFeed);
                    }

                    12 -> {
                        // An empty or missing additional-info URL shows "page not available" and
                        // opens nothing.
                        val urlPath = selectedFeed!!.feedAdditionalInfoUrl
                        if (urlPath != null && urlPath.isNotEmpty()) {
                            parentActivity!!.isActivityPerformed = true
                            Utility.launchRequestInBrowser(
                                this.parentActivity,
                                urlPath
                            )
                        } else {
                            MAToast.makeText(
                                parentActivity!!.applicationContext,
                                getString(R.string.str_page_not_available),
                                0
                            )
                        }
                    }

                    13 -> markFeedAsRead2(selectedPosition)

                    14 -> {

                        UiUtility.handleFlagThisFeed(
                            parentActivity,
                            "3",
                            selectedFeed!!.feedId,
                            parentActivity, selectedFeed!!.convId
                        )
                    }

                    15 -> hideFeed()

                }
            }
        }

        return super.onContextItemSelected(item)
    }

    /**
     * Builds nothing while no selectedFeed with a positive id exists or the activity is updating.
     * The per-feed entries also need contextFeedId other than -1 and a name from
     * prepareFeedUpdate.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (selectedFeed != null && selectedFeed!!.id.toInt() > 0 && !parentActivity!!.isUpdating) {
            if (contextFeedId != -1L && feedName != null) {
                menu.setHeaderTitle(feedName)

                // Item 1 (join, comment or answer) is offered only for non-blank categories other
                // than O, QZ, SU and BL, for feed types other than "LST", and for feeds that are
                // not archived.
                if (selectedFeed!!.category != null && selectedFeed!!.category.trim { it <= ' ' }.isNotEmpty() && selectedFeed!!.feedType != "LST" && !selectedFeed!!.category.equals(
                        "O",
                        ignoreCase = true
                    ) && selectedFeed!!.category != "QZ" && selectedFeed!!.category != "SU" && !selectedFeed!!.category.equals(
                        "BL",
                        ignoreCase = true
                    ) && !selectedFeed!!.isFeedArchived
                ) {
                    // Sub-category "H" offers join. Otherwise the comment or answer entry needs a
                    // user who is not restricted and comments being allowed.
                    if (selectedFeed!!.subCategory != null && selectedFeed!!.subCategory.equals(
                            "H",
                            ignoreCase = true
                        )
                    ) {
                        menu.add(0, 1, 0, getString(R.string.str_join))
                    } else if (!Utility.isRestrictedUser() && selectedFeed!!.pollCommentAllowed) {
                        var like = getString(R.string.str_comment_like)
                        if (selectedFeed!!.category.equals("Q", ignoreCase = true))
                            like = getString(R.string.str_answer_like)
                        menu.add(0, 1, 0, like)
                    }
                }

                if (feedLinks != null && feedLinks!!.isNotEmpty()) {
                    menu.add(0, 2, 1, getString(R.string.str_view_link))
                }

                if (Utility.canDeleteFeed(selectedFeed)) {
                    menu.add(0, 4, 2, getString(R.string.str_delete))
                }

                if (Utility.canHideFeed(selectedFeed)) {
                    menu.add(0, 15, 2, getString(R.string.str_hide_feed))
                }

                if (Utility.shouldAddAsTask(selectedFeed)) {
                    val task = getString(R.string.menu_add_as_task) + " " + TaskCache.taskNameSingular
                    menu.add(0, 5, 3, task)
                }

                if (selectedFeed!!.mLink != null && selectedFeed!!.mLink.isNotEmpty()) {
                    menu.add(0, 6, 4, getString(R.string.str_get_link))
                }

                if (selectedFeed!!.isWatched) {
                    menu.add(
                        0,
                        7,
                        5,
                        if (parentActivity!!.isServer12v13) R.string.str_dm_unwatch_it else R.string.str_watch
                    )
                } else {
                    menu.add(0, 7, 5, getString(R.string.str_watch))
                }

                // Categories W, P, G, I, S and C get a view entry with id 10. Its title is how
                // onContextItemSelected picks the action.
                if (selectedFeed!!.category != null) {
                    var category = ""
                    if (selectedFeed!!.category == "W") {
                        category = getString(R.string.view_wiki)
                    }
                    if (selectedFeed!!.category == "P") {
                        category = getString(R.string.view_post)
                    }
                    if (selectedFeed!!.category == "G") {
                        category = getString(R.string.view_blog)
                    }
                    if (selectedFeed!!.category == "I") {
                        category = getString(R.string.view_idea)
                    }
                    if (selectedFeed!!.category == "S") {
                        category = getString(R.string.view_idea_camp)
                    }
                    if (selectedFeed!!.category == "C") {
                        category = getString(R.string.view_page)
                    }

                    if (category.isNotEmpty()) {
                        menu.add(0, 10, 10, category)
                    }


                    if (selectedFeed!!.category == "T") {
                        menu.add(
                            0,
                            11,
                            11,
                            String.format(
                                resources.getString(R.string.str_format_view),
                                TaskCache.taskNameSingular
                            )
                        )
                    }
                }


                if (Utility.canAddAsFlagFeed(selectedFeed, parentActivity)) {
                    menu.add(0, 14, 12, getString(R.string.str_flag_this_feed))
                }

            }

            // Added outside the contextFeedId check, so an unseen feed always gets mark as read.
            if (selectedFeed!!.isUnseen) {
                menu.add(0, 13, 0, getString(R.string.str_mark_as_read))
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.toString()
        Runtime.getRuntime().freeMemory()

        // The weak reference must exist before the scroll listener and Cache.feedsListner take it.
        instance = WeakReference(this)
        mainLayout =
            inflater.inflate(R.layout.feeds_layout, null, false) as RelativeLayout
        parentActivity = activity as BaseFeedListActivity?
        feedsList = ArrayList()
        mSwipeRefreshLayout =
            mainLayout!!.findViewById(R.id.direct_msg_swipe_to_refresh)
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout!!.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(mSwipeRefreshLayout, getParentActivity())
        recyclerView = mainLayout!!.findViewById(R.id.direct_msg_recycler)
        // The scroll listener built by addScrollingListenerForMarkAsRead is attached to the list.
        recyclerView!!.addOnScrollListener(addScrollingListenerForMarkAsRead(this))
        Cache.feedsListner = instance!!.get()
        RequestPreferencesManager.initializeInstance(parentActivity)
        return mainLayout
    }


    override fun onDestroy() {
        this.toString()
        // Unregisters and clears instance before the fragment is torn down.
        clearData()
        super.onDestroy()
        Runtime.getRuntime().freeMemory()
    }


    override fun onDestroyView() {
        this.toString()

        super.onDestroyView()

        // Dropping the adapter makes the next buildFeedsList build a new one for the new view.
        feedsAdapter = null
    }


    override fun onLoadMore() {
        // Waits 200 ms before asking for the older page. The coroutine is cancelled with the
        // fragment's lifecycle.
        lifecycleScope.launch {
            delay(200)
            loadOlderFeeds()
        }
    }

    /**
     * Long presses on feed views open the add-a-reaction popup and consume the event. Other views
     * return false, so normal handling goes on.
     */
    override fun onLongClick(v: View): Boolean {
        if (v.tag != null && v.tag is Feed) {
            popupWindow = UiUtility.showAddaReactionDialog(
                v.tag as Feed,
                parentActivity,
                this
            )
            if (popupWindow!!.isShowing) {
                popupWindow?.dismiss()
            } else {
                popupWindow?.showOnAnchor(v, 1,
                    3,
                    true
                )
            }
            return true
        } else
            return false
    }

    /**
     * Sets the selection for the context menu and gathers links from the feed text. feedLinks is
     * reset first, so links from an earlier feed never carry over. Errors such as a bad position
     * are printed and leave feedLinks as far as it got.
     */
    fun onLongRecyclerItem(selView: View, position: Int) {
        val id = selView.id
        contextFeedId = id.toLong()
        feedLinks = null
        try {
            selectedFeed = feedsList[position]
            selectedPosition = position
            prepareFeedUpdate()
            val textView = selView.findViewById<TextView>(R.id.feed_txt)
            if (textView == null) return
            val urls = textView.urls
            if (urls.isEmpty()) return
            feedLinks = ArrayList()
            for (urlSpan in urls) {
                var url = urlSpan.url
                // http links are kept whole. tel and mailto links keep only the part after the
                // colon, so "tel:12345" gives "12345".
                if (url.contains("http")) {
                    feedLinks!!.add(url)
                } else if (url.contains("tel") || url.contains("mailto")) {
                    url = url.substring(url.indexOf(":") + 1)
                    feedLinks?.add(url)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onLowMemory() {
        Utility.handleLowMemory()
        super.onLowMemory()
    }

    override fun onNothingSelected() {
        if (pieEntry != null) {
            val actionView = Intent(getParentActivity(), PollCommentsList::class.java)
            actionView.putExtra("feedId", pieEntry!!.feedId)
            actionView.putExtra("optionId", "" + pieEntry!!.ID)
            actionView.putExtra("percentage", "" + pieEntry!!.value)
            parentActivity!!.isActivityPerformed = true
            activityLauncher.launch(actionView)
        }
    }

    override fun onPause() {
        super.onPause()
        parentActivity!!.unRegisterFeedCountListener()
        mSwipeRefreshLayout?.let { swipe ->
            swipe.isRefreshing = false
            swipe.clearAnimation()
        }
    }

    override fun onRefresh() {
        if (Utility.isNetworkAvailable(getParentActivity()!!.applicationContext)) {
            // A refresh is sent only while the list is scrolled to the top, and otherwise the
            // spinner just stops. Offline, the list is rebuilt from what it already holds.
            if (recyclerView!!.scrollY == 0) {
                refreshFeeds(true)
            } else mSwipeRefreshLayout!!.isRefreshing = false
            if (parentActivity!!.feedIsLandingPage()) {
                RequestUtility.sendNotificationsFlagsRequest(parentActivity, parentActivity)
            }
        } else {
            mSwipeRefreshLayout!!.isRefreshing = false
            buildFeedsList()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers the count listener only when the push service is running.
        if (PushService.getPushService() != null) {
            setFeedsListState()
            parentActivity!!.registerFeedCountListener(parentActivity)
        }
    }

    /**
     * Starts the "FEED_REACTION" trace that handleUI ends. Configured reactions are matched by
     * name, ignoring case, and sent by id. Without configured reactions the fixed names are
     * matched exactly, including "HaHa" and "Super\nLike". The popup is closed last, so it must
     * exist.
     */
    override fun onSelectReaction(selectedReaction: String, emotion: ReactionView.Emoticon) {
        PerformanceUtil.startTrace("FEED_REACTION")
        val view = View(parentActivity)
        view.tag = emotion.actionMap
        if (selectedReaction.isNotEmpty()) {
            if (ConfigurationCache.defaultReactionsArraylist.isNotEmpty()) {
                for ((id, emotionName) in ConfigurationCache.defaultReactionsArraylist) {
                    if (emotionName.equals(selectedReaction, ignoreCase = true)) {
                        handleReactionTag(view, id)
                        break
                    }
                }
            } else {
                when (selectedReaction) {
                    "Sad" -> {
                        onSadReactionClick(view)
                    }

                    "Wow" -> {
                        handleWowReaction(view)
                    }

                    "Yay" -> {
                        handleYayReaction(view)
                    }

                    "HaHa" -> {
                        onHahaReaction(view)
                    }

                    "Like" -> {
                        onLikeReaction(view)
                    }

                    "Super\nLike" -> {
                        onSuperLikeReactionClick(view)
                    }
                }
            }
        }
        popupWindow!!.dismiss()
    }

    /**
     * Rebuilds the list from feeds_list_layout and sends the send and attachment buttons to
     * onClick. An ACTION_VIEW launch uses its data string as the feed id, opens the details and
     * finishes the host. Online, the empty label and swipe layout are hidden behind the large
     * spinner.
     */
    open fun onServiceStartCompleted() {
        if (instance == null || instance!!.get() == null) {
            instance = WeakReference(this)
        }
        parentActivity = activity as BaseFeedListActivity?
        if (parentActivity == null) return
        val inflater = parentActivity!!.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        mainLayout = inflater.inflate(R.layout.feeds_list_layout, null, false) as RelativeLayout
        feedsList = ArrayList()
        mSwipeRefreshLayout =
            mainLayout!!.findViewById(R.id.direct_msg_swipe_to_refresh)

        mSwipeRefreshLayout?.show()

        mSwipeRefreshLayout?.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(mSwipeRefreshLayout, getParentActivity())
        // RecyclerView
        recyclerView =
            mainLayout!!.findViewById(R.id.direct_msg_recycler)
        UiUtility.setRecyclerDecoration(
            recyclerView,
            R.id.empty_data_layout,
            getParentActivity(),
            mSwipeRefreshLayout
        )
        recyclerView!!.layoutManager = WrapContentLinearLayoutManager(requireContext())
        recyclerView!!.itemAnimator = null

        val sendBtn = mainLayout!!.findViewById<View>(R.id.send_btn)
        sendBtn.setOnClickListener(instance!!.get())
        val attachBtn = mainLayout!!.findViewById<View>(R.id.attachment_btn)
        attachBtn.setOnClickListener(instance!!.get())
        Cache.feedsListner = instance!!.get()
        // Android Intent load notification details view and notification click

        val intent = parentActivity!!.intent
        if (Intent.ACTION_VIEW == intent.action) {
            val feedId = intent.getDataString()

            val actionView = Intent(
                parentActivity,
                FeedDetailsView::class.java
            ).putExtra("feedId", feedId)

            FeedsCache.getInstance()
                .updateIsUpdatingFlag(feedId, parentActivity!!.isUpdating)
            parentActivity!!.isActivityPerformed = true
            activityLauncher.launch(actionView)
            parentActivity!!.finish()
        }
        // Push notification register
        val service = PushService.getPushService()
        if (service != null) {
            service.registerPushNotifier(instance!!.get())
        }

        if (Utility.isNetworkAvailable(parentActivity)) {
            val emptyListLabel: View = mainLayout!!.findViewById(R.id.empty_list_label)
            emptyListLabel.hide()
            showProgressBar(true)

            mSwipeRefreshLayout?.hide()
        }
        setFeedsListState()
    }

    override fun onStart() {
        // The reference may have been cleared by clearData, so it is recreated before the cache
        // listener is set.
        if (instance == null || instance!!.get() == null) {
            instance = WeakReference(this)
        }

        super.onStart()
        Cache.feedsListner = instance!!.get()
        // What the cache took while a screen covered the list (a post, greeting or award the compose screen's reply
        // added, told to no listener) is drawn as the list starts again.
        if (feedsList.isNotEmpty()) gotFeedsList(3, -129)
        if (PushService.isRunning) {
            val service = PushService.getPushService()
            if (service != null) {
                service.registerPushNotifier(instance!!.get())

                // The flag is only cleared here, and no extra load is started.
                if (Cache.forceLoadFeeds) {
                    Cache.forceLoadFeeds = false
                }
            }
        }
        parentActivity!!.updateCounts()
    }

    override fun onStop() {
        super.onStop()
        val service = PushService.getPushService()
        if (service != null) {
            service.unRegisterPushNotifier(instance!!.get())
        }
        // Cache changes made while the fragment is stopped reach no listener. onStart redraws
        // them.
        Cache.feedsListner = null
        popupWindow?.run {
            if (this.isShowing) this.dismiss()
        }
    }

    /**
     * Keeps the slice for onNothingSelected and opens the comments for that poll option with its
     * percentage.
     */
    override fun onValueSelected(e: Entry?, highlight: Highlight?) {
        if (e != null) {
            val entry = e as PieEntry
            pieEntry = entry
            val actionView = Intent(
                getParentActivity(), PollCommentsList::class.java
            ).putExtra("feedId", entry.feedId)
                .putExtra("optionId", "" + entry.ID)
                .putExtra("percentage", "" + entry.value)

            parentActivity?.isActivityPerformed = true
            activityLauncher.launch(actionView)
        }
    }

    /**
     * Refreshes only when team filtering is on, a previous filter is stored, the current one
     * differs ignoring case, and the view exists. When it refreshes, it resets the paging flags
     * and stores the new filter. It returns true only in that case.
     */
    fun teamChangeRefresh(): Boolean {
        val team = Cache.selectedFilterTeam.toString()
        if (Engage.isFeedTeamFilterEnable) {
            if (lastRefresh != null && !team.equals(lastRefresh,ignoreCase = true) && view != null) {
                mSwipeRefreshLayout!!.isRefreshing = true
                refreshFeeds(true)
                isOlderFeedsRequested = false
                isFooterRemoved = false
                lastRefresh = team
                return true
            }
        }
        return false
    }

    /**
     * Reacts with or removes "Sad" according to the tag's "type". The popup must be showing.
     */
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

    /**
     * Same as onSadReactionClick, for "SuperLike".
     */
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

    /**
     * Sends the read request with a context map, then clears the unseen flag locally. Unread views
     * remove the row, and other views redraw it. selectedFeed must be set. A position of -1
     * removes nothing and redraws the whole list.
     */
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
        // In unread views the adapter is given the shortened list, so the read row disappears at
        // once.
        if (this is UnreadFeedListFragment || this is RecommendedFeedListFragment && this.filterMode == RecommendedFeedListFragment.FilterType.Unread) {
            if (position != -1 && position < feedsList.size) feedsList.removeAt(position)
            if (feedsAdapter != null) feedsAdapter!!.feedList = feedsList as ArrayList<Feed?>
        } else notifyAdapterItemChanged(position)

        FeedsCache.unreadFeedsList[selectedFeed!!.id] = selectedFeed
        val unreadSecondaryFeedsList = FeedsCache.unreadSecondaryFeedsList
        // When the cached unread list of this fragment's kind is empty, the team filter is opened.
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

        // Under filter 0, the list reloads from the cached unread feeds one second later.
        when (parentActivity!!.selectedFilterPosition) {
            0 -> {
                parentActivity!!.mHandler.postDelayed({ setFeedsList(FeedsCache.myUnreadFeedsList) }, 1000)
            }
        }
    }

    /**
     * The guard is set before the size check. At 400 feeds or more nothing is sent, and the guard
     * stays set until gotFeedsList or teamChangeRefresh clears it.
     */
    fun loadOlderFeeds() {
        if (!isOlderFeedsRequested) {
            isOlderFeedsRequested = true
            val myFeedsArrayListSize = feedsList.size
            val myfeedPage = if (myFeedsArrayListSize > 0) myFeedsArrayListSize else 0

            if (myfeedPage < 400)
                sendOldFeedsRequest(myfeedPage, if (myfeedPage != 0) feedsList[myFeedsArrayListSize - 1].updatedAt else "")
        }
    }

    /**
     * Requests the next page of older feeds, after the [currentlyShownFeeds] already loaded
     * and starting from the update time [updatedFrom].
     */
    open fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {
        // Subclasses override this to page their own feeds. The default asks for older "my" feeds.
        RequestUtility.sendOlderMyFeedsRequest(parentActivity, currentlyShownFeeds, updatedFrom)
    }

    /**
     * Only feeds with a positive feedId open. Categories P, C, G, W, I, S, TR and T open native or
     * web screens, and the rest go to openFeedDetailsView. An unseen feed is marked read first
     * when online.
     */
    fun openFeedDetail(view: View) {
        if (view.tag == null || view.tag !is Feed) return
        val feed: Feed = view.tag as Feed
        if (feed.feedId.toInt() <= 0) return
        var openingURL: String
        val category: String? = feed.category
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
                        // Trackers prefer the additional-info URL when it is not empty.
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
                // A post that needs acknowledgement and is not acknowledged, on servers for which
                // isServerVersion15_6 is false, sends the ack request with the URL's last segment
                // instead of opening. The view-post button is disabled while the request runs.
                if (feed.isAckRequired && !feed.isAcknowledge && !Utility.isServerVersion15_6(getParentActivity())) {
                    if (Utility.isNetworkAvailable((instance!!.get() as BaseFeedsListFragment).parentActivity)) {
                        RequestUtility.sendAckPostRequest(parentActivity, parentActivity, openingURL.substring(openingURL.lastIndexOf("/") + 1), Engage.felixId)
                        if (activity != null) requireActivity().findViewById<View>(R.id.view_post_btn).setOnClickListener(null)
                        if (parentActivity!!.headerBar != null) parentActivity!!.headerBar!!.showProgressLoaderInUI()
                    }
                } else {
                    val intent = Intent(parentActivity, if (feed.intCategory == 15) PageDetailActivity::class.java else NewReaderPostDetailActivity::class.java)
                    if (feed.detailsURL == null) openingURL = feed.mLink
                    intent.putExtra("url", openingURL)
                    intent.putExtra("feed_id", feed.id)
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
                    isFromOnActivityResult = true
                }
            }
        } else openFeedDetailsView(feed, false)
    }
    /**
     * ACTION_VIEW intents that carry this app's package as Browser.EXTRA_APPLICATION_ID are
     * offered to the in-app linkify handler first. When it handles the link, nothing else is
     * launched.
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
     * Refills the same list object so the adapter's reference stays valid. A null list changes
     * nothing and only rebuilds the view.
     */
    fun setFeedsList(feedList: ArrayList<Feed>?) {
        if (feedList != null) {
            feedsList.clear()
            feedsList.addAll(feedList)
        } else buildFeedsList()
    }
    fun showProgressBar(show: Boolean) {
        mainLayout?.findViewById<View>(R.id.progress_large)?.visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * Runs only when forced or when the cache says no refresh request is pending. The -130 message
     * chooses the spinner before the request goes out, and the footer flag is reset for the new
     * first page.
     */
    open fun refreshFeeds(isForceRefresh: Boolean) {
        if (Cache.refreshFeedsRequestNotSent || isForceRefresh) {
            parentActivity = getParentActivity()
            parentActivity ?: return
            parentActivity!!.mHandler.sendMessage(parentActivity!!.mHandler.obtainMessage(2, -130, -130))
            RequestUtility.refreshFeeds(parentActivity, parentActivity!!.applicationContext)
            isFooterRemoved = false
        }
    }

    /**
     * Filter 0 shows the cached "my unread" feeds, and any other filter shows the primary feeds.
     * Subclasses override this for their own lists.
     */
    open fun setFeedListByFilter(selectedFilterPosition: Int) {
        if (selectedFilterPosition == 0) setFeedsList(FeedsCache.myUnreadFeedsList) else setFeedsList(FeedsCache.primaryFeedsList)
    }

    open fun setFeedsListState() {
        if (mainLayout!!.findViewById<View>(R.id.click_to_reload) != null && mainLayout!!.findViewById<View>(R.id.click_to_reload).visibility != View.VISIBLE
            && Cache.isDataAvailable() && mSwipeRefreshLayout != null && instance!!.get()!!::class.java == BaseFeedsListFragment::class.java
        ) mSwipeRefreshLayout!!.isRefreshing = false
        // The header bar must exist here.
        parentActivity!!.headerBar!!.hideProgressLoaderInUI()
    }

    fun setRefreshFalse() {
        mSwipeRefreshLayout?.isRefreshing = false
    }

    protected open fun callParentBuildFeedsList(isError: Boolean) {
    }

    protected abstract fun handleMarkAsReadRequest()
    /**
     * Hook that openFeedDetailsView calls with pos -1. The default marks nothing and returns
     * false.
     */
    protected open fun markFeedAsRead(feedId: String?, pos: Int): Boolean {
        return false
    }

    protected val fromNotificationFlag: Boolean
        get() = true

    /**
     * Opens the post or page reader for the selected feed, and nothing when none is selected.
     * intCategory 15 opens PageDetailActivity, and all other values open
     * NewReaderPostDetailActivity.
     */
    private fun openFeedDetail(fromComment: Boolean) {
        selectedFeed?.let {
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
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            parentActivity!!.showAnimation(R.anim.slide_in_to_top_fast, 0)
        }
    }

    /**
     * Refreshes the UI when a response arrives for this list.
     */
    protected fun uiStale(requestType: Int) {
        // Without a host nothing happens. Otherwise uiStaleTask runs in lifecycleScope.
        parentActivity = getParentActivity() ?: return
        lifecycleScope.launch {
            uiStaleTask(requestType, this@BaseFeedsListFragment)
        }
    }

    override fun onCancel(dialog: DialogInterface) {}

    protected open fun forceRefresh() {}
    /**
     * handleUI passes true after most replies, and false after local changes such as request types
     * 44 and 7/367 and status 4 of 6/342.
     */
    protected abstract fun updateUI(isFromResponse: Boolean)
    /**
     * Unread lists, including the recommended list whose stored filter mode is "UNREAD", get the
     * HTML what's-new message. Other lists get the plain empty-feed text.
     */
    protected fun updateFeedListUIWhenRequestNotSent() {
        val isWhatsNewRecommendedUnread =
            (this is UnreadFeedListFragment) || ((this is RecommendedFeedListFragment) && parentActivity!!.mPrefs!!.getString(
                "recommentded_filter_mode", ""
            ) == "UNREAD")
        if (!isWhatsNewRecommendedUnread) {
            val label = mainLayout!!.findViewById<TextView>(R.id.empty_list_label)
            label.setText(R.string.empty_feed_list_msg)
        } else {
            val label = mainLayout!!.findViewById<TextView>(R.id.empty_list_label)
            label.text = KUtility.fromHtml(getString(R.string.empty_whats_new_list_msg))
        }
    }

    /**
     * Applies the pending watched sub-category to the selected feed, updates the cached
     * watched lists and sends the watch/unwatch request.
     */
    fun updateWatchedSubCategory() {
        PerformanceUtil.startTrace("FEED_PINNED")
        // Nothing is done when no value is pending or it equals the current sub-category, ignoring
        // case. An empty current value counts as "N". Any pending value other than "N" means
        // watch.
        if (pendingFeedId != null && !pendingFeedId.equals(
                selectedFeed!!.watchedSubCategory, true
            )
        ) {
            var revWatchedSubCategory = selectedFeed!!.watchedSubCategory
            if (revWatchedSubCategory == null || revWatchedSubCategory.isEmpty()) revWatchedSubCategory =
                "N"
            var watchFlag = "N"
            if (!pendingFeedId.equals("N", true)) watchFlag = "Y"
            if (watchFlag.equals("Y", true)) {
                (selectedFeed)?.let { feed ->
                    FeedsCache.getInstance().removeFilteredWatchedFeed(feed)
                    feed.isWatched = true
                    feed.watchedSubCategory = pendingFeedId!!
                    // The cached watched lists change only when Cache.watchedFeedRequestResponse
                    // is true. Watching an unseen feed also marks it read, using selectedPosition
                    // before it is reset below.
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
            selectedPosition = -1
            // Example: current sub-category empty, pending "U". The feed becomes watched with "U",
            // and the request is sent with ("N", "U").
            RequestUtility.sendRequestForWatchUnwatchFeed(
                revWatchedSubCategory,
                pendingFeedId,
                selectedFeed,
                parentActivity
            )
        }
    }

    /**
     * Reacts with or removes "Wow" according to the tag's "type". The popup must be showing.
     */
    fun handleWowReaction(v: View) {
        val tag = v.tag as HashMap<*, *>
        val feed = tag["feed"] as Feed?
        val action = tag["type"] as String?
        popupWindow!!.dismiss()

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

    /**
     * Same as handleWowReaction, for "Yay".
     */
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

    /**
     * The view's tag must be a Feed. It opens the member list for reactionType.
     */
    fun handleReactionClick(v: View, reactionType: String) {
        val feed = v.tag as Feed
        val feedid = feed.id
        showReactionList(feedid, reactionType, feed)
    }

    /**
     * Does nothing without an adapter. Position -1 redraws every row, and any other position
     * redraws that row only.
     */
    protected fun notifyAdapterItemChanged(position: Int) {
        val feedsAdapter = feedsAdapter ?: return
        if (position == -1) feedsAdapter.notifyDataSetChanged() else feedsAdapter.notifyItemChanged(
            position
        )
    }
}
