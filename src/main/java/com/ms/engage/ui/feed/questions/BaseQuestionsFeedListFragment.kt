/*
 * Shows a list of question feeds in a RecyclerView and handles every action a user can take on a
 * feed row: reactions, likes, poll votes, event replies, watching, marking as read, opening
 * details and context-menu commands. Server results reach cacheModified, which turns each handled
 * request type into a Message on the parent activity's handler. handleUI receives that Message
 * back and mostly ends in buildFeedsList, which creates the adapter once and then refreshes either
 * one row or the whole list. Several handlers share mutable state: the targeted feed, feedId and
 * selectedPosition; and requestPending, listEnded and isFooterRemoved, which control paging.
 * onAttach must set parentActivity and instance before initUI and buildFeedsList use them.
 */
package com.ms.engage.ui.feed.questions

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DirectMessage
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.TaskCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.FeedsLayoutBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.ReactionsModel
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.BookmarkCategoryAdapter
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.LikeMembersListView
import com.ms.engage.ui.LinkShare
import com.ms.engage.ui.ListMemberReactionListView
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.PageDetailActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity
import com.ms.engage.ui.ideas.activities.IdeaDetailView
import com.ms.engage.ui.task.NewAdvancedTaskDetails
import com.ms.engage.utils.Constants
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.GreaterThanElevenHelper
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.BaseFragmentBinding
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.Entry
import com.ms.engage.widget.piechart.Highlight
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.lang.ref.WeakReference
import java.util.Hashtable
import java.util.Objects
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Acts as its own listener for clicks, long clicks, paging, pull-to-refresh, chart selection,
 * reaction picks and push events; buildFeedsList hands the weak-referenced instance to the adapter
 * in each of those roles, so casting it to those interfaces always succeeds.
 */
