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
import com.ms.engage.AppResources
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

@SuppressLint("InflateParams")
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener, DialogInterface.OnCancelListener,
    IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
    OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    @JvmField
    var feedsList: ArrayList<Feed> = ArrayList()
    var selectedFeed: Feed? = null
    @JvmField
    protected var isOlderFeedsRequested = false
    @JvmField
    var isNoFeedsAvailable = false
    @JvmField
    protected var isFooterRemoved = false
    @JvmField
    protected var isFromOnActivityResult = false
    @JvmField
    protected var feedID: String? = null
    var recyclerView: SwipeMenuRecyclerView? = null
    @JvmField
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    @JvmField
    protected var mainLayout: RelativeLayout? = null
    var selectedPosition = -1
    var popupWindow: RelativePopupWindow? = null
    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    var alertDialog2: AppCompatDialog? = null
    var feedName: String? = null
    var currentFeedId: String? = null
    var selectedActivityId: String = ""
    @JvmField
    var readFeedIDList: ArrayList<String>? = null
    var alertDialog: AlertDialog? = null
    var secondaryDialog: AppCompatDialog? = null
    @JvmField
    var instance: WeakReference<BaseFeedsListFragment>? = null
    var contextFeedId: Long = 0
    var feedLinks: List<String>? = null
    var feedsAdapter: FeedsListRecyclerAdapter? = null
    var pieEntry: PieEntry? = null
    var dialog: Dialog? = null
    var pendingFeedId: String? = null

    // Marks the footer as removed when the returned page holds fewer feeds than the requested limit.
    private fun setFooterText(map: HashMap<*, *>) {
        if (map["extraInfo"] != null) {
            val extraInfo = map["extraInfo"] as HashMap<*, *>?
            val limit = extraInfo!!["limit"]
            var list: ArrayList<*>? = ArrayList<Any?>()
            val data = map["data"]
            if (data != null) {
                list = (data as HashMap<*, *>)["FEED_LIST"] as ArrayList<*>?
            }
            var footerRemoved = false
            // The limit is compared as text, so both numeric and string values from the response
            // work. With limit 20 and a page of 12 feeds, the footer is removed because no further
            // page is expected.
            if (limit != null && ("" + limit).length > 0) {
                // If data is absent, list stays as an empty list and any positive limit marks the
                // footer removed. If FEED_LIST is missing from data, list becomes null and this
                // line throws.
                if (list!!.size < ("" + limit).toInt()) {
                    footerRemoved = true
                }
            }
            // The flag is reset to false whenever extraInfo is present, so a full page brings the
            // footer back. A response without extraInfo leaves the previous value unchanged.
            isFooterRemoved = footerRemoved
        }
    }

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
            parentActivity!!.showAnimation(AppResources.anim.slide_in_to_top_fast, 0)
        }
    }

    fun openCurrentFeed() {
        // Only feeds with a positive numeric feedId are opened; a non-numeric feedId throws
        // NumberFormatException.
        if (selectedFeed!!.feedId.toInt() > 0) {
            if (selectedFeed!!.category != null && Utility.canShowCommentListView(selectedFeed!!.category)) {
                openCommentList(selectedFeed)
            } else {
                val intent = Intent(parentActivity, FeedDetailsView::class.java)
                // This passes the fragment's feedID field, not selectedFeed's id, so feedID must
                // already be set, for example by openFeedDetailsView.
                intent.putExtra("feedId", feedID)
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(intent)
            }
        }
    }

    fun showLinkChooser() {
        if (feedLinks != null) {
            // With one link, the link opens directly; with none, openLinkShare(0) throws because
            // no element exists.
            if (feedLinks!!.size > 1) {
                val links: Array<CharSequence> = feedLinks!!.toTypedArray()
                val alertDialog = AlertDialog.Builder(parentActivity!!, AppResources.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.select_str))
                    .setItems(links) { _, which -> openLinkShare(which) }.create()
                UiUtility.showThemeAlertDialog(alertDialog, requireContext(), getString(R.string.select_str))
            } else {
                openLinkShare(0)
            }
        }
    }

    fun hideFeed() {
        selectedPosition = -1
        ProgressDialogHandler.show(parentActivity, getString(R.string.processing_str), true, false, DIALOG_CHOICE_PROCESSING)
        // The feed is flagged as updating before the hide request is sent, so openFeedDetailsView
        // ignores it until the flag is cleared.
        FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed!!.feedId, true)
        RequestUtility.sendHideFeedReedRequest(selectedFeed, parentActivity)
    }

    fun likeFeed(feed: Feed?, tag: String?) {
        if (Utility.isNetworkAvailable(parentActivity)) {
            // Only a feed present in the list is liked, so the request and redraw act on the
            // listed instance, which may differ from the argument. The redraw uses
            // selectedPosition, not this feed's index.
            if (feedsList.contains(feed)) {
                val listedFeed = feedsList[feedsList.indexOf(feed)]
                val feedID = listedFeed.id
                RequestUtility.sendLikeFeedRequest(listedFeed, parentActivity, tag)
                refreshFeedItem(selectedPosition)
            }
        } else
            MAToast.makeText(parentActivity, getString(R.string.network_error), 1)
    }

    fun unlikeFeed(feed: Feed?, tag: String?) {
        if (Utility.isNetworkAvailable(parentActivity)) {
            // Same lookup as likeFeed: the undo request targets the listed instance and the item
            // is redrawn at selectedPosition.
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

        // The comment is built with only updatedAt set from the current time, so createdAt is
        // copied from it to give the local vote comment a consistent timestamp.
        comment.createdAt = comment.updatedAt
        // Inserting at position 0 places the new vote comment first; commentCount is bumped by
        // hand because the server has not yet confirmed the post.
        feed.comments.insertElementAt(comment, 0)
        feed.commentCount++

        val optionIDs = Utility.decodeString(optionID, ",")
        val optionValues = ArrayList<Any?>()
        for (i in 0 until optionIDs.size) {
            // Each comma-separated option ID is parsed as an Int and used directly as an index
            // into pollOptionsList, so a non-numeric ID throws NumberFormatException and an
            // out-of-range one throws IndexOutOfBoundsException. For "0,2", options 0 and 2 each
            // gain one vote and yourVote becomes their two labels joined by a comma.
            val index = ("" + optionIDs.elementAt(i)).toInt()
            // A count is only incremented when the option already has an entry in the map; an
            // option with no entry keeps no count, but its label is still added to yourVote.
            if (feed.pollOptionsValuesMap[index] != null) {
                feed.pollOptionsValuesMap[index] = feed.pollOptionsValuesMap[index]!! + 1
            }
            optionValues.add(feed.pollOptionsList[index])
        }
        feed.yourVote = CommonHelper.toStringValue(TextUtils.join(",", optionValues))
        val urlStr = Constants.JSON_GET_URL + "feeds/" + feed.id + "/comment.json"
        // The request is queued rather than sent at once, so the local vote and poll counts are
        // already changed before any response arrives and are not rolled back here if the post
        // fails.
        val transaction = Transaction(1, "POST", urlStr, Utility.getCookie(), 129, params, Cache.responseHandler, parentActivity, comment, 1)
        TransactionQManager.getInstance().addRoRToQueue(transaction)
        refreshFeedItem(selectedPosition)
        // The selection is cleared only after refreshFeedItem has used it to redraw the voted
        // item.
        selectedPosition = -1
    }

    fun openFeedDetailsView(feed: Feed?, flag: Boolean) {
        feedID = feed!!.feedId
        // A feed that is still updating in the cache is not opened. The updating flag is cleared
        // before launching so the details screen sees the feed as settled.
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

    fun openCommentList(feed: Feed?) {
        selectedFeed = feed
        val category = feed!!.intCategory

        // Feeds in these four categories open the selected feed's details instead of the comment
        // list.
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
     * This is registered at construction time because the Activity Result API requires
     * registration before the fragment is created.
     */
    val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        FragmentLaunchClickListener(this)
    )

    fun showBookmarkCategoryDialog() {
        pendingFeedId = selectedFeed!!.watchedSubCategory
        var title: String
        val bookmarkCategoryTypes = resources.getStringArray(AppResources.array.bookmark_category_types)

        val categories: MutableList<String> = ArrayList(listOf(*bookmarkCategoryTypes))
        // The first bookmark type is dropped from the choices. Unwatch is appended last, only for
        // feeds already watched.
        categories.removeAt(0)
        title = getString(R.string.str_watch)
        if (selectedFeed!!.isWatched) {
            val unwatchStr = getString(R.string.str_unwatch)
            categories.add(unwatchStr)
            title = getString(R.string.unwatch)
        }

        val bookmarkedCategories = categories.toTypedArray()

        // This local value shadows the selectedPosition field, so the field is left untouched
        // here.
        val selectedPosition = Utility.getBookmarkedCategoryIndex(pendingFeedId)

        val builder = AlertDialog.Builder(parentActivity!!, AppResources.style.AppCompatAlertDialogStyle)
        val adapter = BookmarkCategoryAdapter(parentActivity, AppResources.layout.bookmark_category_item_layout, bookmarkedCategories, selectedPosition)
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
            // The campaign id is the last path segment. For ".../campaigns/42", the id is "42".
            intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1))
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            parentActivity!!.showAnimation(AppResources.anim.slide_in_to_top_fast, 0)
            isFromOnActivityResult = true
        } else if (feed != null) {
            openWebViewForFeed(feed)
        }
    }

    fun openLinkShare(which: Int) {
        val intent = Intent(parentActivity, LinkShare::class.java)
        intent.putExtra("link", feedLinks!![which])
        parentActivity!!.isActivityPerformed = true
        startActivity(intent)
    }

    fun openTaskFeed(feed: Feed?) {
        val linkShareUrl = feed!!.feedAdditionalInfoUrl
        var taskIdString = ""
        if (linkShareUrl != null) {
            if (linkShareUrl.contains("?")) {
                // The task id is the segment between the last slash and the query string. For
                // ".../tasks/77?x=1", the id is "77". If a '?' comes before the last '/',
                // substring throws.
                taskIdString = linkShareUrl.substring(linkShareUrl.lastIndexOf('/') + 1, linkShareUrl.lastIndexOf('?'))
            } else {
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
        const val DIALOG_CHOICE_PROCESSING = "3"
        private val TAG = "BaseFeedsListFragment"
    }
}