open class BaseQuestionsFeedListFragment : BaseFragmentBinding(), IGotFeedsList,
    SwipeRefreshLayout.OnRefreshListener, IPushNotifier, View.OnClickListener, OnLoadMoreListener,
    OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    /**
     * Error text from the last failed response; cacheModified sets it to null when the server code
     * is 1003, so the error Message then carries no text for handleUI to show as a toast.
     */
    private var errorMessage: String? = null
    /**
     * Header title for the context menu, copied from the feed name by prepareFeedForAction;
     * onCreateContextMenu checks that it is initialized before using it.
     */
    private lateinit var menuHeading: String
    /**
     * Assigned in onAttach only when the host is a QuestionsActivity; cacheModified falls back to
     * casting requireActivity() if it is still unset.
     */
    lateinit var parentActivity: QuestionsActivity
    lateinit var binding: FeedsLayoutBinding
    /**
     * Nullable holder filled by getLayoutView; binding is its non-null copy and is what the rest
     * of the class reads.
     */
    var _binding: FeedsLayoutBinding? = null
    /**
     * Set to true by handler code -131 when no more feeds arrive, and reset by refreshFeeds and
     * teamChangeRefresh; while true, buildFeedsList keeps the load-more footer hidden.
     */
    var isFooterRemoved = false
    /**
     * Set to true after a failed response or an empty page; the old-feeds button may send a new
     * page request while this is true, even if requestPending is also true.
     */
    private var listEnded = false
    /**
     * Prevents overlapping page requests: onLoadMore sends only while this is false and sets it
     * before sending. cacheModified clears it for handled types; errors and empty pages set it
     * back to true.
     */
    private var requestPending = false
    /**
     * View id of the long-pressed row or the more-action button; onCreateContextMenu requires it
     * to differ from -1. For types 7 and 88, cacheModified uses its text as the feed id when
     * clearing the updating flag.
     */
    private var requestId = 0L
    /**
     * Computed once in onAttach; when true, reaction lists are built from each feed's
     * reaction-model map instead of the six fixed counters.
     */
    private var isServer16_2 = false
    /**
     * Adapter position of the row being acted on, or -1 for none; buildFeedsList and
     * notifyFeedChanged refresh only that row when it is set, and refresh the whole list
     * otherwise.
     */
    private var selectedPosition = -1
    /**
     * Feed targeted by menu and dialog actions; long press, more-action, mark-as-read, copy-link
     * and pin clicks assign it before the action methods read it.
     */
    private lateinit var feed: Feed
    private lateinit var feedId: String
    /**
     * Holds the watch-category dialog so that the list item listener inside showWatchDialog can
     * dismiss it after a choice.
     */
    private lateinit var filterDialog: AlertDialog
    /**
     * Links collected from the long-pressed row's text or from the more-action tag; null when
     * there are none, which also hides the View link menu item.
     */
    private var feedLinks: MutableList<String>? = null
    /**
     * Created by the rsvp_now click; submit_btn and submitRsvp read the radio group and comment
     * field from this dialog, so it must have been shown first.
     */
    private lateinit var rsvpDialog: AppCompatDialog
    private lateinit var votePollDialog: AppCompatDialog
    lateinit var moreActionsDialog: Dialog
    private lateinit var signOutDialog: Dialog
    /**
     * Target watch value: "N" means unwatch and "U" means watch; watchOrUnwatch compares it with
     * the feed's current sub-category.
     */
    private lateinit var watchCategory: String
    /**
     * Reaction picker built on long press; the reaction handlers other than onLikeReaction do
     * nothing until it has been initialized.
     */
    private lateinit var reactionPopup: RelativePopupWindow
    /**
     * Team filter text from the last team-triggered refresh; teamChangeRefresh compares the
     * current filter with it.
     */
    var lastRefresh: String = ""
    /**
     * Created once, on the first buildFeedsList call that finds instance set; later calls only
     * notify it.
     */
    private lateinit var feedsAdapter: FeedsListRecyclerAdapter
    /**
     * Weak reference to this fragment, set in onAttach and renewed in onStart; buildFeedsList does
     * nothing with the adapter until it points to a live fragment.
     */
    lateinit var instance: WeakReference<BaseQuestionsFeedListFragment>
    var readFeedIDList: ArrayList<Any> = ArrayList()
    /**
     * List that backs the adapter; initUI replaces it with an empty list, and positions stored in
     * view tags index into it.
     */
    var feedsList: ArrayList<Feed> = ArrayList()

    /**
     * Returns true to consume the long click when the view carries a Feed; any other view returns
     * false so default long-click handling proceeds.
     */
    override fun onLongClick(v: View): Boolean {
        if (v.tag != null && v.tag is Feed) {
            // A new popup is built for each long press, with this fragment as the listener that
            // receives onSelectReaction.
            reactionPopup = UiUtility.showAddaReactionDialog(v.tag as Feed, parentActivity, this)
            if (reactionPopup.isShowing) {
                reactionPopup.dismiss()
            } else reactionPopup.showOnAnchor(v, 1, 3, true)
            return true
        }
        return false
    }

    /**
     * Prepares the context menu for a long-pressed row. It records the view id and position,
     * copies the feed's heading and id, and collects the links in the row's text into feedLinks.
     * Any exception, including an index outside feedsList, is printed and swallowed, and the menu
     * state stays partly set.
     */
    fun onLongRecyclerItem(selView: View, position: Int) {
        requestId = selView.id.toLong()
        // Cleared first so that a row without links leaves no links from an earlier row for
        // showLinks or the menu.
        feedLinks = null
        try {
            feed = feedsList[position]
            selectedPosition = position
            Objects.toString(feed)
            prepareFeedForAction()
            val feedText = selView.findViewById<TextView>(R.id.feed_txt)
            if (feedText != null) {
                //if links exists then get the links
                val spans = feedText.urls
                if (spans.isNotEmpty()) {
                    feedLinks = ArrayList()
                    for (span in spans) {
                        val url = span.url
                        var link = ""
                        // Any URL containing "http" is kept whole, and that test runs before the
                        // tel/mailto test; URLs matching neither test are dropped.
                        if (url.contains("http")) {
                            link = url
                            feedLinks?.add(link)
                        } else if (url.contains("tel") || url.contains("mailto")) {
                            // Keeps only the text after the first colon, so "tel:12345" is stored
                            // as "12345".
                            link = url.substring(url.indexOf(":") + 1)
                            feedLinks?.add(link)
                        }
                    }
                }
            }
            // fails when no heading was prepared for this feed
            menuHeading
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns a popup pick into a like or unlike. The throwaway view carries the emotion's action
     * map as its tag, because every reaction handler reads the keys "feed" and "type" from a
     * HashMap tag.
     */
    override fun onSelectReaction(selectedReaction: String, emotion: ReactionView.Emoticon) {
        val fakeView = View(parentActivity)
        fakeView.tag = emotion.actionMap
        // When the server configured default reactions, the label is matched without regard to
        // case and that reaction's id is sent as the type; with no match, no request is sent.
        if (ConfigurationCache.defaultReactionsArraylist.size > 0) {
            for (reaction in ConfigurationCache.defaultReactionsArraylist) {
                if (reaction.label.equals(selectedReaction, true)) {
                    handleCommonEmotionClicked(fakeView, reaction.id)
                    break
                }
            }
        } else {
            // Fallback labels must match the popup text exactly, including the line break in
            // "Super\nLike"; an unknown label sends nothing.
            when (selectedReaction) {
                "Like" -> {
                    onLikeReaction(fakeView)
                }
                "Super\nLike" -> {
                    onSuperLikeReaction(fakeView)
                }
                "HaHa" -> {
                    handleReactionOnView(fakeView)
                }
                "Yay" -> {
                    onYayReaction(fakeView)
                }
                "Wow" -> {
                    onWowReaction(fakeView)
                }
                "Sad" -> {
                    onSadReaction(fakeView)
                }
            }
        }
        // Requires that the popup was built by onLongClick; otherwise the lateinit access throws.
        reactionPopup.dismiss()
    }

    /**
     * Copies heading and id only for feeds with a positive numeric id; an id that is not numeric
     * throws NumberFormatException here.
     */
    private fun prepareFeedForAction() {
        if (::feed.isInitialized) {
            if (feed.id.toInt() > 0) {
                menuHeading = feed.name
                feedId = feed.id
                // Moves the feed's updating flag onto the activity and clears it on the feed;
                // onCreateContextMenu shows no menu while the activity flag is true.
                parentActivity.isUpdating = feed.isUpdating
                feed.isUpdating = false
            }
        }
    }

    /**
     * Runs when the confirmation from handleUI case 88 is accepted; clearing selectedPosition
     * makes the next rebuild refresh the whole list.
     */
    fun sendHideFeedRequest() {
        if (::feed.isInitialized) {
            selectedPosition = -1
            // The progress dialog is tagged "3", the same tag that cacheModified and handleUI
            // dismiss when a response arrives.
            ProgressDialogHandler.show(parentActivity, getString(R.string.processing_str), true, false, "3")
            FeedsCache.getInstance().updateIsUpdatingFlag(feed.feedId, true)
            RequestUtility.sendHideFeedReedRequest(feed, parentActivity)
        }
    }

    /**
     * Builds the adapter on the first call and refreshes it on later calls. A later call with
     * selectedPosition set refreshes only that row and clears the position; otherwise it re-sets
     * the whole list and recomputes the footer.
     */
    @SuppressLint("NotifyDataSetChanged")
    open fun buildFeedsList(isError: Boolean) {
        if (::instance.isInitialized && instance.get() != null) {
            if (!::feedsAdapter.isInitialized) {
                // Passes this fragment, through the weak reference, as click, load-more,
                // context-menu and long-click listener, so all row events arrive at the methods in
                // this class.
                feedsAdapter = FeedsListRecyclerAdapter(parentActivity, parentActivity, feedsList, parentActivity.mHandler,
                    instance.get()!! as View.OnClickListener,
                    instance.get() as OnLoadMoreListener?,
                    instance.get()!! as View.OnCreateContextMenuListener,
                    binding.directMsgRecycler,
                    instance.get()!! as View.OnLongClickListener)
                UiUtility.setRecyclerDecoration(binding.directMsgRecycler, R.id.empty_data_layout, parentActivity, null)
                binding.directMsgRecycler.adapter = feedsAdapter
                feedsAdapter.setChartValueSelectedListener(instance.get()!! as OnChartValueSelectedListener)
                // In effect the footer shows only when the list is non-empty, has not been marked
                // ended, and its size is a multiple of 20: 40 feeds show it, 35 do not.
                if (feedsList.isNotEmpty() && !isFooterRemoved && (feedsList.size % 20 >= 20 || feedsList.size % 20 == 0)) feedsAdapter.setFooter(true) else feedsAdapter.setFooter(false)

                binding.emptyListLabel.text = String.format(getString(R.string.str_format_no_available), getString(R.string.str_questions))
            } else {
                if (selectedPosition != -1) {
                    feedsAdapter.notifyItemChanged(selectedPosition)
                    selectedPosition = -1
                } else {
                    feedsAdapter.setFeedList(feedsList)
                    // Same footer rule as on first build, applied again because the list size may
                    // have changed.
                    if (feedsList.isNotEmpty() && !isFooterRemoved && (feedsList.size % 20 >= 20 || feedsList.size % 20 == 0)) feedsAdapter.setFooter(true) else feedsAdapter.setFooter(false)
                    feedsAdapter.notifyDataSetChanged()
                }
            }
            binding.directMsgRecycler.show()
            binding.directMsgRecycler.requestFocus()
        }
        // An empty list expands the parent's tab layout; this runs even when the adapter code
        // above was skipped.
        if (feedsList.isEmpty()) parentActivity.expandTabLayout()
        // Posted so that video playback starts after the RecyclerView has laid out the new rows.
        binding.directMsgRecycler.post { ExoPlayerUtil.playVideosSmoothly(binding.directMsgRecycler) }
    }

    /**
     * Entry point for server results. Handled request types end in a handler Message with what 1,
     * arg1 set to the request type, and arg2 set to 3 on success or 4 on error, which handleUI
     * later consumes. Every other type only posts menu invalidation and returns the response as it
     * came.
     */
    open fun cacheModified(transaction: MTransaction): MResponse? {
        if (!::parentActivity.isInitialized) {
            parentActivity = requireActivity() as QuestionsActivity
        }
        // Dismisses the progress dialog tagged "3" before anything else, whatever the request
        // type.
        ProgressDialogHandler.dismiss(parentActivity, "3")
        val mResponse = transaction.mResponse
        val response = mResponse.response
        val requestType = transaction.requestType
        when (requestType) {
            // Only these request types continue; the empty branch means "fall through to the
            // handling below".
            6, 7, 44, 84, 88, 342, 367, 73, 74, 75, 76, 79, 80, 81, 82 -> {
            }
            else -> {
                if (::parentActivity.isInitialized && parentActivity.mHandler != null) {
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -135, 2))
                }
                return mResponse
            }
        }
        requestPending = false
        // A response that another listener already marked handled is skipped here, apart from the
        // final menu invalidation.
        if (!mResponse.isHandled) {
            if (mResponse.isError) {
                errorMessage = mResponse.errorString
                // Server code 1003 with an error string clears the text, so the Message sent below
                // carries a null object and handleUI shows no toast for it.
                if (mResponse.code != null && mResponse.code.trim { it <= ' ' }.isNotEmpty()
                    && mResponse.code.equals("1003", true) && mResponse.errorString != null) {
                    errorMessage = null
                }
                if (mResponse.code != null && mResponse.code.trim { it <= ' ' }.isNotEmpty()
                    && mResponse.code.equals("1003", true) && mResponse.errorString != null) {
                    errorMessage = null
                }
                // After a failure, load-more stops (requestPending) while the explicit old-feeds
                // button stays usable (listEnded).
                requestPending = true
                listEnded = true
                when (requestType) {
                    73, 74, 75, 76, 79, 80, 81, 82 -> mResponse.isHandled = true
                }
                // For 6 and 342 this error Message is posted, and the general error Message at the
                // end of the branch is posted as well.
                if (requestType == 6 || requestType == 342) {
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 4, errorMessage))
                }
                // Fails with a fallback text when the server gave none. A FEED_FLAGGED status also
                // posts a success-coded Message, so handleUI then rebuilds the list.
                if (requestType == 367) {
                    ProgressDialogHandler.dismiss(parentActivity, "3")
                    if (errorMessage.isNullOrEmpty()) {
                        errorMessage = getString(R.string.feed_details_unavailable)
                    }
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(-1, 1, 1, errorMessage))
                    if (mResponse.response["status"] != null && mResponse.response["status"] == "FEED_FLAGGED") {
                        parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 3))
                    }
                }
                // For 7 and 88 the updating flag is cleared using requestId as the feed key, so
                // the row no longer counts as in progress.
                if (requestType == 7) {
                    mResponse.isHandled = true
                    FeedsCache.getInstance().updateIsUpdatingFlag("" + requestId, false)
                }
                if (requestType == 88) {
                    mResponse.isHandled = true
                    FeedsCache.getInstance().updateIsUpdatingFlag("" + requestId, false)
                }
                // Resets the cache flags so that the next refreshFeeds call may send again after
                // this failure.
                Cache.isWhatsNewRequestSent = false
                Cache.refreshFeedsRequestNotSent = true
                parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 4, errorMessage))
            } else {
                // These types first get a success Message without a payload, then fall through to
                // the general one at the end that carries the response.
                if (requestType == 74 || requestType == 76 || requestType == 80 || requestType == 82) {
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 3))
                }
                if (requestType == 6 || requestType == 342) {
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 3, errorMessage))
                }
                if (requestType == 367) {
                    ProgressDialogHandler.dismiss(parentActivity, "3")
                    // Result code 101 tells whoever started the activity that something changed;
                    // the message text comes from data.success.message, or is empty when the
                    // response has no data or no success entry.
                    parentActivity.setResult(101)
                    val data = response["data"] as HashMap<*, *>?
                    val successMessage = if (data != null && data.containsKey("success")) {
                        (data["success"] as HashMap<*, *>?)!!["message"].toString()
                    } else ""
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 3, successMessage))
                    return mResponse
                }
                // Passes the whole response map; handleUI case 88 reads "success" and "message"
                // from it to decide whether to ask about hiding the feed.
                if (requestType == 88 || requestType == 99) {
                    mResponse.isHandled = true
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 3, transaction.mResponse.response))
                    return mResponse
                }
                if (requestType == 7) {
                    mResponse.isHandled = true
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 3))
                    return mResponse
                }
                // Every remaining type is marked handled and gets the raw response as the Message
                // object.
                mResponse.isHandled = true
                parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(1, requestType, 3, response))
            }
        }
        // Every path that does not return early also asks the activity to invalidate its options
        // menu through handler code -135.
        if (::parentActivity.isInitialized && parentActivity.mHandler != null) {
            parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -135, 2))
        }
        return mResponse
    }

    /**
     * Refreshes only when a previous filter was recorded, the team filter has changed (ignoring
     * case), and the view exists; with an empty lastRefresh nothing runs and lastRefresh stays
     * empty.
     */
    fun teamChangeRefresh() {
        val filterValue = Cache.selectedFilterTeam.toString()
        if (!TextUtils.isEmpty(lastRefresh) && !filterValue.equals(lastRefresh, true) && view != null) {
            binding.directMsgSwipeToRefresh.isRefreshing = true
            refreshFeeds(true)
            // Clears the paging guards so that paging can start again on the refreshed list.
            requestPending = false
            isFooterRemoved = false
            lastRefresh = filterValue
        }
    }

    /**
     * Sends a refresh when the cache says none is outstanding or the caller forces one, and only
     * while the activity is still alive.
     */
    open fun refreshFeeds(isForceRefresh: Boolean) {
        if ((Cache.refreshFeedsRequestNotSent || isForceRefresh) && !parentActivity.isFinishing && !parentActivity.isDestroyed) {
            // Posts -130 first so that handleUI shows the right progress indicator before the
            // request goes out.
            parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -130, -130))
            RequestUtility.refreshFeeds(parentActivity, parentActivity.applicationContext)
            isFooterRemoved = false
        }
    }

    /**
     * Marks the list as ended when a page comes back null or empty, which blocks load-more and
     * lets handler code -131 remove the footer; a non-empty page only clears listEnded.
     */
    private fun handleEmptyList(list: ArrayList<*>?) {
        listEnded = false
        if (list == null || list.size == 0) {
            requestPending = true
            listEnded = true
            parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -131, -131))
        }
    }

    override fun gotFeedsList(response: Int, reqType: Int) {

    }

    /**
     * Paging hook called by onLoadMore and the old-feeds button with the number of feeds already
     * shown and the updatedAt of the last one (empty when none); it does nothing in this class.
     */
    open fun sendOldFeedsRequest(currentlyShownFeeds: Int, updatedFrom: String?) {

    }

    // open feed details
    private fun openFeedDetails(feed: Feed, focusComments: Boolean) {
        feedId = feed.feedId
        if (!FeedsCache.getInstance().isUpdating(feedId)) {
            val intent = Intent(parentActivity, FeedDetailsView::class.java)
            intent.putExtra("feedId", feedId)
            intent.putExtra("focusComments", focusComments)
            intent.putExtra("fromTab", "")
            FeedsCache.getInstance().updateIsUpdatingFlag(feedId, false)
            parentActivity.isActivityPerformed = true
            resultLauncher.launch(intent)
        }
    }

    /**
     * Sends the feedId field, which prepareFeedForAction set, and not feed.feedId; the guard
     * parses feed.feedId as an integer.
     */
    fun openFeedDetailsFromMenu() {
        if (feed.feedId.toInt() > 0) {
            val intent = Intent(parentActivity, FeedDetailsView::class.java)
            intent.putExtra("feedId", feedId)
            parentActivity.isActivityPerformed = true
            resultLauncher.launch(intent)
        }
    }

    open fun updateUI() {
        buildFeedsList(false)
    }

    /**
     * Shows the category picker used to watch or unwatch the selected feed.
     */
    private fun showWatchDialog() {
        if (::feed.isInitialized && ::filterDialog.isInitialized) {
            var singleChoiceWatched = ""
            watchCategory = feed.watchedSubCategory
            var dialogTitle = getString(R.string.str_watch)
            // The first entry of the category array is dropped, and the remaining entries become
            // the selectable watch categories.
            val arrayList: ArrayList<String> = ArrayList(listOf(*resources.getStringArray(R.array.bookmark_category_types)))
            arrayList.removeAt(0)

            // A watched feed gets an extra Unwatch row at the end and an Unwatch title.
            if (feed.isWatched) {
                singleChoiceWatched = getString(R.string.str_unwatch)
                arrayList.add(singleChoiceWatched)
                dialogTitle = getString(R.string.unwatch)
            }
            val items = arrayList.toTypedArray()
            // Index of the feed's current category, which is preselected and passed to the adapter
            // for highlighting.
            val bookMarkCategoryIndex = Utility.getBookmarkedCategoryIndex(watchCategory)
            val builder = AlertDialog.Builder(
                parentActivity, R.style.AppCompatAlertDialogStyle)
            val arrayAdapter = BookmarkCategoryAdapter(parentActivity, R.layout.bookmark_category_item_layout, items, bookMarkCategoryIndex)
            val listView = ListView(parentActivity)
            listView.adapter = arrayAdapter
            listView.isClickable = true
            listView.itemsCanFocus = false
            listView.setSelection(bookMarkCategoryIndex)
            listView.setOnItemClickListener { _, _, position, _ ->
                watchCategory = if (items[position] == getString(R.string.str_unwatch)) "N" else "U"
                watchOrUnwatch()
                filterDialog.dismiss()
            }
            listView.divider = null
            listView.setPadding(0, Utility.convertPixelsToDP(10, parentActivity), 0, 0)
            builder.setView(listView)
            filterDialog = builder.create()
            filterDialog.setTitle(dialogTitle)
            UiUtility.showThemeAlertDialog(filterDialog, requireContext(), dialogTitle)
        }
    }

    /**
     * Applies watchCategory to the current feed locally first, then sends the request. Nothing
     * happens if the target equals the feed's current sub-category, ignoring case. Example: an
     * unwatched feed with an empty sub-category and target "U" becomes watched, and the request
     * carries previous "N" and new "U".
     */
    private fun watchOrUnwatch() {
        if (::watchCategory.isInitialized && ::feed.isInitialized) {
            if (!watchCategory.equals(feed.watchedSubCategory, true)) {
                var watchedSubCategory = feed.watchedSubCategory
                if (watchedSubCategory == null || watchedSubCategory.isEmpty()) {
                    // An empty or null previous value is sent as "N", so the server always
                    // receives a previous state.
                    watchedSubCategory = "N"
                }
                val watchValue = if (!watchCategory.equals("N", true)) "Y" else "N"
                if (watchValue.equals("Y", true)) {
                    FeedsCache.getInstance().removeFilteredWatchedFeed(feed)
                    feed.isWatched = true
                    feed.watchedSubCategory = watchCategory
                    // The cached watched lists are updated only when
                    // Cache.watchedFeedRequestResponse is true; the feed's own fields change
                    // either way.
                    if (Cache.watchedFeedRequestResponse) {
                        val list = FeedsCache.filterWatchedFeedsList[watchCategory] ?: ArrayList()
                        FeedsCache.getInstance().addFilteredWatchedFeed(feed, list, 0)
                        FeedsCache.getInstance().addWatchedFeed(feed, 0)
                    }
                    // Watching an unseen feed also marks it read, using the current
                    // selectedPosition for the row refresh.
                    if (feed.isUnseen) markAsRead(selectedPosition)
                } else {
                    if (Cache.watchedFeedRequestResponse) {
                        FeedsCache.getInstance().removeWatchedFeed(feed)
                    }
                    feed.isWatched = false
                    feed.watchedSubCategory = null
                }
                notifyFeedChanged(selectedPosition)
                // Cleared after the row refresh so that later rebuilds refresh the whole list.
                selectedPosition = -1
                RequestUtility.sendRequestForWatchUnwatchFeed(watchedSubCategory, watchCategory, feed, parentActivity)
            }
        }
    }

    /**
     * -1 refreshes the whole adapter; any other value refreshes one row. Does nothing before the
     * adapter exists.
     */
    fun notifyFeedChanged(selectedPosition: Int) {
        if (::feedsAdapter.isInitialized) {
            if (selectedPosition != -1) feedsAdapter.notifyItemChanged(selectedPosition) else feedsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the undo for the list's own copy of the feed, found by equality, so the list entry is
     * the object that gets updated. A feed not in the list sends nothing; a null feed throws.
     */
    private fun undoLikeFeed(feed: Feed?, type: String) {
        val likedFeed = feed!!
        if (Utility.isNetworkAvailable(parentActivity)) {
            if (feedsList.contains(likedFeed)) {
                val feedFromList = feedsList[feedsList.indexOf(likedFeed)]
                RequestUtility.sendUndoLikeFeedRequest(feedFromList, parentActivity, type)
                notifyFeedChanged(selectedPosition)
            }
        } else {
            MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG)
        }
    }

    /**
     * Records a poll vote locally and queues it. A null option sends nothing. The vote becomes a
     * comment at the top of the feed, the comment count rises, and each chosen option's counter is
     * incremented.
     */
    private fun submitPollVote(optionID: String?, commentText: String, feed: Feed) {
        if (optionID != null) {
            val params = arrayOf(commentText, optionID, Engage.sessionId, feed.id)
            val voteComment = Comment("", commentText, Engage.myName, "Android", System.currentTimeMillis().toString(), Engage.felixId)
            Engage.myUser?.imageUrl?.let { voteComment.senderImgURL = it }
            voteComment.senderImgURL = Utility.convertToHDImage(voteComment.senderImgURL)
            voteComment.optionID = optionID
            voteComment.createdAt = voteComment.updatedAt
            // Inserted at index 0 so that the new vote comment appears first.
            feed.comments.insertElementAt(voteComment, 0)
            feed.commentCount++
            feed.yourVote = optionID
            // a vote may carry several comma separated option ids
            val options = Utility.decodeString(optionID, ",")
            // Each id must already be a key in pollOptionsValuesMap or the !! throws; "3,5" adds
            // one to options 3 and 5.
            for (i in 0 until options.size) {
                val option = ("" + options[i]).toInt()
                feed.pollOptionsValuesMap[option] = feed.pollOptionsValuesMap[option]!! + 1
            }
            val url = Constants.JSON_GET_URL + "feeds/" + feed.id + "/comment.json"
            // Queued as a POST with request type 129; the local comment goes along with the
            // transaction.
            val transaction = Transaction(1, "POST", url, Utility.getCookie(), 129, params,
                Cache.responseHandler, parentActivity, voteComment, 1)
            TransactionQManager.getInstance().addRoRToQueue(transaction)
            notifyFeedChanged(selectedPosition)
            selectedPosition = -1
        }
    }

    /**
     * Option 0 means "Y" and any other value means "N"; submit_btn passes 0 for opt1 and 1 for
     * opt3. When the value equals the feed's current reply, ignoring case, no request is sent.
     */
    private fun submitRsvp(feed: Feed, option: Int) {
        val rsvpValue = if (option != 0) "N" else "Y"
        val rsvpComment = (rsvpDialog.findViewById<View>(R.id.ed_comment) as EditText).text.toString()
        if (!rsvpValue.equals(feed.feedEventRSVPValue, true)) {
            val params = arrayOf("" + Engage.felixId, rsvpValue, rsvpComment, feed.id)
            val map = HashMap<String, String?>()
            // The previous event status goes with the transaction, and the local value is
            // overwritten only after queueing.
            map["feed_event_status"] = feed.feedEventRSVPValue
            val url = "https://" + Engage.domain + "." + Engage.url + "/api/events/" + feed.feedEventID + "/rsvp.json"
            val transaction = Transaction(1, "POST", url, Utility.getCookie(), 130, params,
                Cache.responseHandler, parentActivity, map, 1)
            TransactionQManager.getInstance().addRoRToQueue(transaction)
            feed.feedEventRSVPValue = Utility.decodeUnicode(rsvpValue)
            notifyFeedChanged(selectedPosition)
        }
    }

    /**
     * Applies handler Messages on the UI. With what 1, arg1 is a request type from cacheModified
     * and arg2 is 3 for success or 4 for error. With what 2, arg1 is a UI code. Nothing happens
     * once the view is gone.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun handleUI(message: Message) {
        if (view == null) {
            return
        }

        when (message.what) {
            1 -> {
                when (message.arg1) {
                    73, 74, 75, 76, 79, 80, 81, 82, 84 -> {
                        // On error a String object is shown as a toast and handling stops; a
                        // non-String object only rebuilds the list for type 84.
                        if (message.arg2 == 4) {
                            if (::parentActivity.isInitialized) parentActivity.headerBar.hideProgressLoaderInUI()
                            binding.directMsgSwipeToRefresh.isRefreshing = false
                            val obj = message.obj
                            if (obj != null && obj is String) {
                                if (obj.trim { it <= ' ' }.isNotEmpty() && ::parentActivity.isInitialized) {
                                    MAToast.makeText(parentActivity, obj, Toast.LENGTH_SHORT)
                                }
                                return
                            } else if (message.arg1 == 84) {
                                buildFeedsList(true)
                            }
                        } else if (message.arg2 == 3) {
                            if (::parentActivity.isInitialized) parentActivity.headerBar.hideProgressLoaderInUI()
                            binding.directMsgSwipeToRefresh.isRefreshing = false
                            when (message.arg1) {
                                // These types rebuild first, then judge emptiness from
                                // data.FEED_LIST in the response, or from the whole feedsList when
                                // there is no payload, so an empty page ends paging.
                                73, 75, 79, 81 -> {
                                    buildFeedsList(false)
                                    val obj = message.obj
                                    if (obj != null) {
                                        val map = obj as HashMap<String, Any>
                                        val list: ArrayList<*>? = try {
                                            val data = map["data"] as HashMap<*, *>?
                                            if (data != null) data["FEED_LIST"] as ArrayList<*>? else null
                                        } catch (e: NullPointerException) {
                                            e.printStackTrace()
                                            null
                                        }
                                        handleEmptyList(list)
                                    } else {
                                        handleEmptyList(feedsList)
                                    }
                                }
                                // These types judge emptiness from the whole list, not from the
                                // page.
                                74, 76, 80, 82 -> {
                                    buildFeedsList(false)
                                    handleEmptyList(feedsList)
                                }
                                else -> if (::parentActivity.isInitialized) parentActivity.handleUIinParent(message)
                            }
                        }
                    }

                    44 -> {
                        if (message.arg2 == 4) {
                            buildFeedsList(false)
                        } else {
                            // Clearing the selection makes buildFeedsList re-set and refresh the
                            // whole list instead of one row.
                            selectedPosition = -1
                            buildFeedsList(false)
                        }
                    }

                    7, 367 -> {
                        if (message.arg2 == 3) {
                            val obj = message.obj
                            // The object is shown only when its text is non-empty; cacheModified
                            // sends an empty string for type 367 when no success message came
                            // back.
                            if (obj != null && ("" + obj).isNotEmpty() && ::parentActivity.isInitialized) {
                                MAToast.makeText(parentActivity, "" + message.obj, Toast.LENGTH_SHORT)
                            }
                            buildFeedsList(false)
                        }
                    }

                    88 -> {
                        // Clears the updating flag of the current feed. A map with success true
                        // then offers a hide-feed confirmation whose OK button calls
                        // sendHideFeedRequest.
                        if (::feed.isInitialized) {
                            FeedsCache.getInstance().updateIsUpdatingFlag(feed.feedId, false)
                            if (message.arg2 == 3 && message.obj != null) {
                                if (::parentActivity.isInitialized) ProgressDialogHandler.dismiss(parentActivity, "3")
                                val dialogMap = message.obj as HashMap<*, *>
                                if (dialogMap.containsKey("success") && dialogMap.containsKey("message")) {
                                    val isSuccess = dialogMap["success"] as Boolean
                                    if (isSuccess) {
                                        val listener = DialogInterface.OnClickListener { _, _ -> sendHideFeedRequest() }
                                        if (::parentActivity.isInitialized) {
                                            UiUtility.showHideFeedDialog(parentActivity, listener, dialogMap["message"] as String?, feed.feedId, "3")
                                        }
                                    }
                                }
                            }
                        }
                    }

                    99 -> {
                        // Only the progress dialog is dismissed for this type.
                        if (message.arg2 == 3 && message.obj != null) {
                            if (::parentActivity.isInitialized) ProgressDialogHandler.dismiss(parentActivity, "3")
                            val dialogMap: HashMap<*, *> = message.obj as HashMap<*, *>
                            if (dialogMap.containsKey("success") && dialogMap.containsKey("message")) {
                                val isSuccess: Boolean = dialogMap["success"] as Boolean
                            }
                        }
                    }

                    6, 342 -> {
                        if (message.arg2 == 4) {
                            // An error rebuilds the list; success with a String shows it as a
                            // toast and stops there.
                            buildFeedsList(true)
                        } else if (message.arg2 == 3) {
                            val obj = message.obj
                            if (obj is String) {
                                if (obj.trim { it <= ' ' }.isNotEmpty() && ::parentActivity.isInitialized) {
                                    MAToast.makeText(parentActivity, obj, Toast.LENGTH_SHORT)
                                }
                                return
                            }
                        }
                    }
                }
            }

            2 -> {
                when (message.arg1) {
                    -168 -> {
                        if (::parentActivity.isInitialized) {
                            parentActivity.headerBar.hideProgressLoaderInUI()
                            binding.directMsgSwipeToRefresh.isRefreshing = false
                            buildFeedsList(true)
                            parentActivity.handleUIinParent(message)
                        }
                    }
                    -128 -> {
                        // obj must be an Int position; any failure to scroll, such as a wrong
                        // type, is ignored.
                        try {
                            binding.directMsgRecycler.smoothScrollToPosition(message.obj as Int)
                        } catch (ignored: Exception) {
                        }
                    }
                    -129 -> {
                        // Push update: the pushed feed's comments are re-sorted in the cache
                        // before the rebuild so the row shows them in order.
                        if (instance.get() != null) {
                            if (message.arg2 == 3) {
                                val obj = message.obj
                                if (obj != null) {
                                    val feedId = obj as String
                                    val pushedFeed = FeedsCache.getInstance().getFeed(feedId)
                                    if (pushedFeed != null) Cache.sortFeedComments(pushedFeed.comments)
                                }
                            }
                            buildFeedsList(false)
                        }
                    }
                    -130 -> {
                        //show the progress for the reload depending upon the situation
                        if (binding.clickToReload.isVisible) {
                            // With the reload prompt visible, an empty list shows the large
                            // spinner and a non-empty list shows the pull-to-refresh spinner.
                            binding.emptyDataLayout.hide()
                            if (feedsList.isEmpty()) binding.progressLarge.show() else {
                                binding.directMsgRecycler.show()
                                binding.directMsgSwipeToRefresh.show()
                                binding.directMsgSwipeToRefresh.isRefreshing = true
                            }
                        } else if (feedsList.isNotEmpty()) {
                            binding.directMsgRecycler.show()
                            binding.directMsgSwipeToRefresh.show()
                        } else {
                            binding.directMsgRecycler.hide()
                            // Without the reload prompt and with no feeds, the large spinner shows
                            // only when the empty-data layout is hidden.
                            if (binding.emptyDataLayout.isVisible) binding.progressLarge.hide() else binding.progressLarge.show()
                        }
                    }
                    -131 -> {
                        // The no-more-feeds toast and footer removal are skipped when the
                        // empty-data layout is showing.
                        if (!binding.emptyDataLayout.isVisible) {
                            if (::parentActivity.isInitialized) {
                                MAToast.makeText(parentActivity, getString(R.string.no_more_feeds), Toast.LENGTH_SHORT)
                            }
                            isFooterRemoved = true
                        }
                    }
                    -132 -> {
                        // Refreshes the whole adapter if it exists; otherwise the parent handles
                        // the Message.
                        if (::feedsAdapter.isInitialized) {
                            feedsAdapter.notifyDataSetChanged()
                        } else if (::parentActivity.isInitialized) {
                            parentActivity.handleUIinParent(message)
                        }
                    }
                    -134 -> {
                        if (message.arg2 == 3) {
                            try {
                                // Dismisses the progress dialogs tagged for logging; a failure
                                // while dismissing is only printed.
                                ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                                ProgressDialogHandler.dismiss(parentActivity, "LOGGING")
                                ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    -135 -> {
                        if (message.arg2 == 2 && ::parentActivity.isInitialized) {
                            GreaterThanElevenHelper.invalidateOptionsMenu(parentActivity)
                        }
                    }
                    -203 -> if (::feedsAdapter.isInitialized) feedsAdapter.notifyDataSetChanged()
                    -167 -> {
                        if (::parentActivity.isInitialized) {
                            // Tells the parent whether its landing page value is "D", ignoring
                            // case, when updating the menu drawer.
                            if (parentActivity.landingPage.equals("D", ignoreCase = true))
                                parentActivity.updateMenuDrawer(true) else
                                parentActivity.updateMenuDrawer(false)
                        }
                    }
                    403 -> if (::feedsAdapter.isInitialized) feedsAdapter.notifyDataSetChanged()
                    else -> if (::parentActivity.isInitialized) parentActivity.handleUIinParent(message)
                }
            }
        }
    }

    //like a feed
    private fun likeFeed(feed: Feed?, type: String) {
        if (feed != null) {
            //check for internet connection
            if (Utility.isNetworkAvailable(parentActivity)) {
                //find the feed index in list
                if (feedsList.contains(feed)) {
                    val feedFromList = feedsList[feedsList.indexOf(feed)]
                    // Uses the list's own copy of the feed, found by equality; a feed not in the
                    // list sends nothing, and no network shows a toast instead.
                    RequestUtility.sendLikeFeedRequest(feedFromList, parentActivity, type)
                    notifyFeedChanged(selectedPosition)
                }
            } else {
                MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Reads "feed" and "type" from the view's HashMap tag; "do" likes and "undo" removes the
     * reaction, each with the given reaction id. Any other type only closes the popup.
     */
    fun handleCommonEmotionClicked(v: View, reactionTypeLike: String) {
        val map = v.tag as HashMap<*, *>
        val theFeed = map["feed"] as Feed?
        val label = map["type"] as String?
        if (::reactionPopup.isInitialized) reactionPopup.dismiss()
        if (theFeed != null && label != null) {
            if (label.equals("do", ignoreCase = true)) likeFeed(theFeed, reactionTypeLike)
            else if (label.equals("undo", ignoreCase = true)) undoLikeFeed(theFeed, reactionTypeLike)
        }
    }

    //open Reactionlist
    private fun openReactionList(id: String, s: String, feed: Feed) {
        Cache.likeList.clear()
        Cache.allLikeList.clear()
        val intent = Intent(parentActivity, ListMemberReactionListView::class.java)
        intent.putExtra("feedId", id)
        intent.putExtra("type", s)
        intent.putExtra("from", 1)
        if (isServer16_2) {
            // On newer servers the keys of the feed's reaction map are passed; otherwise six
            // counts are passed in the fixed order like, superlike, haha, yay, wow, sad.
            val listOfKeys = feed.reactionModelHashmap.keys
            val reactionKeyArrayList = ArrayList(listOfKeys)
            intent.putStringArrayListExtra("reactionKeyArrayList", reactionKeyArrayList)
        } else {
            val reactionCount = ArrayList<String>()
            reactionCount.add(feed.likeCount.toString())
            reactionCount.add(feed.superlikeCount.toString())
            reactionCount.add(feed.hahaCount.toString())
            reactionCount.add(feed.yayCount.toString())
            reactionCount.add(feed.wowCount.toString())
            reactionCount.add(feed.sadCount.toString())
            intent.putStringArrayListExtra("reactionCount", reactionCount)
        }
        intent.putExtra("inital_reaction_type", s)
        parentActivity.isActivityPerformed = true
        selectedPosition = feedsAdapter.getPositionByID(id)
        resultLauncher.launch(intent)
    }

    private fun reactToFeed(v: View, type: String) {
        // Requires a Feed tag; any other tag throws ClassCastException.
        val feed = v.tag as Feed
        openReactionList(feed.id, type, feed)
    }

    /**
     * Same do/undo rule as the other reaction handlers, using type "Haha". Like the superlike,
     * wow, yay and sad handlers, it does nothing until a long press has built the popup.
     */
    private fun handleReactionOnView(v: View) {
        if (::reactionPopup.isInitialized) {
            val map = v.tag as HashMap<*, *>
            val theFeed = map["feed"] as Feed?
            val label = map["type"] as String?
            reactionPopup.dismiss()
            if (label.equals("do", ignoreCase = true)) likeFeed(theFeed, "Haha") else if (label.equals(
                    "undo",
                    ignoreCase = true
                )
            ) undoLikeFeed(theFeed, "Haha")
        }
    }

    /**
     * Handles push events: listed feed push types post -129 with the feed id so the list rebuilds,
     * and type 8 from the current user posts -167 to refresh the menu drawer. Any push with a
     * pushType resets the auto-login counter; a pushType that is not an Int throws.
     */
    override fun gotPush(hm: HashMap<*, *>?) {
        if (hm != null && hm.size > 0 && hm.containsKey("pushType")) {
            Engage.autoLoginCounter = 0
            val type = hm["pushType"] as Int
            when (type) {
                1, 2, 3, 4, 5, 13, 14 -> {
                    if (hm.size > 0) {
                        val pushType = if (hm["pushType"] != null) hm["pushType"] as Int else -1
                        val feedId = if (hm["feedId"] != null) hm["feedId"].toString() else null
                        parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -129, pushType, feedId))
                    }
                    // Runs for the listed push types, updating the activity's notification list
                    // for that type.
                    parentActivity.updateNotificationList(type)
                }
                8 -> if (hm["from"] != null && hm["from"].toString() == Engage.felixId) {
                    parentActivity.mHandler.sendMessage(parentActivity.mHandler.obtainMessage(2, -167, -167))
                }
            }
        }
    }

    /**
     * Unlike the other reaction handlers, this one also runs when no popup exists, so the plain
     * like tap from onClick always reaches likeFeed or undoLikeFeed.
     */
    private fun onLikeReaction(v: View) {
        val map = v.tag as HashMap<*, *>
        val theFeed = map["feed"] as Feed?
        val label = map["type"] as String?
        if (::reactionPopup.isInitialized) reactionPopup.dismiss()
        if (label.equals("do", ignoreCase = true)) likeFeed(theFeed, "Like") else if (label.equals("undo", ignoreCase = true)) undoLikeFeed(
            theFeed,
            "Like"
        )
    }

    private fun onSuperLikeReaction(v: View) {
        if (::reactionPopup.isInitialized) {
            val map = v.tag as HashMap<*, *>
            val theFeed = map["feed"] as Feed?
            val label = map["type"] as String?
            reactionPopup.dismiss()
            if (label.equals("do", ignoreCase = true)) likeFeed(theFeed, "SuperLike") else if (label.equals(
                    "undo",
                    ignoreCase = true
                )
            ) undoLikeFeed(theFeed, "SuperLike")
        }
    }

    private fun onWowReaction(v: View) {
        if (::reactionPopup.isInitialized) {
            val map = v.tag as HashMap<*, *>
            val theFeed = map["feed"] as Feed?
            val label = map["type"] as String?
            reactionPopup.dismiss()
            if (label.equals("do", ignoreCase = true)) likeFeed(theFeed, "Wow") else if (label.equals(
                    "undo",
                    ignoreCase = true
                )
            ) undoLikeFeed(theFeed, "Wow")
        }
    }

    private fun onYayReaction(v: View) {
        if (::reactionPopup.isInitialized) {
            val map = v.tag as HashMap<*, *>
            val theFeed = map["feed"] as Feed?
            val label = map["type"] as String?
            reactionPopup.dismiss()
            if (label.equals("do", ignoreCase = true)) likeFeed(theFeed, "Yay") else if (label.equals(
                    "undo",
                    ignoreCase = true
                )
            ) undoLikeFeed(theFeed, "Yay")
        }
    }

    private fun onSadReaction(v: View) {
        if (::reactionPopup.isInitialized) {
            val map = v.tag as HashMap<*, *>
            val theFeed = map["feed"] as Feed?
            val label = map["type"] as String?
            reactionPopup.dismiss()
            if (label.equals("do", ignoreCase = true)) likeFeed(theFeed, "Sad") else if (label.equals(
                    "undo",
                    ignoreCase = true
                )
            ) undoLikeFeed(theFeed, "Sad")
        }
    }

    /**
     * Runs before initUI and buildFeedsList, which need parentActivity and instance; the
     * server-version check reads parentActivity, so it is done after the assignment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is QuestionsActivity) parentActivity = context
        instance = WeakReference(this)
        isServer16_2 = Utility.isServerVersion16_2(parentActivity)
    }

    /**
     * Dispatches every click by view id; ids handled nowhere else go to the parent activity's
     * onClick.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.exit_yes_btn_id) {
            val prefs = PulsePreferencesUtility.get(parentActivity)
            // go offline only when the stored presence is not offline already
            if (prefs.getString("self_presence", "Offline") != "Offline") {
                Cache.makeColleaguesOffline(MAColleaguesCache.allColleagues)
                val editor = prefs.edit()
                editor.putString("self_presence", "Offline")
                Cache.getInstance().storeMyLastKnownPresence(editor, "Offline")
                editor.apply()
                val myUser = Engage.myUser
                if (myUser != null) {
                    myUser.presence = 2
                    myUser.presenceStr = "Offline"
                    val pushService = PushService.getPushService()
                    pushService?.stopPushListener()
                }
                FeedsCache.pushFeedsIdTable.clear()
                Cache.pushMsgIdTable.clear()
                Cache.pushAckMsgIdTable.clear()
            }
            parentActivity.exitApp()
            parentActivity.isActivityPerformed = true
        } else if (id == R.id.exit_no_btn_id) {
            signOutDialog.dismiss()
        } else if (id == R.id.remain_online_btn_id) {
            parentActivity.exitApp()
        } else if (id == R.id.skip_checkbox) {
            signOutDialog.dismiss()
        } else if (id == R.id.activity_title_logo || id == R.id.app_header_logo) {
            if (parentActivity.mMenuDrawer != null) parentActivity.mMenuDrawer.toggleMenu()
        } else if (id == R.id.comment_layout) {
            if (v.tag != null && v.tag is Feed) {
                val theFeed = v.tag as Feed
                if (v.getTag(R.id.comment_layout) != null) selectedPosition = v.getTag(R.id.comment_layout) as Int
                val cmntIntent = Intent(parentActivity, FeedDetailsView::class.java)
                cmntIntent.putExtra("feedId", theFeed.id)
                cmntIntent.putExtra("forCommentEntry", true)
                parentActivity.isActivityPerformed = true
                resultLauncher.launch(cmntIntent)
            }
        } else if (id == R.id.like_layout) {
            if (v.tag != null && v.tag is Feed) {
                val theFeed = v.tag as Feed
                var pos = -1
                if (v.getTag(R.id.like_layout) != null) {
                    pos = v.getTag(R.id.like_layout) as Int
                }
                selectedPosition = pos
                // Category 3 sends a like of type "ALL" and marks the feed liked at once; category
                // 6 opens details with comments focused.
                when (theFeed.intCategory) {
                    3 -> {
                        likeFeed(theFeed, "ALL")
                        theFeed.isLiked = true
                        notifyFeedChanged(selectedPosition)
                    }
                    6 -> {
                        openFeedDetails(theFeed, true)
                    }
                    else -> {
                        // Toggles a reaction: a like when not yet reacted, an undo when already
                        // reacted. Newer servers with default reactions decide from the feed's
                        // model for the first default reaction; otherwise isLiked decides.
                        if (theFeed.intCategory != 4 && !theFeed.isAcked) {
                            val fakeView = View(parentActivity)
                            val fakeFeed = v.tag as Feed

                            //check if the common reaction is in force
                            val maps = HashMap<String, Any?>(0)
                            maps["feed"] = fakeFeed
                            val defaultReactionsArrayList: ArrayList<ReactionsModel> = ConfigurationCache.defaultReactionsArraylist
                            var reactionsModel: ReactionsModel? = null

                            if (isServer16_2 && defaultReactionsArrayList.size > 0) {
                                reactionsModel = fakeFeed.reactionModelHashmap[defaultReactionsArrayList[0].id]
                                if (reactionsModel != null) {
                                    if (!reactionsModel.reacted) maps["type"] = "do" else maps["type"] = "undo"
                                } else maps["type"] = "do"

                            } else {
                                if (!theFeed.isLiked) {
                                    maps["type"] = "do"
                                } else {
                                    maps["type"] = "undo"
                                }
                            }
                            fakeView.tag = maps
                            if (isServer16_2 && defaultReactionsArrayList.size > 0) {
                                // Passes the feed's own model id when one exists, otherwise the
                                // first default reaction id.
                                if (reactionsModel != null) handleCommonEmotionClicked(fakeView, reactionsModel.id)
                                else handleCommonEmotionClicked(fakeView, defaultReactionsArrayList[0].id)
                            } else onLikeReaction(fakeView)
                        } else {
                            // For category 4 or acknowledged feeds the tap can only add a like,
                            // never undo one, and an unseen feed is marked read first.
                            if (theFeed.isUnseen) {
                                feed = theFeed
                                markAsRead(pos)
                            }
                            if (!theFeed.isLiked) likeFeed(theFeed, "Like")
                        }
                    }
                }
            }
        } else if (id == R.id.old_feeds_list_layout_id) {
            // request for the old msgs
            val feedsListLength = feedsList.size
            // The shown count is the offset; below 400 feeds another page is requested, otherwise
            // the site opens in a browser. With 400 feeds loaded, the browser opens.
            val xMsgId = if (feedsListLength > 0) feedsListLength else 0
            if (xMsgId < 400) {
                // Sends while no request is pending, or when the list already ended, so after an
                // empty or failed page the button can retry.
                if (!requestPending || listEnded) {
                    requestPending = true
                    sendOldFeedsRequest(xMsgId, if (xMsgId != 0) feedsList[feedsListLength - 1].updatedAt else "")
                }
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://" + Engage.domain + "." + Engage.url))
                parentActivity.isActivityPerformed = true
                startActivity(intent)
            }

        } else if (id == R.id.click_to_reload) {
            // Reload forces a refresh when online, otherwise shows the network error toast.
            if (Utility.isNetworkAvailable(parentActivity)) refreshFeeds(true) else MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG)
        } else if (id == R.id.view_all) {
            parentActivity.handleListFilterActions(1)
        } else if (id == R.id.edit_layout) {
            if (v.tag != null && v.tag is Feed) {
                val feedObj = v.tag as Feed
                if (v.getTag(R.id.edit_layout) != null) selectedPosition = v.getTag(R.id.edit_layout) as Int
                val editIntent = Intent(parentActivity, ShareScreen::class.java)
                // Opens the share screen in edit mode 217 with the feed's current text.
                editIntent.putExtra("shareValue", 217)
                editIntent.putExtra("feedId", feedObj.id)
                editIntent.putExtra("data", feedObj.feedMessage)
                parentActivity.isActivityPerformed = true
                resultLauncher.launch(editIntent)
            }
        } else if (id == R.id.add_to_calendar) {
            if (v.tag != null && v.tag is Feed) {
                val calenderObj = v.tag as Feed
                // Uses the standard calendar insert intent; missing start or end times fall back
                // to the current time in milliseconds. A device with no app to handle it shows a
                // toast.
                val intent = Intent(Intent.ACTION_EDIT)
                intent.type = "vnd.android.cursor.item/event"
                intent.putExtra("title", calenderObj.feedEventTitle)
                intent.putExtra("eventLocation", calenderObj.feedEventLocation)
                intent.putExtra("description", calenderObj.feedMessage)
                val startTime = if (calenderObj.feedEventStartDate != null) calenderObj.feedEventStartDate.toLong() else System.currentTimeMillis()
                intent.putExtra("beginTime", startTime)
                val endTime = if (calenderObj.feedEventEndDate != null) calenderObj.feedEventEndDate.toLong() else System.currentTimeMillis()
                intent.putExtra("endTime", endTime)
                parentActivity.isActivityPerformed = true
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    MAToast.makeText(requireContext(), getString(R.string.url_app_not_available), Toast.LENGTH_SHORT)
                }
            }
        } else if (id == R.id.rsvp_now) {
            if (v.tag != null && v.tag is Feed) {
                val rsvpFeed = v.tag as Feed
                if (v.getTag(R.id.rsvp_now) != null) selectedPosition =
                    v.getTag(R.id.rsvp_now) as Int
                rsvpDialog = UiUtility.showRSVPDialog(parentActivity, parentActivity, rsvpFeed)
                rsvpDialog.show()
            }
        } else if (id == R.id.rsvp_btn_cancel) {
            rsvpDialog.dismiss()
        } else if (id == R.id.view_post_btn || id == R.id.badge_img || id == R.id.postPreviewImage) {
            if (v.tag != null && v.tag is Feed) {
                val feed = v.tag as Feed
                val feedID = feed.feedId
                if (feedID.toInt() > 0) {
                    val category = feed.category
                    // Only these categories open a dedicated viewer; any other category opens feed
                    // details.
                    if (category != null && (category == "P" || feed.category == "C" || feed.category == "G"
                                || feed.category == "W" || feed.category == "I" || feed.category == "S"
                                || feed.category == "TR" || feed.category == "T")) {
                        if (::instance.isInitialized && instance.get() != null) {
                            var url2 = if (feed.detailsURL != null) {
                                if (feed.detailsURL.isNotEmpty()) {
                                    if (feed.detailsURL.contains("https://")) {
                                        feed.detailsURL
                                    } else "https://" + feed.detailsURL
                                } else "https://" + feed.detailsURL
                            } else "https://" + feed.detailsURL
                            // Marking read is tied to the network being available; markAsRead
                            // reads the feed assigned just before it.
                            if (Utility.isNetworkAvailable(context)) {
                                this.feed = feed
                                if (feed.isUnseen) {
                                    markAsRead(-1)
                                }
                            }
                            if (feed.category == "TR") {
                                // Tracker feeds prefer the additional-info URL when it is
                                // non-empty.
                                if (feed.feedAdditionalInfoUrl != null && feed.feedAdditionalInfoUrl.isNotEmpty()) {
                                    url2 = feed.feedAdditionalInfoUrl
                                }
                                UiUtility.openTrackerView(url2, parentActivity)
                            } else if (feed.category == "I") {
                                openIdeaDetail(feed)
                            } else if (feed.category == "S") {
                                openIdeaCampaign(feed)
                            } else if (feed.category == "T") {
                                openTask(feed)
                            } else if (feed.isAckRequired && !feed.isAcknowledge) { //Not acknowledged
                                if (Utility.isNetworkAvailable(parentActivity)) {
                                    val postId = url2.substring(url2.lastIndexOf("/") + 1, url2.length)
                                    RequestUtility.sendAckPostRequest(parentActivity, parentActivity, postId, Engage.felixId)
                                    val activity = activity
                                    if (activity != null) {
                                        val view = activity.findViewById<View?>(R.id.view_post_btn)
                                        // Removes the click listener of the post button so that a
                                        // second tap cannot send another ack while the first is
                                        // pending.
                                        view?.setOnClickListener(null)
                                    }
                                    parentActivity.headerBar.showProgressLoaderInUI()
                                }
                            } else {
                                // Without a details URL the feed's own link is used as the post
                                // address.
                                if (feed.detailsURL == null) url2 = feed.mLink
                                val headerTitle = feed.companyNewsHeader
                                parentActivity.isActivityPerformed = true
                                val intent = Intent(
                                    parentActivity,
                                    if (feed.intCategory == 15) PageDetailActivity::class.java else NewReaderPostDetailActivity::class.java
                                )
                                intent.putExtra("url", url2)
                                intent.putExtra("feed_id", feed.id)
                                val tempPostId: String = url2.substring(url2.lastIndexOf("/") + 1, url2.length)
                                intent.putExtra("id", tempPostId)
                                intent.putExtra("projectID", feed.convId)
                                intent.putExtra("isTemp", true)
                                intent.putExtra("post_type", feed.category)
                                intent.putExtra("headertitle", headerTitle ?: "")
                                intent.putExtra("showHeaderBar", true)
                                startActivity(intent)
                                parentActivity.showAnimation(R.anim.slide_in_to_top_fast, 0)
                            }
                        }
                    } else {
                        openFeedDetails(feed, false)
                    }
                }
            }
        } else if (id == R.id.like_img) {
            if (v.tag != null && v.tag is Feed) {
                val theFeed = v.tag as Feed
                Cache.likeList.clear()
                Cache.allLikeList.clear()
                val intent = Intent(parentActivity, LikeMembersListView::class.java)
                intent.putExtra("feedId", theFeed.id)
                // Acknowledged feeds open the member list in acknowledgement mode.
                if (theFeed.isAcked) intent.putExtra("isAck", true)
                parentActivity.isActivityPerformed = true
                resultLauncher.launch(intent)
            }
        } else if (id == R.id.comment_count_layout) {
            if (v.tag != null && v.tag is Feed) {
                openFeedDetails(v.tag as Feed, true)
            }
        } else if (id == R.id.voteBtn) {
            // The tag map holds "feed", "optionID" and "optionString", and the vote button's own
            // tag holds the row position. Nothing happens offline.
            if (Utility.isNetworkAvailable(parentActivity) && v.tag != null && v.tag is HashMap<*, *>) {
                val map = v.tag as HashMap<*, *>
                val voteFeed = map["feed"] as Feed?
                if (v.getTag(R.id.voteBtn) != null) selectedPosition =
                    v.getTag(R.id.voteBtn) as Int
                val optionID = map["optionID"] as String?
                if (voteFeed!!.pollMultiplVoteAllowed) {
                    submitPollVote(optionID, "", voteFeed)
                } else {
                    val optionsMap = map["optionString"] as String?
                    if (voteFeed.pollCommentAllowed) {
                        val builder = AppCompatDialog(parentActivity, R.style.AppCompatAlertDialogStyle)
                        votePollDialog = builder
                        val dialogTitle = getString(R.string.str_submit_vote_title)
                        builder.setContentView(R.layout.edit_task_title_dialog)
                        val notesEditText =
                            builder.findViewById<View?>(R.id.task_edit_notes_view_id)
                        // Reuses the task-title dialog layout: notes hidden, title field and
                        // description shown, description filled with the chosen option text.
                        notesEditText!!.visibility = View.GONE
                        val descriptionTV = builder.findViewById<View?>(R.id.description)
                        descriptionTV?.visibility = View.VISIBLE
                        val titleEditText =
                            builder.findViewById<View?>(R.id.task_edit_title_view_id)
                        titleEditText!!.visibility = View.VISIBLE
                        builder.setTitle(dialogTitle)
                        val titleEditTextString =
                            builder.findViewById<EditText?>(R.id.edit_task_title)
                        titleEditTextString?.hint = getString(R.string.str_submit_vote_hint)
                        val optionsTextView =
                            builder.findViewById<TextView?>(R.id.description)
                        optionsTextView?.text =
                            String.format(getString(R.string.str_vote_response_value), optionsMap)

                        //focus on the edittext
                        titleEditTextString!!.isFocusable = true
                        // Keeps the soft keyboard open so that the comment can be typed at once.
                        builder.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                        val mCancelBtn =
                            votePollDialog.findViewById<Button?>(R.id.edit_title_btn_ok)
                        mCancelBtn?.setText(R.string.str_submit)
                        val mOkBtn = votePollDialog.findViewById<Button?>(R.id.edit_title_btn_cancel)
                        // The button found by edit_title_btn_ok is relabelled Submit and sends the
                        // vote with the typed comment; the button found by edit_title_btn_cancel
                        // only closes the dialog.
                        mCancelBtn!!.setOnClickListener {
                            submitPollVote(optionID, titleEditTextString.text.toString(), voteFeed)
                            builder.dismiss()
                        }
                        mOkBtn?.setOnClickListener {
                            builder.dismiss()
                        }
                        builder.show()
                    } else submitPollVote("" + optionID, "", voteFeed)
                }
            }
        } else if (id == R.id.poll_result_item_layout) {
            // Poll result rows carry a ready-made Intent as their tag, which is launched so the
            // list rebuilds on return.
            if (v.tag != null && v.tag is Intent) {
                parentActivity.isActivityPerformed = true
                resultLauncher.launch(v.tag as Intent)
            }
        } else if (id == R.id.reaction_like_img || id == R.id.reaction_count_total || id == R.id.reaction_count) {
            val theFeed = v.tag as Feed
            // The count view opens the list on the first key of the feed's reaction map in that
            // map's iteration order; an empty map opens nothing. The other views open on Like.
            if (id == R.id.reaction_count) {
                var reactionModel: ReactionsModel? = null
                val it = theFeed.reactionModelHashmap.keys.iterator()
                if (it.hasNext()) {
                    val model = it.next()
                    reactionModel = theFeed.reactionModelHashmap[model]
                }
                if (reactionModel != null) openReactionList(theFeed.id, reactionModel.id, theFeed)
            } else openReactionList(theFeed.id, "Like", theFeed)
        } else if (id == R.id.reaction_like_action) {
            onLikeReaction(v)
        } else if (id == R.id.reaction_superlike_action) {
            onSuperLikeReaction(v)
        } else if (id == R.id.reaction_haha_action) {
            handleReactionOnView(v)
        } else if (id == R.id.reaction_yay_action) {
            onYayReaction(v)
        } else if (id == R.id.reaction_wow_action) {
            onWowReaction(v)
        } else if (id == R.id.reaction_sad_action) {
            onSadReaction(v)
        } else if (id == R.id.smContentView) {
            // Tag is the row position; an out-of-range position posts the feed-unavailable message
            // instead.
            val pos = v.tag as Int
            val viewId = v.id
            selectedPosition = pos
            if (viewId != -1) {
                if (pos >= 0 && feedsList.size != 0 && feedsList.size > pos) {
                    val theFeed = feedsList[pos]
                    // Positive ids are server feeds and open details; a negative id with
                    // feedRequestResponse 3 is the only other case acted on.
                    if (theFeed.id.toInt() > 0) {
                        openFeedDetails(theFeed, false)
                    } else if (theFeed.id.toInt() < 0 && theFeed.feedRequestResponse == 3) {
                        // a locally created feed that failed to post is opened again for resending
                        notifyFeedChanged(selectedPosition)
                        selectedPosition = -1
                        // The share screen reopens in the mode matching the feed type: FAV as an
                        // update, WAL with the wall owner's user id, GRP by category, and any
                        // other type as a direct message.
                        if (theFeed.feedType.equals("FAV", true)) {
                            val intent = Intent(parentActivity, ShareScreen::class.java)
                            intent.putExtra("FILTER_STRING", getString(R.string.share_an_update))
                            intent.putExtra("feedId", theFeed.id)
                            startActivity(intent)
                            parentActivity.isActivityPerformed = true
                        } else if (theFeed.feedType.equals("WAL", true)) {
                            val intent = Intent(parentActivity, ShareScreen::class.java)
                            intent.putExtra("shareValue", 203)
                            intent.putExtra("feedId", theFeed.id)
                            intent.putExtra("felixId", theFeed.toUserId)
                            startActivity(intent)
                            parentActivity.isActivityPerformed = true
                        } else if (theFeed.feedType.equals("GRP", true)) {
                            val category = theFeed.category
                            // An empty category means a team update and needs the team project in
                            // the cache; without it nothing opens.
                            if (category != null && category.equals("", true)) {
                                val project = MATeamsCache.getProject(theFeed.convId)
                                if (project != null) {
                                    val intent = Intent(parentActivity, ShareScreen::class.java)
                                    intent.putExtra("FILTER_STRING", getString(R.string.share_an_update))
                                    intent.putExtra("feedId", theFeed.id)
                                    intent.putExtra("projectId", project.id)
                                    startActivity(intent)
                                    parentActivity.isActivityPerformed = true
                                }
                            } else if (category != null && category.equals("Q", true)) {
                                val intent = Intent(parentActivity, ShareScreen::class.java)
                                intent.putExtra("FILTER_STRING", getString(R.string.str_ask_a_question))
                                intent.putExtra("feedId", theFeed.id)
                                val convId = theFeed.convId
                                // Questions attach a project id only when the conversation id is
                                // non-empty and the team is cached.
                                if (convId != null && !convId.equals("", true)) {
                                    val project = MATeamsCache.getProject(theFeed.convId)
                                    if (project != null) {
                                        intent.putExtra("projectId", project.id)
                                    }
                                }
                                startActivity(intent)
                                parentActivity.isActivityPerformed = true
                            } else if (category != null && category.equals("I", true)) {
                                val intent = Intent(parentActivity, ShareScreen::class.java)
                                intent.putExtra("FILTER_STRING", getString(R.string.post_an_idea))
                                intent.putExtra("feedId", theFeed.id)
                                startActivity(intent)
                                parentActivity.isActivityPerformed = true
                            }
                        } else {
                            // Every feed type not matched above is cast to DirectMessage so that
                            // its recipients can be passed along.
                            val message = theFeed as DirectMessage
                            val intent = Intent(parentActivity, ShareScreen::class.java)
                            intent.putExtra("FILTER_STRING", getString(R.string.send_direct_messages))
                            intent.putExtra("feedId", message.id)
                            intent.putExtra("isDirectMessage", true)
                            intent.putStringArrayListExtra("userIDList", message.toUserIDList)
                            startActivity(intent)
                            parentActivity.isActivityPerformed = true
                        }
                    }
                } else {
                    parentActivity.mHandler.sendMessage(
                        parentActivity.mHandler.obtainMessage(-1, 0, 0, getString(R.string.feed_details_unavailable))
                    )
                }
            }
        } else if (id == R.id.mark_as_read) {
            val pos = v.tag as Int
            feed = feedsList[pos]
            feedId = feed.id
            // Toggles read state: an unseen feed is marked read; a read feed is marked unseen
            // locally, the unread request is sent, and the row is refreshed.
            if (feed.isUnseen) markAsRead(pos) else {
                feed.isUnseen = true
                // send the webservice for the markAsUnread
                RequestUtility.sendMarkFeedAsUnreadRequest(parentActivity, parentActivity, feed.id, null)
                notifyFeedChanged(pos)
            }
        } else if (id == R.id.copy_link) {
            val pos = v.tag as Int
            feed = feedsList[pos]
            feedId = feed.id
            copyLink()
        } else if (id == R.id.pin_it || id == R.id.pin_it_btn_parent) {
            selectedPosition = v.tag as Int
            feed = feedsList[selectedPosition]
            feedId = feed.id
            // Newer servers toggle watching directly; older ones show the category dialog.
            if (Utility.isServerVersionLatest(parentActivity)) {
                watchCategory = if (feed.isWatched) "N" else "U"
                watchOrUnwatch() //watch/unwatch here
            } else {
                showWatchDialog()
            }
        } else if (id == R.id.more_action) {
            if (::feedsAdapter.isInitialized) {
                //cast back to hashmap
                val map = v.tag as HashMap<*, *>
                // The tag map holds the row position "pos", the option list and the feed links;
                // only Int options are kept as report ids.
                val pos = map["pos"] as Int
                val optionList = map["optionList"] as ArrayList<*>?
                val reports: ArrayList<Int>?
                if (optionList != null) {
                    reports = ArrayList()
                    for (`object` in optionList) {
                        if (`object` is Int) reports.add(`object`)
                    }
                } else reports = null
                feedLinks = map["feedLink"] as MutableList<String>?
                requestId = id.toLong()
                // The feed comes from the adapter by position; a null item throws, so the position
                // must be valid.
                feed = feedsAdapter.getItemByPosition(pos)!!
                prepareFeedForAction()
                // The dialog is built only when report options exist, and shown only while the
                // activity is alive.
                if (reports != null && reports.isNotEmpty()) {
                    val reportArray = IntArray(reports.size)
                    for (i in reports.indices) {
                        reportArray[i] = reports[i]
                    }
                    moreActionsDialog = UiUtility.showMuteDialog(
                        reportArray,
                        parentActivity,
                        MuteDialogListener(this@BaseQuestionsFeedListFragment)
                    )
                    if (UiUtility.isActivityAlive(parentActivity)) {
                        moreActionsDialog.show()
                    }
                }
            }
        } else if (id == R.id.milestone_status_layout) {
            val pos = v.tag as Int
            val intent = Intent(parentActivity, IdeaCampaignDetailActivity::class.java)
            // Position in the tag selects the feed whose idea campaign id is opened.
            intent.putExtra("id", feedsList[pos].ideaCampId)
            parentActivity.isActivityPerformed = true
            startActivity(intent)
            parentActivity.showAnimation(R.anim.slide_in_to_top_fast, 0)
        } else if (id == R.id.submit_btn) {
            if (::rsvpDialog.isInitialized) {
                // Dismissing first does not stop the radio group from being read; opt1 sends yes,
                // opt3 sends no, and any other selection sends nothing.
                rsvpDialog.dismiss()
                val feed = v.tag as Feed
                val rg = rsvpDialog.findViewById<RadioGroup>(R.id.rsvp_radio)
                if (rg!!.checkedRadioButtonId == R.id.opt1) {
                    submitRsvp(feed, 0)
                } else if (rg.checkedRadioButtonId == R.id.opt3) {
                    submitRsvp(feed, 1)
                }
            }
        } else if (id == R.drawable.like_high_res_on) {
            reactToFeed(v, "Like")
        } else if (id == R.drawable.superlike_high_res_on || id == R.id.reaction_superlike_img) {
            reactToFeed(v, "SuperLike")
        } else if (id == R.drawable.wow_high_res_on || id == R.id.reaction_wow_img) {
            reactToFeed(v, "Wow")
        } else if (id == R.drawable.yay_high_res_on || id == R.id.reaction_yay_img) {
            reactToFeed(v, "Yay")
        } else if (id == R.drawable.sad_high_res_on || id == R.id.reaction_sad_img) {
            reactToFeed(v, "Sad")
        } else if (id == R.drawable.haha_high_res_on || id == R.id.reaction_haha_img) {
            reactToFeed(v, "Haha")
        } else if (id == R.drawable.heart_high_res_on) {
            reactToFeed(v, "Heart")
        } else if (id == R.drawable.support_high_res_on) {
            reactToFeed(v, "Support")
        } else if (id == R.drawable.taking_a_look_high_res_on) {
            reactToFeed(v, "TakingALook")
        } else if (id == R.drawable.insightful_high_res_on) {
            reactToFeed(v, "Insightful")
        } else if (id == R.drawable.thumbs_down_high_res_on) {
            reactToFeed(v, "ThumbsDown")
        } else if (id == R.drawable.done_high_res_on) {
            reactToFeed(v, "Done")
        } else parentActivity.onClick(v)
    }

    /**
     * Registered in the property initializer, because the result API needs registration while the
     * fragment is being created. Any result, whatever its code, rebuilds the list.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { buildFeedsList(false) }

    /**
     * Opens the page viewer for category 15 and the post reader otherwise, using the last path
     * segment of the URL as the post id.
     */
    private fun openLinkOrFeedReader() {
        if (::feed.isInitialized) {
            val intent = Intent(
                parentActivity,
                if (feed.intCategory == 15) PageDetailActivity::class.java else NewReaderPostDetailActivity::class.java
            )
            var url = "https://" + feed.detailsURL
            if (feed.detailsURL == null) url = feed.mLink
            intent.putExtra("url", url)
            intent.putExtra("feed_id", feed.id)
            val tempPostId: String = url.substring(url.lastIndexOf("/") + 1, url.length)
            intent.putExtra("id", tempPostId)
            intent.putExtra("projectID", feed.convId)
            intent.putExtra("post_type", feed.category)
            intent.putExtra("headertitle", feed.companyNewsHeader ?: "")
            intent.putExtra("showHeaderBar", true)
            parentActivity.isActivityPerformed = true
            startActivity(intent)
            parentActivity.showAnimation(R.anim.slide_in_to_top_fast, 0)
        }
    }

    private fun openFeedInWebView(feed: Feed?) {
        if (feed != null) {
            val intent = Intent(parentActivity, BaseWebView::class.java)
            val detailsURL = if (!TextUtils.isEmpty(feed.detailsURL)) feed.detailsURL else ""
            intent.putExtra("url", if (!detailsURL.startsWith("https://")) "https://" + detailsURL else detailsURL)
            intent.putExtra("feed_id", feed.id)
            intent.putExtra("headertitle", feed.companyNewsHeader ?: "")
            intent.putExtra("showHeaderBar", true)
            parentActivity.isActivityPerformed = true
            startActivity(intent)
            parentActivity.showAnimation(R.anim.slide_in_to_top_fast, 0)
        }
    }

    private fun openIdeaDetail(feed: Feed?) {
        if (feed != null) {
            // Only a server check result of exactly 1 opens the native idea screen; any other
            // result falls back to the web view.
            if (Utility.isLatestServer(parentActivity) == 1) {
                val intent = Intent(parentActivity, IdeaDetailView::class.java)
                intent.putExtra("id", feed.id)
                parentActivity.isActivityPerformed = true
                startActivity(intent)
            } else {
                openFeedInWebView(feed)
            }
        }
    }

    private fun openIdeaCampaign(feed: Feed?) {
        if (feed != null) {
            if (Utility.isLatestServer(parentActivity) == 1) {
                val detailsUrl: String = if (feed.detailsURL != null && feed.detailsURL.isNotEmpty() && feed.detailsURL.contains("https://")) {
                    feed.detailsURL!!
                } else "https://" + feed.detailsURL
                parentActivity.isActivityPerformed = true
                val intent = Intent(parentActivity, IdeaCampaignDetailActivity::class.java)
                intent.putExtra("id", detailsUrl.substring(detailsUrl.lastIndexOf("/") + 1))
                startActivity(intent)
                parentActivity.showAnimation(R.anim.slide_in_to_top_fast, 0)
            } else {
                openFeedInWebView(feed)
            }
        }
    }

    private fun openTask(feed: Feed?) {
        if (feed != null) {
            val infoUrl = feed.feedAdditionalInfoUrl
            // Takes the path segment just before the query, so an URL ending in /tasks/42?x=1
            // yields "42"; without a query the last segment is used, and a null URL gives an empty
            // id.
            val taskId = if (infoUrl != null) {
                if (infoUrl.contains("?")) {
                    infoUrl.substring(infoUrl.lastIndexOf('/', infoUrl.indexOf('?')) + 1, infoUrl.indexOf('?'))
                } else {
                    infoUrl.substring(infoUrl.lastIndexOf('/') + 1)
                }
            } else ""
            parentActivity.isActivityPerformed = true
            val intent = Intent(parentActivity, NewAdvancedTaskDetails::class.java)
            intent.putExtra("task_id", "" + taskId)
            intent.putExtra("feed_id", "" + feed.feedId)
            intent.putExtra("FROM_LINK", true)
            startActivity(intent)
        }
    }

    private fun openLink(position: Int) {
        val intent = Intent(parentActivity, LinkShare::class.java)
        // Requires feedLinks to be non-null and to hold that index.
        intent.putExtra("link", feedLinks!![position])
        parentActivity.isActivityPerformed = true
        startActivity(intent)
    }

    fun showLinks() {
        val links = feedLinks
        if (links != null) {
            // Several links open a chooser; a single link opens at once; a null list does nothing.
            if (links.size > 1) {
                val dialog = AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.select_str))
                    .setItems(links.toTypedArray<CharSequence>()) { _, which -> openLink(which) }
                    .create()
                UiUtility.showThemeAlertDialog(dialog, requireContext(), getString(R.string.select_str))
            } else {
                openLink(0)
            }
        }
    }

    fun showDeleteDialog() {
        val builder = AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(R.string.str_delete)
        builder.setMessage(R.string.delete_feed_comments_attachment_dialog_txt)
        // Deletes the feed held in the field when OK is pressed, so that field must not change
        // while the dialog is open.
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            RequestUtility.sendDeleteFeedRequest(feed, parentActivity)
        }
        builder.setNegativeButton(getString(R.string.cancel_txt)) { dialog, _ -> dialog.dismiss() }
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        UiUtility.showThemeAlertDialog(dialog, requireContext(), getString(R.string.str_delete))
    }

    private fun addAsTask() {
        // Guest users are refused with a toast. Otherwise the task editor is prefilled with the
        // feed text and id, plus the project when the conversation id is non-blank.
        if (Engage.isGuestUser) {
            MAToast.makeText(parentActivity, getString(R.string.not_authorized), Toast.LENGTH_SHORT)
        } else {
            val intent = Intent(parentActivity, Utility.openAdvancedTaskAddEditActivity(context))
            intent.putExtra("feed_to_task", true)
            intent.putExtra("feed_title", feed.feedMessage)
            intent.putExtra("feed_id", feed.id)
            if (feed.convId != null && feed.convId.trim { it <= ' ' }.isNotEmpty()) {
                intent.putExtra("createTaskForProjectID", feed.convId)
            }
            parentActivity.isActivityPerformed = true
            startActivity(intent)
        }
    }

    private fun copyLink() {
        if (::feed.isInitialized) {
            // The confirmation Message is posted only when copying the feed's link succeeded.
            if (Utility.copytext(feed.mLink, parentActivity)) {
                parentActivity.mHandler.sendMessage(
                    parentActivity.mHandler.obtainMessage(-1, 0, 0, getString(R.string.copy_to_clipboard))
                )
            }
        }
    }

    /**
     * Sends the read request for the current feed, clears its unseen flag locally, refreshes the
     * given row (or every row for -1), and records the feed in the cache's unread-feeds table.
     */
    private fun markAsRead(position: Int) {
        if (::feed.isInitialized) {
            val params = Hashtable<String, Any>()
            params["from"] = 9
            params["isDirectMessage"] = false
            params["fromTab"] = ""
            RequestUtility.sendMarkFeedAsReadRequest(parentActivity, parentActivity, feed.id, params)
            feed.isUnseen = false
            notifyFeedChanged(position)
            FeedsCache.unreadFeedsList[feed.id] = feed
        } else {
            FeedsCache.unreadFeedsList[feed.id] = ""
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (::feed.isInitialized) {
            if (feed.feedId.toInt() > 0) {
                // Item ids match those added in onCreateContextMenu. Id 10 is told apart by its
                // title text, and id 7 follows the same watch rule as the pin button.
                when (item.itemId) {
                    1 -> openFeedDetailsFromMenu()
                    2 -> showLinks() //show links here
                    4 -> showDeleteDialog() //show the dialog for delete confirmation
                    5 -> addAsTask()
                    6 -> copyLink()
                    7 -> {
                        if (Utility.isServerVersionLatest(parentActivity)) {
                            watchCategory = if (feed.isWatched) "N" else "U"
                            watchOrUnwatch() //watch/unwatch here
                        } else {
                            showWatchDialog()
                        }
                    }
                    10 -> {
                        val title = item.title
                        if (title == getString(R.string.view_idea)) {
                            openIdeaDetail(feed)
                        } else if (title == getString(R.string.view_idea_camp)) {
                            openIdeaCampaign(feed)
                        } else {
                            openLinkOrFeedReader()
                        }
                    }
                    11 -> openTask(feed)
                    12 -> {
                        val url = feed.feedAdditionalInfoUrl
                        // Opens the additional-info URL in the browser, or shows a
                        // page-not-available toast when it is missing or empty.
                        if (url != null && url.isNotEmpty()) {
                            parentActivity.isActivityPerformed = true
                            Utility.launchRequestInBrowser(parentActivity, url)
                        } else MAToast.makeText(
                            parentActivity.applicationContext,
                            getString(R.string.str_page_not_available),
                            Toast.LENGTH_SHORT
                        )
                    }
                    13 -> markAsRead(selectedPosition)
                    14 -> UiUtility.handleFlagThisFeed(parentActivity, "3", feed.feedId, parentActivity, feed.convId)
                }
            }
        }
        // The superclass result is returned even after an item was handled here.
        return super.onContextItemSelected(item)
    }

    fun handleMarkAsReadRequest() {}

    override fun onLoadMore() {
        // Sets requestPending even when the 400-feed cap stops the request, so load-more stays
        // blocked until something resets it.
        if (!requestPending) {
            requestPending = true
            val feedListLength = feedsList.size
            val xMsgId = if (feedListLength > 0) feedListLength else 0
            if (xMsgId < 400) {
                sendOldFeedsRequest(xMsgId, if (xMsgId != 0) feedsList[feedListLength - 1].updatedAt else "")
            }
        }
    }

    override fun onValueSelected(e: Entry, h: Highlight) {
    }

    override fun onNothingSelected() {
    }

    override fun onPause() {
        super.onPause()
        // Pauses every video in the list while the fragment is not in front.
        ExoPlayerUtil.pauseAll(binding.directMsgRecycler)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the global feed listener only if it still points to this fragment, so a newer
        // registration survives.
        if (Cache.feedsListner === this) Cache.feedsListner = null
        ExoPlayerUtil.releaseAllPlayer(binding.directMsgRecycler)
    }

    /**
     * Online, a refresh starts only while the list reports a scroll offset of 0; otherwise, and
     * when offline, the spinner stops, and offline also rebuilds from the current data.
     */
    override fun onRefresh() {
        if (Utility.isNetworkAvailable(parentActivity.applicationContext)) {
            // refresh only while the list is scrolled to the top
            if (binding.directMsgRecycler.scrollY == 0) {
                refreshFeeds(false)
            } else {
                binding.directMsgSwipeToRefresh.isRefreshing = false
            }
        } else {
            binding.directMsgSwipeToRefresh.isRefreshing = false
            buildFeedsList(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming resets paging and re-registers the feed-count listener only while the push
        // service is running.
        if (PushService.isRunning) {
            setFeedsListState()
            requestPending = false
            parentActivity.registerFeedCountListener(parentActivity)
        }
    }

    /**
     * Builds the menu for the feed set by the last long press or more-action. It needs a positive
     * id and no update in progress. The heading and most items also need a recorded view id and a
     * prepared heading; mark-as-read only needs the feed to be unseen.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {

        super.onCreateContextMenu(menu, v, menuInfo)
        if (::feed.isInitialized) {
            if (feed.id.toInt() > 0 && !parentActivity.isUpdating) {
                if (requestId != -1L && ::menuHeading.isInitialized) {
                    menu.setHeaderTitle(menuHeading)

                    if (feed.category != null) {
                        // The comment, answer or join item is left out for lists and for
                        // categories O, QZ, SU and blank; hangout sub-category H offers Join, and
                        // restricted users get no comment item.
                        if (feed.category.trim { it <= ' ' }.isNotEmpty() && feed.feedType != "LST"
                            && !feed.category.equals("O", ignoreCase = true) && feed.category != "QZ" && feed.category != "SU") {
                            if (feed.subCategory != null && feed.subCategory.equals("H", ignoreCase = true)) {
                                menu.add(0, 1, 0, getString(R.string.str_join))
                            } else if (!Utility.isRestrictedUser()) {
                                menu.add(
                                    0, 1, 0, if (feed.category.equals("Q", ignoreCase = true)) getString(R.string.str_answer_like) else getString(
                                        R.string.str_comment_like
                                    )
                                )
                            }
                        }
                    }
                    // The View link item appears only when the long press collected at least one
                    // link.
                    val linkSize = if (feedLinks != null) feedLinks!!.size else 0
                    if (linkSize > 0) menu.add(0, 2, 1, getString(R.string.str_view_link))
                    if (Utility.canDeleteFeed(feed)) menu.add(0, 4, 2, getString(R.string.str_delete))
                    if (Utility.shouldAddAsTask(feed)) menu.add(
                        0,
                        5,
                        3,
                        getString(R.string.menu_add_as_task) + " " + TaskCache.taskNameSingular
                    )
                    if (feed.mLink != null && feed.mLink.isNotEmpty()) menu.add(
                        0,
                        6,
                        4,
                        getString(R.string.str_get_link)
                    )
                    // Watched feeds get the unwatch wording, which depends on the server version;
                    // unwatched feeds get Watch. Both use id 7.
                    if (feed.isWatched) {
                        menu.add(
                            0,
                            7,
                            5,
                            if (Utility.isServerVersionLatest(parentActivity)) R.string.str_dm_unwatch_it else R.string.unwatch
                        )
                    } else menu.add(0, 7, 5, getString(R.string.str_watch))
                    if (feed.category != null) {
                        // Categories W, P, G, I, S and C each get a View item with id 10;
                        // onContextItemSelected tells idea and campaign apart by this text.
                        var view_text = ""
                        if (feed.category == "W") {
                            view_text = getString(R.string.view_wiki)
                        }
                        if (feed.category == "P") {
                            view_text = getString(R.string.view_post)
                        }
                        if (feed.category == "G") {
                            view_text = getString(R.string.view_blog)
                        }
                        if (feed.category == "I") {
                            view_text = getString(R.string.view_idea)
                        }
                        if (feed.category == "S") {
                            view_text = getString(R.string.view_idea_camp)
                        }
                        if (feed.category == "C") {
                            view_text = getString(R.string.view_page)
                        }
                        if (view_text.isNotEmpty()) menu.add(0, 10, 10, view_text)
                    }
                    if (feed.category == "T") {
                        val view_text = resources.getString(R.string.str_format_view)
                        menu.add(0, 11, 11, String.format(view_text, TaskCache.taskNameSingular))
                    }
                    if (Utility.canAddAsFlagFeed(feed, parentActivity)) menu.add(0, 14, 12, getString(R.string.str_flag_this_feed))
                }
                if (feed.isUnseen) menu.add(0, 13, 0, getString(R.string.str_mark_as_read))
            }
        }
    }

    override fun onStart() {
        // Renews the weak reference so that buildFeedsList and push registration always use a live
        // fragment.
        if (::instance.isInitialized || instance.get() == null) instance =
            WeakReference<BaseQuestionsFeedListFragment>(this)
        super.onStart()
        if (PushService.isRunning) {
            val pushService = PushService.getPushService()
            // Push events reach gotPush only between this registration and the unregistration in
            // onStop.
            pushService?.registerPushNotifier(instance.get() as IPushNotifier?)
        }
        parentActivity.updateCounts()
    }

    override fun onStop() {
        super.onStop()
        // Stopped, the list hears no pushes; onStart registers it again.
        PushService.getPushService()?.unRegisterPushNotifier(this)
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Keeps the nullable and the non-null binding pointing to the same inflated layout and
        // passes it to the base class.
        _binding = FeedsLayoutBinding.inflate(inflater, container, false)
        binding = _binding!!
        setBinding(binding)
        return binding.root
    }

    override fun initUI() {
        // Starts each view with an empty list. The fragment becomes the global feed listener,
        // which onDestroyView clears.
        feedsList = ArrayList()
        binding.directMsgSwipeToRefresh.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(binding.directMsgSwipeToRefresh, parentActivity)
        Cache.feedsListner = instance.get() as IGotFeedsList?
        addScrollingListenerForMarkAsRead()
    }

    private fun addScrollingListenerForMarkAsRead() {
        binding.directMsgRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
    }

    /**
     * The pull-to-refresh spinner is stopped only for this exact class, not for subclasses, and
     * only when the reload prompt is hidden, cached data exists and no refresh is outstanding; the
     * header loader is hidden in every case.
     */
    open fun setFeedsListState() {
        if (!binding.clickToReload.isVisible && Cache.isDataAvailable()) {
            if (Cache.refreshFeedsRequestNotSent) {
                if (instance.get()!!.javaClass == BaseQuestionsFeedListFragment::class.java) {
                    binding.directMsgSwipeToRefresh.isRefreshing = false
                }
            }
        }
        parentActivity.headerBar.hideProgressLoaderInUI()
    }

    companion object
}
