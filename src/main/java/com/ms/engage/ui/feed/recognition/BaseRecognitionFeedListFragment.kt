/*
 * Shows a paged, swipe-to-refresh list of recognition feeds inside a RecognitionListView host, and
 * turns taps, long presses, context-menu picks, reactions and push events into server requests,
 * local feed edits and screen launches. Finished transactions reach cacheModified, which reduces
 * each one to a Message on the host's mHandler. handleUI reacts to such messages by rebuilding the
 * list, showing toasts or passing them on to the host. Click and long-press handlers first set the
 * shared selection state (selectedFeed, selectedPosition, feedID, feedLinks, pendingFeedId), and
 * the menu and action methods then read it. So a gesture must always come before the action that
 * uses it. parentActivity is set in onAttach, and the subclass hooks are sendOldFeedsRequest,
 * refreshFeeds, buildFeedsList, setFeedsListState and updateUI.
 */
package com.ms.engage.ui.feed.recognition

import listeners.ComposeCancelListener
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DirectMessage
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.TaskCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.FeedsListLayoutBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.ReactionsModel
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.BookmarkCategoryAdapter
import com.ms.engage.ui.VotePollSubmitListener
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.LikeMembersListView
import com.ms.engage.ui.LinkShare
import com.ms.engage.ui.ListMemberReactionListView
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.docs.DocsItemClickListener
import com.ms.engage.ui.feed.CancelClickListener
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
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Open base fragment for the recognition list. It is its own listener for feed-list callbacks,
 * pull-to-refresh, push notifications, clicks, long clicks, load-more, chart selection and
 * reaction picks. The adapter and dialogs receive these roles through casts of the weak instance
 * reference.
 */
open class BaseRecognitionFeedListFragment : BaseFragmentBinding(),
        IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, IPushNotifier, View.OnClickListener,
        OnLoadMoreListener, OnChartValueSelectedListener,
        ReactionView.SelectedReactionListener, View.OnLongClickListener
{
    companion object {
        /**
         * Cap on feeds kept through paging. Once feedsList holds this many, onLoadMore sends no
         * request, and a tap on the older-feeds footer opens the web domain in a browser instead.
         */
        protected const val MAX_FEEDS_LIST_SIZE = 400
    }

    // Target watch category for updateWatchState. Menu item 7 and the pin buttons set it to "U" or
    // "N", and showWatchDialog seeds it from the feed's current category. A value of "N" means
    // unwatch.
    lateinit var watchCategory: String
    private lateinit var rsvpDialog: AppCompatDialog

    //variable for feed list pagination
    var isOlderFeedsRequested = false
    // Set when the last older-feeds request failed or returned nothing. It lets a tap on the
    // older-feeds footer request again even while isOlderFeedsRequested is still true.
    private var feedsRequestFailed = false
    // Set once the no-more-feeds toast has been shown. buildFeedsList then keeps the footer
    // hidden, and refreshFeeds clears it.
    var isFooterRemoved = false
    // Error text of the latest failed transaction. It is cleared for code "1003" so that no text
    // reaches the toast. The success paths for types 6 and 342 forward its current value.
    private var errorMessage: String? = null

    // Menu related variables
    lateinit var parentActivity: RecognitionListView
    // Id of the feed that menu and detail actions work on. prepareFeedState, the row buttons and
    // openFeedDetails assign it, and openDetailsView sends it instead of selectedFeed's id.
    lateinit var feedID: String
    private lateinit var menuHeading: String
    // Links found in the selected feed. They come from the text spans on a long press, or from the
    // more-action tag map. A null or empty list keeps the view-link menu entry hidden.
    private var feedLinks: MutableList<String>? = null
    // View id recorded for the row behind a long press or more-action tap. onCreateContextMenu
    // builds the full menu only when it is not -1. A failed request of type 7 or 88 clears the
    // updating flag of the feed with this id.
    private var pendingFeedId: Long = 0
    // Row index of the feed being acted on, or -1 for none. buildFeedsList redraws only this row
    // when it is set and then resets it to -1, so reset it to -1 before a change that needs a full
    // redraw.
    private var selectedPosition = -1

    // Set to true after launching task, idea, campaign or web detail screens, for code that checks
    // it on return.
    open var isFromOnActivityResult = false

    // Feed rows backing the adapter. initUI replaces it with an empty list, and the adapter keeps
    // the reference it was created with, then gets the current list through setFeedList on each
    // later full rebuild.
    var feedsList: ArrayList<Feed> = ArrayList()
    private lateinit var feedsAdapter: FeedsListRecyclerAdapter
    // Feed targeted by the context menu and by watch, read and link actions. Code paths that may
    // run before any selection check isInitialized first.
    internal lateinit var selectedFeed: Feed

    // Dialog
    private lateinit var reactionDialog: RelativePopupWindow
    // Watch-category picker built by showWatchDialog. It is kept in a field so code outside this
    // method can reach it.
    lateinit var watchDialog: AlertDialog
    // Mute/more-actions dialog created for the more_action button, built from the option ids in
    // the tapped view's tag.
    lateinit var moreActionsDialog: Dialog
    private lateinit var signOutDialog: Dialog

    // Decided once in onAttach from the server version. It switches between the configurable
    // reaction model and the six fixed legacy reactions.
    private var reactionsEnabled = false
    lateinit var readFeedIDList: ArrayList<*>
    // Weak self reference. initUI and onStart create it, and it is cast to each listener interface
    // handed to the adapter, the cache and the push service.
    lateinit var instance: WeakReference<BaseRecognitionFeedListFragment>

    // View binding set by getLayoutView. The binding accessor below throws if it is read while
    // this is still null.
    var _binding: FeedsListLayoutBinding? = null
    val binding: FeedsListLayoutBinding
        get() = _binding!!

    // Launcher shared by every screen whose result should come back here: feed details, reaction
    // lists, likes, edit and poll results. It is registered while the fragment is being
    // constructed, because the activity-result API refuses registration once the fragment is
    // created.
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            RecognitionFeedResultCallback(this, 12)
        )

    // Inflates the list layout without attaching it to the container, and hands the binding to the
    // base class before returning its root.
    override fun getLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        _binding = FeedsListLayoutBinding.inflate(
            inflater,
            container,
            false
        )

        setBinding(binding)
        return binding.root
    }

    // Asks the server to hide selectedFeed. Resetting selectedPosition makes the following rebuild
    // a full refresh. The progress dialog tagged "3" is dismissed by cacheModified, and the feed
    // is marked as updating until the response clears the flag.
    fun sendHideFeedRequest() {
        selectedPosition = -1
        ProgressDialogHandler.show(parentActivity, getString(R.string.processing_str), true, false, "3")
        FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed.feedId, true)
        RequestUtility.sendHideFeedReedRequest(selectedFeed, parentActivity)
    }

    @SuppressLint("NotifyDataSetChanged")
    open fun buildFeedsList(isError: Boolean) {
        if (null != instance.get()) {
            // The adapter is created once. It takes this fragment as its click, load-more,
            // context-menu and long-click listener, and the host's handler for its messages.
            if (!this::feedsAdapter.isInitialized) {
                feedsAdapter = FeedsListRecyclerAdapter(
                    parentActivity,
                    parentActivity,
                    feedsList,
                    parentActivity.mHandler,
                    instance.get() as View.OnClickListener,
                    instance.get() as OnLoadMoreListener?,
                    instance.get() as View.OnCreateContextMenuListener,
                    binding.feedsLayoutId.directMsgRecycler,
                    (instance.get() as View.OnLongClickListener))
                UiUtility.setRecyclerDecoration(
                    binding.feedsLayoutId.directMsgRecycler,
                    R.id.empty_data_layout,
                    parentActivity,
                    null
                )

                binding.feedsLayoutId.directMsgRecycler.adapter =
                    feedsAdapter
                feedsAdapter.setChartValueSelectedListener(
                    instance.get() as OnChartValueSelectedListener
                )
                // The empty-state label is built from a format string and the configured plural
                // name for recognitions.
                binding.feedsLayoutId.emptyListLabel.text =
                    String.format(
                        getString(R.string.str_format_no_available),
                        ConfigurationCache.RecognitionPluralName
                    )
            } else if (selectedPosition != -1) {
                feedsAdapter.notifyItemChanged(selectedPosition)
                selectedPosition = -1
            } else  {
                feedsAdapter.setFeedList(feedsList)
                // The footer row is dropped for an empty list or after the last older-feeds page
                // came back empty. Otherwise it stays so that loading more can be triggered.
                if (feedsList.size == 0 || isFooterRemoved)
                    feedsAdapter.setFooter(false)
                else
                    feedsAdapter.setFooter(true)
                feedsAdapter.notifyDataSetChanged()
            }

            binding.feedsLayoutId.directMsgRecycler.show()
            binding.feedsLayoutId.directMsgRecycler.requestFocus()
        }

        // Posted, rather than run directly, so that auto-play starts only after the recycler has
        // laid out the new rows.
        binding.feedsLayoutId.directMsgRecycler.post(RecognitionFeedAutoPlayTask(this, 26))
    }

    // Turns a finished transaction into handler messages. The "3" progress dialog is always
    // dismissed first. Types outside the listed set only trigger the final menu-refresh message.
    // For listed types, error and success go different ways, and both need the response not yet
    // handled and the host ready. As a rule, arg1 carries the request type, and arg2 is 4 on error
    // and 3 on success. Most paths end with the 2/-135/2 message that handleUI uses to invalidate
    // the options menu.
    open fun cacheModified(transaction: MTransaction): MResponse? {
        ProgressDialogHandler.dismiss(parentActivity, "3")
        val mResponse = transaction.mResponse
        val response = mResponse.response
        val requestType = transaction.requestType

        // Request types this list does not handle leave mResponse untouched and are returned as
        // they are.
        if (requestType != 6 && requestType != 7 && requestType != 44 && requestType != 84 && requestType != 88
            && requestType != 99 && requestType != 342 && requestType != 367 && requestType != 479
            && requestType != 480) {
            if (null != parentActivity.mHandler) {
                val msg = parentActivity.mHandler.obtainMessage(2, -135, 2)
                parentActivity.mHandler.sendMessage(msg)
            }
            return mResponse
        }
        // Any handled response ends the pending older-feeds request. The error branch below sets
        // the flag again.
        isOlderFeedsRequested = false

        // A response already marked handled by another listener, or a host that is not attached
        // yet, skips straight to the menu-refresh message.
        if (!mResponse.isHandled && this::parentActivity.isInitialized && null != parentActivity.mHandler) {
            if (mResponse.isError) {
                errorMessage = mResponse.errorString
                val code = mResponse.code
                if (code != null) {
                    // A non-blank code equal to "1003", together with an error string, suppresses
                    // the error text, so the later toast gets no message.
                    if (code.trim { it <= ' ' }.isNotEmpty() && mResponse.code.equals("1003", ignoreCase = true)
                        && mResponse.errorString != null) {
                        errorMessage = null
                    }
                }
                val repeatedCode = mResponse.code
                if (repeatedCode != null) {
                    if (repeatedCode.trim { it <= ' ' }.isNotEmpty() && mResponse.code.equals("1003", ignoreCase = true)
                        && mResponse.errorString != null) {
                        errorMessage = null
                    }
                }
                // Blocks further scroll-triggered loads after an error. Because feedsRequestFailed
                // is also set, a footer tap can still request again.
                isOlderFeedsRequested = true
                feedsRequestFailed = true

                // Marking types 479 and 480 as handled stops other listeners from processing the
                // same failure.
                if (requestType == 479 || requestType == 480) {
                    mResponse.isHandled = true
                }

                if (requestType == 6 || requestType == 342) {
                    val msg = parentActivity.mHandler.obtainMessage(1, requestType, 4, errorMessage)
                    parentActivity.mHandler.sendMessage(msg)
                }
                // A failed type 367 always yields a user-visible message. A null or empty error
                // becomes the feed-unavailable text, posted with what -1. A "FEED_FLAGGED" status
                // also posts a success-style message for the same type.
                if (requestType == 367) {
                    ProgressDialogHandler.dismiss(parentActivity, "3")

                    if (errorMessage != null) {
                        if (errorMessage!!.length == 0)
                            errorMessage = getString(R.string.feed_details_unavailable)
                    } else {
                        errorMessage = getString(R.string.feed_details_unavailable)
                    }
                    val msg = parentActivity.mHandler.obtainMessage(-1, 1, 1, errorMessage)
                    parentActivity.mHandler.sendMessage(msg)

                    if (mResponse.response["status"] != null && mResponse.response["status"] == "FEED_FLAGGED") {
                        val msg1 = parentActivity.mHandler.obtainMessage(1, requestType, 3)
                        parentActivity.mHandler.sendMessage(msg1)
                    }
                }

                // Clears the updating flag of the feed with pendingFeedId, so the row no longer
                // shows as busy after a failed request of type 7 or 88.
                if (requestType == 7 || requestType == 88) {
                    mResponse.isHandled = true
                    FeedsCache.getInstance().updateIsUpdatingFlag(pendingFeedId.toString(), false)
                }

                // Clearing the what's-new flag and setting refreshFeedsRequestNotSent lets the
                // next refreshFeeds call send again.
                Cache.isWhatsNewRequestSent = false
                Cache.refreshFeedsRequestNotSent = true
                // Every handled error ends with an arg2 4 message carrying errorMessage, which may
                // be null.
                val msg = parentActivity.mHandler.obtainMessage(1, requestType, 4, errorMessage)
                parentActivity.mHandler.sendMessage(msg)
            } else {
                // A successful type 480 gets an arg2 3 message with no object. It then falls
                // through to the generic success message below, which carries the response map.
                if (requestType == 480) {
                    val msg = parentActivity.mHandler.obtainMessage(1, requestType, 3)
                    parentActivity.mHandler.sendMessage(msg)
                }
                if (requestType == 6 || requestType == 342) {
                    val msg = parentActivity.mHandler.obtainMessage(1, requestType, 3, errorMessage)
                    parentActivity.mHandler.sendMessage(msg)
                }
                // On a successful type 367, the host's result code is set to 101 and the success
                // text comes from data.success.message, or stays empty. The method returns early,
                // so no menu-refresh message is posted.
                if (requestType == 367) {
                    ProgressDialogHandler.dismiss(parentActivity, "3")
                    parentActivity.setResult(101)
                    var successMessage = ""
                    val data = response["data"] as HashMap<*, *>?
                    if (data != null && data.containsKey("success")) {
                        val success = data["success"] as HashMap<*, *>?
                        successMessage = success!!["message"].toString()
                    }
                    val msg = parentActivity.mHandler.obtainMessage(1, requestType, 3, successMessage)
                    parentActivity.mHandler.sendMessage(msg)
                    return mResponse
                }
                // Types 88 and 99 pass the whole response map. handleUI reads its "success" and
                // "message" keys to decide whether to show the hide-feed dialog.
                if (requestType == 88 || requestType == 99) {
                    mResponse.isHandled = true
                    val msg = parentActivity.mHandler.obtainMessage(
                        1,
                        requestType,
                        3,
                        transaction.mResponse.response
                    )
                    parentActivity.mHandler.sendMessage(msg)
                    return mResponse
                }
                // Type 7 success carries no object, so handleUI shows no toast and only rebuilds
                // the list.
                if (requestType == 7) {
                    mResponse.isHandled = true
                    val msg = parentActivity.mHandler.obtainMessage(1, requestType, 3)
                    parentActivity.mHandler.sendMessage(msg)
                    return mResponse
                }
                // Generic success path. The response is marked handled and the raw response map is
                // posted with arg2 3.
                mResponse.isHandled = true
                val msg = parentActivity.mHandler.obtainMessage(1, requestType, 3, response)
                parentActivity.mHandler.sendMessage(msg)
            }
        }

        // Posts the menu-refresh message, which handleUI turns into an options-menu invalidation.
        if (null != parentActivity.mHandler) {
            val msg = parentActivity.mHandler.obtainMessage(2, -135, 2)
            parentActivity.mHandler.sendMessage(msg)
        }
        return mResponse
    }

    fun forceRefresh() {
    }

    // Must run after onAttach. It sets up the weak instance before anything casts it, starts with
    // an empty list, wires pull-to-refresh, and registers this fragment as the cache's feeds
    // listener, which onDestroy removes.
    override fun initUI() {
        instance = WeakReference(this)
        feedsList = ArrayList()

        binding.feedsLayoutId.directMsgSwipeToRefresh.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(
            binding.feedsLayoutId.directMsgSwipeToRefresh, parentActivity
        )

        Cache.feedsListner = instance.get() as IGotFeedsList?
        binding.feedsLayoutId.directMsgRecycler.addOnScrollListener(MarkAsReadScrollListener())
    }

    /**
     * Registers this fragment for push notifications.
     */
    override fun onStart() {
        // Rebuilds the weak reference if it was cleared, so the push notifier registration below
        // receives a live object. Counts in the host are refreshed on every start.
        if (null == instance.get()) {
            instance = WeakReference(this)
        }
        super.onStart()

        if (PushService.isRunning) {
            val pushService = PushService.getPushService()
            pushService?.registerPushNotifier(instance.get() as IPushNotifier?)
        }
        parentActivity.updateCounts()
    }

    override fun onStop() {
        super.onStop()
        // Stopped, the list hears no pushes; onStart registers it again.
        PushService.getPushService()?.unRegisterPushNotifier(this)
    }

    // Only while the push service runs, this restores the list state, unblocks scroll paging, and
    // registers the host as feed-count listener on each resume.
    override fun onResume() {
        super.onResume()
        if (PushService.isRunning) {
            setFeedsListState()
            isOlderFeedsRequested = false
            parentActivity.registerFeedCountListener(parentActivity)
        }
    }

    /**
     * [Note: optional override method]
     */
    open fun sendOldFeedsRequest(
        currentlyShownFeeds: Int,
        updatedFrom: String?
    ){}

    // Refreshes only when the network is up and the recycler reports scrollY 0. Otherwise the
    // spinner is stopped, and offline the list is rebuilt from the data already held.
    override fun onRefresh() {
        if (Utility.isNetworkAvailable(parentActivity.applicationContext)) {
            if (binding.feedsLayoutId.directMsgRecycler.scrollY == 0)
                refreshFeeds(false)
            else
                binding.feedsLayoutId.directMsgSwipeToRefresh.isRefreshing = false
        } else {
            binding.feedsLayoutId.directMsgSwipeToRefresh.isRefreshing = false
            buildFeedsList(false)
        }
    }

    // Sends a refresh when the cache says none is pending or when forced. The 2/-130 message goes
    // out first so handleUI can show the loader or the spinner. The footer is allowed back for the
    // new data.
    open fun refreshFeeds(isForceRefresh: Boolean)
    {
        if (Cache.refreshFeedsRequestNotSent || isForceRefresh) {
            parentActivity.mHandler.sendMessage(
                parentActivity.mHandler.obtainMessage(2, -130, -130)
            )

            RequestUtility.refreshFeeds(
                parentActivity,
                parentActivity.applicationContext
            )
            isFooterRemoved = false
        }
    }

    // Only non-empty maps that have a pushType are handled, and each such push resets the
    // auto-login counter. Types 1–5, 13 and 14 post a list rebuild through update and refresh the
    // host's notification list. Type 8 updates the menu drawer only when its "from" equals the
    // current user's id.
    override fun gotPush(hm: HashMap<*, *>?) {
        if ((null != hm) && (hm.size > 0) && hm.containsKey("pushType")) {
            Engage.autoLoginCounter = 0
            val pushType = hm["pushType"] as Int
            when (pushType) {
                1, 2, 3, 4, 5, 13, 14 -> {
                    update(hm)
                    parentActivity.updateNotificationList(pushType)
                }

                8 -> {
                    if (null != hm["from"] && hm["from"].toString() == Engage.felixId) {
                        val msg = parentActivity.mHandler.obtainMessage(2, -167, -167)
                        parentActivity.mHandler.sendMessage(msg)
                    }
                }
            }
        }
    }

    override fun gotFeedsList(response: Int, reqType: Int) {
    }

    // Runs the context-menu item chosen for selectedFeed. Item ids match those added in
    // onCreateContextMenu, and nothing happens for an unselected feed or a non-positive feedId.
    // Item 10 is told apart by its title, because one id serves idea, campaign and generic post
    // views. The superclass result is always returned.
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (this::selectedFeed.isInitialized) {
            if (Integer.parseInt(selectedFeed.feedId) > 0) {
                when (item.itemId) {
                    1 -> openDetailsView()

                    2 -> showLinkChooser()

                    4 -> showDeleteConfirmation()

                    5 -> addFeedAsTask()

                    6 -> copyFeedLink()

                    // On servers with the latest version, watching toggles directly: a watched
                    // feed goes to "N" and an unwatched one to "U". Older servers show the
                    // category picker instead.
                    7 -> {
                        if (Utility.isServerVersionLatest(parentActivity)) {
                            watchCategory = if (selectedFeed.isWatched) "N" else "U"
                            updateWatchState()
                        } else {
                            showWatchDialog()
                        }
                    }

                    10 -> {
                        when {
                            item.title == getString(R.string.view_idea) -> openIdeaDetail(selectedFeed)
                            item.title == getString(R.string.view_idea_camp) -> openIdeaCampaignDetail(
                                selectedFeed
                            )
                            else -> openPostDetail()
                        }
                    }

                    11 -> openTaskDetails(selectedFeed)

                    // Opens the feed's additional-info URL in a browser. A null or empty URL shows
                    // a page-not-available toast.
                    12 -> {
                        val feedAdditionalInfoUrl = selectedFeed.feedAdditionalInfoUrl
                        if (feedAdditionalInfoUrl != null && feedAdditionalInfoUrl.isNotEmpty()) {
                            parentActivity.isActivityPerformed = true
                            Utility.launchRequestInBrowser(
                                parentActivity,
                                feedAdditionalInfoUrl
                            )
                        } else {
                            MAToast.makeText(parentActivity.applicationContext, getString(R.string.str_page_not_available), 0)
                        }
                    }

                    13 -> markFeedAsRead(selectedPosition)

                    14 -> UiUtility.handleFlagThisFeed(parentActivity, "3", selectedFeed.feedId, parentActivity, selectedFeed.convId)
                }
            }
        }
        return super.onContextItemSelected(item)
    }

    // Builds the long-press menu for selectedFeed. Nothing is added unless its id is positive and
    // the host is not updating it. The heading and the main entries also need pendingFeedId other
    // than -1 and a heading prepared by prepareFeedState. The mark-as-read entry is added for any
    // unseen feed that passed the first checks.
    override fun onCreateContextMenu(
        menu: ContextMenu, v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (this::selectedFeed.isInitialized) {
            if (Integer.parseInt(selectedFeed.id) > 0 && !parentActivity.isUpdating) {
                if (pendingFeedId != -1L) {
                    if (this::menuHeading.isInitialized) {
                        menu.setHeaderTitle(menuHeading)
                        // Item 1 is offered only for non-blank categories other than O, QZ and SU,
                        // and never for LST feeds. Subcategory H gives a join entry. Otherwise
                        // only unrestricted users get a comment/like entry, labelled as
                        // answer/like for RC.
                        if (null != selectedFeed.category && selectedFeed.category.trim { it <= ' ' }.isNotEmpty()
                            && selectedFeed.feedType != "LST"
                            && !selectedFeed.category.equals("O", ignoreCase = true) && selectedFeed.category != "QZ" && selectedFeed.category != "SU") {
                            val isJoin = selectedFeed.subCategory != null && selectedFeed.subCategory.equals("H", ignoreCase = true)
                            if (isJoin)
                                menu.add(0, 1, 0, getString(R.string.str_join))
                            else if (!Utility.isRestrictedUser()) {
                                val commentLike = getString(R.string.str_comment_like)
                                menu.add(0, 1, 0, if (selectedFeed.category.equals("RC", ignoreCase = true)) getString(R.string.str_answer_like) else commentLike)
                            }
                        }
                        // The view-link entry appears only when the long press found at least one
                        // link, so showLinkChooser is never reached with an empty list.
                        if (feedLinks != null && feedLinks!!.size > 0) menu.add(0, 2, 1, getString(R.string.str_view_link))

                        if (Utility.canDeleteFeed(selectedFeed)) {
                            menu.add(0, 4, 2, getString(R.string.str_delete))
                        }

                        // add feed as task
                        if (Utility.shouldAddAsTask(selectedFeed)) {
                            menu.add(
                                0, 5, 3,
                                getString(R.string.menu_add_as_task) + " " + TaskCache.taskNameSingular
                            )
                        }

                        if (null != selectedFeed.mLink && selectedFeed.mLink.isNotEmpty())
                            menu.add(
                                0, 6, 4,
                                getString(R.string.str_get_link)
                            )
                        // Watched feeds get an unwatch entry, whose wording depends on the server
                        // version. Unwatched feeds get a watch entry. Both use id 7.
                        if (selectedFeed.isWatched) {
                            menu.add(0, 7, 5, if (Utility.isServerVersionLatest(parentActivity)) R.string.str_dm_unwatch_it else R.string.unwatch)
                        } else {
                            menu.add(0, 7, 5, getString(R.string.str_watch))
                        }

                        // view details
                        if (null != selectedFeed.category) {
                            // The category letter picks the label of the view-details entry (W, P,
                            // G, I, S, C). Other categories get no id-10 entry.
                            var menuText: CharSequence = ""
                            if (selectedFeed.category == "W") menuText = getString(R.string.view_wiki)
                            if (selectedFeed.category == "P") menuText = getString(R.string.view_post)
                            if (selectedFeed.category == "G") menuText = getString(R.string.view_blog)
                            if (selectedFeed.category == "I") menuText = getString(R.string.view_idea)
                            if (selectedFeed.category == "S") menuText = getString(R.string.view_idea_camp)
                            if (selectedFeed.category == "C") menuText = getString(R.string.view_page)
                            if (menuText.isNotEmpty()) menu.add(
                                0, 10, 10,
                                menuText
                            )
                        }
                        if (selectedFeed.category == "T") {
                            menu.add(
                                0, 11, 11,
                                String.format(resources.getString(R.string.str_format_view), TaskCache.taskNameSingular))
                        }
                        if (Utility.canAddAsFlagFeed(selectedFeed, parentActivity)) {
                            menu.add(0, 14, 12, getString(R.string.str_flag_this_feed))
                        }
                    }
                }
                if (selectedFeed.isUnseen) {
                    menu.add(0, 13, 0, getString(R.string.str_mark_as_read))
                }
            }
        }
    }

    // Takes the task id from the last path segment of feedAdditionalInfoUrl, stopping at '?' when
    // there is one: "a/tasks/42?x=1" and "a/tasks/42" both give "42". A null URL gives an empty
    // id.
    fun openTaskDetails(myFeed: Feed) {
        val taskID = if (null != myFeed.feedAdditionalInfoUrl) {
            if (myFeed.feedAdditionalInfoUrl.contains("?")) {
                myFeed.feedAdditionalInfoUrl.substring(
                    myFeed.feedAdditionalInfoUrl.lastIndexOf('/', myFeed.feedAdditionalInfoUrl.indexOf('?'))
                            + 1, myFeed.feedAdditionalInfoUrl.indexOf('?')
                )
            } else {
                myFeed.feedAdditionalInfoUrl.substring(
                    myFeed.feedAdditionalInfoUrl.lastIndexOf('/')
                            + 1, myFeed.feedAdditionalInfoUrl.length
                )
            }
        } else ""

        val taskIntent = Intent(parentActivity, NewAdvancedTaskDetails::class.java)
        taskIntent.putExtra("task_id", "" + taskID)
        taskIntent.putExtra("feed_id", "" + myFeed.feedId)
        taskIntent.putExtra("FROM_LINK", true)
        parentActivity.isActivityPerformed = true
        startActivity(taskIntent)
        isFromOnActivityResult = true
    }

    fun openPostDetail() {
        if (this::selectedFeed.isInitialized) {
            val newPostIntent = Intent(
                parentActivity,
                NewReaderPostDetailActivity::class.java
            )
            var feedLink = "https://" + selectedFeed.detailsURL
            if (selectedFeed.detailsURL == null)
                feedLink = selectedFeed.mLink
            newPostIntent.putExtra("url", feedLink)
            newPostIntent.putExtra("feed_id", selectedFeed.id)
            val id = feedLink.substring(
                feedLink.lastIndexOf("/") + 1,
                feedLink.length
            )
            newPostIntent.putExtra("id", id)
            newPostIntent.putExtra("projectID", selectedFeed.convId)
            newPostIntent.putExtra("post_type", selectedFeed.category)
            newPostIntent.putExtra(
                "headertitle",
                if (null != selectedFeed.companyNewsHeader) selectedFeed.companyNewsHeader else ""
            )
            newPostIntent.putExtra("showHeaderBar", true)
            parentActivity.isActivityPerformed = true
            startActivity(newPostIntent)
            showAnimation(parentActivity, R.anim.slide_in_to_top_fast, 0)
        }
    }

    // Servers for which isLatestServer returns 1 get the native idea screen. Others fall back to
    // the web view.
    fun openIdeaDetail(myFeed: Feed) {
        if (Utility.isLatestServer(parentActivity) == 1) {
            val ideaIntent = Intent(parentActivity, IdeaDetailView::class.java)
            ideaIntent.putExtra("id", myFeed.id)
            parentActivity.isActivityPerformed = true
            startActivity(ideaIntent)
            isFromOnActivityResult = true
        } else {
            openDetailsWebView(myFeed)
        }
    }

    fun openIdeaCampaignDetail(myFeed: Feed) {
        if (Utility.isLatestServer(parentActivity) == 1) {
            val campaignURL =
                if (null != myFeed.detailsURL) if (myFeed.detailsURL!!.isNotEmpty()) if (myFeed.detailsURL!!
                        .contains("https://")
                ) myFeed.detailsURL!! else "https://" + myFeed.detailsURL else "https://" + myFeed.detailsURL else "https://" + myFeed.detailsURL
            val campIntent = Intent(
                parentActivity,
                IdeaCampaignDetailActivity::class.java
            )
            val id = campaignURL.substring(
                campaignURL.lastIndexOf("/") + 1,
                campaignURL.length
            )
            campIntent.putExtra("id", id)
            parentActivity.isActivityPerformed = true
            startActivity(campIntent)
            showAnimation(parentActivity, R.anim.slide_in_to_top_fast, 0)
            isFromOnActivityResult = true
        } else {
            openDetailsWebView(myFeed)
        }
    }

    // Copies mLink. Only a successful copy posts a what -1 message to the host with the
    // copied-to-clipboard text.
    fun copyFeedLink() {
        if (Utility.copytext(selectedFeed.mLink, parentActivity)) {
            val msg = parentActivity.mHandler.obtainMessage(
                -1,
                0,
                0,
                getString(R.string.copy_to_clipboard)
            )
            parentActivity.mHandler.sendMessage(msg)
        }
    }

    fun openDetailsWebView(myFeed: Feed) {
        val viewIntent = Intent(parentActivity, BaseWebView::class.java)
        val url = if (myFeed.detailsURL == null) "" else myFeed.detailsURL
        val detailsUrl = if (!url.startsWith("https://")) "https://$url" else url
        viewIntent.putExtra("url", detailsUrl)
        viewIntent.putExtra("feed_id", myFeed.id)
        viewIntent.putExtra(
            "headertitle",
            if (myFeed.companyNewsHeader == null) "" else myFeed.companyNewsHeader
        )
        viewIntent.putExtra("showHeaderBar", true)
        parentActivity.isActivityPerformed = true
        startActivity(viewIntent)
        isFromOnActivityResult = true
        showAnimation(parentActivity, R.anim.slide_in_to_top_fast, 0)
    }

    // Sends the mark-read request for selectedFeed, which callers must set first, and clears
    // isUnseen locally without waiting for the server. The row at position is redrawn, or the
    // whole list for -1, and the feed is stored in the shared unread table under its id.
    fun markFeedAsRead(position: Int) {

        // send mark as read request to server
        val feedMap = Hashtable<String, Any>()
        feedMap["from"] = 9
        feedMap["isDirectMessage"] = false
        feedMap["fromTab"] = ""
        RequestUtility.sendMarkFeedAsReadRequest(parentActivity, parentActivity, selectedFeed.id, feedMap)
        selectedFeed.isUnseen = false
        notifyPosition(position)
        FeedsCache.unreadFeedsList[selectedFeed.id] = selectedFeed
        if (parentActivity.selectedFilterPosition == 0) {
            forceRefresh()
        }
    }

    // Guest users only get a not-authorized toast. Others open the task editor prefilled with the
    // feed text and id, plus the project id when convId is not blank.
    fun addFeedAsTask() {
        if (Engage.isGuestUser) {
            MAToast.makeText(parentActivity, getString(R.string.not_authorized), 0)
        } else {
            val newTaskIntent = Intent(parentActivity, Utility.openAdvancedTaskAddEditActivity(context))
            newTaskIntent.putExtra("feed_to_task", true)
            newTaskIntent.putExtra("feed_title", selectedFeed.feedMessage)
            newTaskIntent.putExtra("feed_id", selectedFeed.id)
            if (selectedFeed.convId != null && selectedFeed.convId.trim { it <= ' ' }
                    .isNotEmpty())
                newTaskIntent.putExtra("createTaskForProjectID", selectedFeed.convId)
            parentActivity.isActivityPerformed = true
            startActivity(newTaskIntent)
        }
    }

    // Opens details for feedID, not for selectedFeed's id, so prepareFeedState must have run. The
    // result comes back through resultLauncher.
    fun openDetailsView() {
        if (Integer.parseInt(selectedFeed.feedId) > 0) {
            val feedDetailsView = Intent(
                parentActivity,
                FeedDetailsView::class.java
            )
            feedDetailsView.putExtra("feedId", feedID)
            parentActivity.isActivityPerformed = true
            resultLauncher.launch(feedDetailsView)
        }
    }

    /**
     * open link in built in browser
     * @param position object<Integer>
     */
    fun openLink(position: Int) {
        if (null != feedLinks) {
            val linkIntent = Intent(parentActivity, LinkShare::class.java)
            linkIntent.putExtra("link", feedLinks!![position])
            parentActivity.isActivityPerformed = true
            startActivity(linkIntent)
        }
    }

    // More than one link shows a chooser whose picks go to FeedActionListener with code 2. A
    // single link opens at once.
    fun showLinkChooser() {
        if (null != feedLinks) {
            if (feedLinks!!.size > 1) {
                val builder = AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.select_str))
                val alert = builder.setItems(feedLinks!!.toTypedArray<CharSequence>(), FeedActionListener(this, 2)).create()
                UiUtility.showThemeAlertDialog(alert, requireContext(),getString(R.string.select_str))
            } else {
                openLink(0)
            }
        }
    }

    // Confirm dialog for deleting selectedFeed. OK is handled by FeedActionListener with code 1,
    // and Cancel by CancelClickListener with code 4.
    fun showDeleteConfirmation(){
        val alertBuilder = AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle)
        alertBuilder.setTitle(R.string.str_delete)
        alertBuilder.setMessage(R.string.delete_feed_comments_attachment_dialog_txt)
        alertBuilder.setPositiveButton(getString(R.string.ok), FeedActionListener(this, 1))
        alertBuilder.setNegativeButton(getString(R.string.cancel_txt), CancelClickListener(4))
        alertBuilder.setCancelable(true)
        val alertDialog = alertBuilder.create()
        alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        alertDialog.setCanceledOnTouchOutside(true)
        UiUtility.showThemeAlertDialog(alertDialog, requireContext(),getString(R.string.str_delete))
    }

    // Lists the configured bookmark categories without the first entry, adding an unwatch option
    // when the feed is already watched. The current category is preselected, and item clicks go to
    // DocsItemClickListener with code 2.
    fun showWatchDialog() {
        watchCategory = selectedFeed.watchedSubCategory
        var heading: String = getString(R.string.str_watch)
        val categoryArray: Array<String> = resources.getStringArray(R.array.bookmark_category_types)
        val categoryNames = ArrayList(listOf(*categoryArray))
        categoryNames.removeAt(0)
        if(selectedFeed.isWatched) {
            categoryNames.add(getString(R.string.str_unwatch))
            heading = getString(R.string.unwatch)
        }
        val categoryTypes = categoryNames.toTypedArray()
        val selectedCategoryPosition = Utility.getBookmarkedCategoryIndex(watchCategory)
        val builder = AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle)
        val bookmarkCategoryAdapter = BookmarkCategoryAdapter(
            parentActivity,
            R.layout.bookmark_category_item_layout, categoryTypes, selectedCategoryPosition
        )
        val listViewWatch =  ListView(parentActivity)
        with(listViewWatch) {
            adapter = bookmarkCategoryAdapter
            isClickable = true
            itemsCanFocus = false
            setSelection(selectedCategoryPosition)
            onItemClickListener = DocsItemClickListener(2, categoryTypes, this@BaseRecognitionFeedListFragment)
            divider = null
            setPadding(0, Utility.convertPixelsToDP(10, parentActivity), 0, 0)
        }
        builder.setView(listViewWatch)
        watchDialog = builder.create()
        watchDialog.setTitle(heading)
        UiUtility.showThemeAlertDialog(watchDialog, requireContext(), heading)
    }

    // Clears the shared like lists, then opens the reaction member list for one feed. With
    // reactions enabled it passes the feed's reaction keys. Otherwise it passes six counts in the
    // fixed order like, superlike, haha, yay, wow, sad. Recording the row index lets the rebuild
    // after the result redraw just that row.
    fun openReactionList(feedId: String, reactionID: String, myFeed: Feed) {
        Cache.likeList.clear()
        Cache.allLikeList.clear()

        val likeMembersListView = Intent(
            parentActivity, ListMemberReactionListView::class.java
        )
        likeMembersListView.putExtra("feedId", feedId)
        likeMembersListView.putExtra("type", reactionID)
        likeMembersListView.putExtra("from", 1)
        val list = ArrayList<String>()
        if (reactionsEnabled) {
            val strings = ArrayList<String>(myFeed.reactionModelHashmap.keys)
            likeMembersListView.putStringArrayListExtra("reactionKeyArrayList", strings)
        } else {
            list.add("" + myFeed.likeCount)
            list.add("" + myFeed.superlikeCount)
            list.add("" + myFeed.hahaCount)
            list.add("" + myFeed.yayCount)
            list.add("" + myFeed.wowCount)
            list.add("" + myFeed.sadCount)
            likeMembersListView.putExtra("reactionCount", list)
        }
        likeMembersListView.putExtra("inital_reaction_type", reactionID)

        parentActivity.isActivityPerformed = true
        selectedPosition = feedsAdapter.getPositionByID(feedId)
        resultLauncher.launch(likeMembersListView)
    }

    // The clicked view's tag must hold the Feed.
    fun openReactionListForView(view: View, reactionType: String) {
        val myFeed = view.tag as Feed
        openReactionList(myFeed.id, reactionType, myFeed)
    }

    // Stores the row selection before the context menu opens. http links are kept whole, and
    // tel/mailto links keep only the part after the first ':', so "tel:123" gives "123". Any
    // exception, such as a row without the text view, is only printed and can leave feedLinks
    // null.
    fun onLongRecyclerItem(selView: View, position: Int) {
        pendingFeedId = selView.id.toLong()
        feedLinks = null
        try {
            selectedFeed = feedsList[position]
            selectedPosition = position
            prepareFeedState()
            val feedValueTextView = selView.findViewById<View>(R.id.feed_txt) as TextView
            val urls = feedValueTextView.urls
            if (urls.isNotEmpty()) {
                feedLinks = ArrayList<String>()
                for (span in urls) {
                    val url = span.url
                    if (url.contains("http")) {
                        feedLinks?.add(url)
                        continue
                    }
                    if (url.contains("tel") || url.contains("mailto")) {
                        val link = url.substring(url.indexOf(":", 0) + 1)
                        feedLinks?.add(link)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prepare the menu heading, feed id and updating state for the selected feed
     * before the context menu is created.
     */
    fun prepareFeedState() {
        if (Integer.parseInt(selectedFeed.id) > 0) {
            menuHeading = selectedFeed.name
            feedID = selectedFeed.id
            parentActivity.isUpdating = selectedFeed.isUpdating
            selectedFeed.isUpdating = false
        }
    }

    /**
     * notify feed object to feed list UI
     * @param position object<Integer>
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyPosition(position: Int) {
        // Position -1 redraws the whole list. Before the adapter exists, this does nothing.
        if (this::feedsAdapter.isInitialized) {
            if (position != -1) feedsAdapter.notifyItemChanged(position) else feedsAdapter.notifyDataSetChanged()
        }
    }

    @Suppress("UNCHECKED_CAST")
    @SuppressLint("NotifyDataSetChanged")
    fun handleUI(message: Message) {
        when (message.what) {
            1 -> {
                when (message.arg1) {
                    // On error for types 479, 480 and 84, loaders stop. A string object is toasted
                    // if it is not blank and then ends handling. A non-string object rebuilds the
                    // list only for type 84.
                    479, 480, 84 -> {
                        if (message.arg2 == 4) {
                            parentActivity.headerBar.hideProgressLoaderInUI()
                            binding.feedsLayoutId.directMsgSwipeToRefresh.isRefreshing = false
                            val obj = message.obj
                            if (obj != null && obj is String) {
                                if (obj.trim { it <= ' ' }.isNotEmpty()) {
                                    MAToast.makeText(parentActivity, obj, 0)
                                }
                                return
                            } else if (message.arg1 == 84) {
                                buildFeedsList(true)
                            }
                        } else if (message.arg2 == 3) {
                            parentActivity.headerBar.hideProgressLoaderInUI()
                            binding.feedsLayoutId.directMsgSwipeToRefresh.isRefreshing = false
                            when (message.arg1) {
                                // A 479 success carrying the response map checks its FEED_LIST for
                                // the end of paging. Without a map, the current list is checked
                                // instead, so an empty list ends paging.
                                479 -> {
                                    buildFeedsList(false)
                                    val obj = message.obj
                                    if (obj != null) {
                                        if (obj is HashMap<*, *>) {
                                            setFooterText(obj as HashMap<String, Any>)
                                        }
                                    } else {
                                        handleOlderFeedsResponse(feedsList)
                                    }
                                }
                                480 -> {
                                    buildFeedsList(false)
                                    handleOlderFeedsResponse(feedsList)
                                }
                                else -> parentActivity.handleUIinParent(message)
                            }
                        }
                    }

                    // Both results rebuild the list. On success the row selection is cleared
                    // first, so every row is redrawn.
                    44 -> {
                        if (message.arg2 == 4) {
                            buildFeedsList(false)
                        } else {
                            selectedPosition = -1
                            buildFeedsList(false)
                        }
                    }

                    7, 367 -> if (message.arg2 == 3) {
                        val obj = message.obj
                        if (obj != null && ("" + obj).isNotEmpty()) MAToast.makeText(
                            parentActivity,
                            "" + message.obj,
                            0
                        )
                        buildFeedsList(false)
                    }

                    // The feed's updating flag is cleared for any result. Only a response with
                    // success true shows the hide-feed dialog, whose actions use
                    // FeedActionListener with code 0.
                    88 -> {
                        FeedsCache.getInstance().updateIsUpdatingFlag(selectedFeed.feedId, false)
                        if (message.arg2 == 3 && message.obj != null) {
                            ProgressDialogHandler.dismiss(parentActivity, "3")
                            val obj = message.obj as HashMap<*, *>
                            if (obj.containsKey("success") && obj.containsKey("message")) {
                                if (obj["success"] as Boolean) {
                                    val feedActionListener = FeedActionListener(this, 0)
                                    UiUtility.showHideFeedDialog(parentActivity, feedActionListener, obj["message"] as String?, selectedFeed.feedId, "3")
                                }
                            }
                        }
                    }

                    99 -> if (message.arg2 == 3 && message.obj != null) {
                        ProgressDialogHandler.dismiss(parentActivity, "3")
                        val obj = message.obj as HashMap<*, *>
                        if (obj.containsKey("success") && obj.containsKey("message")) {
                            val isSuccess = obj["success"] as Boolean
                        }
                    }

                    6, 342 -> {
                        if (message.arg2 == 4) {
                            buildFeedsList(true)
                        } else if (message.arg2 == 3) {
                            val obj = message.obj
                            if (obj is String) {
                                if (obj.trim { it <= ' ' }.isNotEmpty()) {
                                    MAToast.makeText(parentActivity, obj, 0)
                                }
                                return
                            }
                        }
                    }
                }
            }
            // UI commands posted by this fragment and others, chosen by arg1.
            2 -> when (message.arg1) {
                -168 -> {
                    parentActivity.headerBar.hideProgressLoaderInUI()
                    binding.feedsLayoutId.directMsgSwipeToRefresh.isRefreshing = false
                    buildFeedsList(true)
                    parentActivity.handleUIinParent(message)
                }

                -128 -> {
                    // Scrolls to the position carried as an Int object. A wrong object type or a
                    // failed scroll is ignored.
                    try {
                        binding.feedsLayoutId.directMsgRecycler.smoothScrollToPosition(message.obj as Int)
                    } catch (e: Exception) {
                    }
                }

                -129 -> {
                    // Posted by update for pushes, with the push type in arg2. Type 3 re-sorts the
                    // comments of the pushed feed, and any live fragment then rebuilds the list.
                    if (null != instance.get()) {
                        if (message.arg2 == 3) {
                            val obj = message.obj
                            if (obj != null) {
                                val feedObject = FeedsCache.getInstance().getFeed(obj as String)
                                if (null != feedObject) Cache.sortFeedComments(feedObject.comments)
                            }
                        }
                        buildFeedsList(false)
                    }
                }

                -130 -> {
                    // Posted by refreshFeeds. When the reload prompt is visible: an empty list
                    // shows the big progress, otherwise the list shows with the refresh spinner.
                    // Without the prompt: rows are shown if any, else the recycler hides, and the
                    // big progress shows only while the empty layout is hidden.
                    if (binding.feedsLayoutId.clickToReload.visibility == View.VISIBLE) {
                        binding.feedsLayoutId.emptyDataLayout.hide()
                        if (feedsList.isEmpty()) {
                            binding.feedsLayoutId.progressLarge.show()
                        } else {
                            binding.feedsLayoutId.directMsgRecycler.show()
                            binding.feedsLayoutId.directMsgSwipeToRefresh.show()
                            binding.feedsLayoutId.directMsgSwipeToRefresh.isRefreshing =
                                true
                        }
                    } else {
                        if (!feedsList.isEmpty()) {
                            binding.feedsLayoutId.directMsgRecycler.show()
                            binding.feedsLayoutId.directMsgSwipeToRefresh.show()
                        } else {
                            binding.feedsLayoutId.directMsgRecycler.hide()
                            if (binding.feedsLayoutId.emptyDataLayout.visibility == View.VISIBLE) {
                                binding.feedsLayoutId.progressLarge.hide()
                            } else {
                                binding.feedsLayoutId.progressLarge.show()
                            }
                        }
                    }
                }

                -131 -> {
                    // Posted when older feeds ran out. The toast and footer removal are skipped
                    // when the empty layout is visible.
                    if (binding.feedsLayoutId.emptyDataLayout.visibility != View.VISIBLE) {
                        MAToast.makeText(parentActivity, getString(R.string.no_more_feeds), 0)
                        isFooterRemoved = true
                    }
                }

                -133 -> {
                    parentActivity.headerBar.setWhatsNewIcon(
                        parentActivity,
                        Cache.allUnreadNotifyCount,
                        MAConversationCache.convUnreadCount
                    )
                    if (parentActivity.bottomMenuAdapter != null) {
                        parentActivity.bottomMenuAdapter.notifyDataSetChanged()
                    }
                }

                -134 -> {
                    // Dismisses the login progress dialogs by their tags. Errors while dismissing
                    // are only printed.
                    if (message.arg2 == 3) {
                        try {
                            ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                            ProgressDialogHandler.dismiss(parentActivity, "LOGGING")
                            ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                -135 -> {
                    if (message.arg2 == 2) {
                        GreaterThanElevenHelper.invalidateOptionsMenu(parentActivity)
                    }
                }

                -203 -> {
                    if (this::feedsAdapter.isInitialized) {
                        feedsAdapter.notifyDataSetChanged()
                    }
                }

                -167 -> {
                    // Landing page "D" (any case) updates the menu drawer with true, any other
                    // value with false.
                    if (parentActivity.landingPage.equals("D", ignoreCase = true)) {
                        parentActivity.updateMenuDrawer(true)
                    } else {
                        parentActivity.updateMenuDrawer(false)
                    }
                }

                403 -> {
                    if (this::feedsAdapter.isInitialized) {
                        feedsAdapter.notifyDataSetChanged()
                    }
                }

                else -> {
                    parentActivity.handleUIinParent(message)
                }
            }
        }
    }

    open fun updateUI() {
        buildFeedsList(false)
    }

    fun handleMarkAsReadRequest() {
    }

    /**
     * Posts a feed refresh message for the given push payload.
     */
    fun update(hashmap: HashMap<*, *>?) {
        if (null != hashmap && hashmap.size > 0) {
            val pushType =
                if (null != hashmap["pushType"]) hashmap["pushType"] as Int else -1
            val feedId: String? = if (null != hashmap["feedId"]) hashmap["feedId"].toString() else null
            val msg = parentActivity.mHandler.obtainMessage(2, -129, pushType, feedId)
            parentActivity.mHandler.sendMessage(msg)
        }
    }

    /**
     * load more feeds
     */
    override fun onLoadMore() {
        if (!isOlderFeedsRequested) {
            isOlderFeedsRequested = true
            val currentFeedsCount = if (feedsList.size > 0) feedsList.size else 0
            if (currentFeedsCount < MAX_FEEDS_LIST_SIZE) {
                val lastFeedTimeStamp = if (currentFeedsCount != 0) feedsList[feedsList.size - 1].updatedAt else ""
                sendOldFeedsRequest(currentFeedsCount, lastFeedTimeStamp)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is RecognitionListView) {
            parentActivity = context
        }

        // The reactions mode is fixed here for the fragment's lifetime.
        reactionsEnabled = Utility.isServerVersion16_2(parentActivity)
    }

    // Central click dispatcher keyed on the view id. Row buttons carry their Feed in the default
    // tag and their position under a tag keyed by the button id. Ids with no branch here go to the
    // host's onClick.
    override fun onClick(v: View) {
        when (val id = v.id) {
            // Confirmed exit. If the stored presence is not "Offline", colleagues and the user are
            // marked offline, the presence is saved, the push listener is stopped and the
            // pushed-id tables are cleared. The app exits either way.
            R.id.exit_yes_btn_id -> {
                val preferences = PulsePreferencesUtility.get(parentActivity)
                if (preferences.getString("self_presence", "Offline") != "Offline") {
                    Cache.makeColleaguesOffline(MAColleaguesCache.allColleagues)
                    val editor = preferences.edit()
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
            }

            R.id.exit_no_btn_id -> signOutDialog.dismiss()

            R.id.remain_online_btn_id -> parentActivity.exitApp()

            R.id.skip_checkbox -> signOutDialog.dismiss()

            R.id.activity_title_logo, R.id.app_header_logo -> {
                if (parentActivity.mMenuDrawer != null) {
                    parentActivity.mMenuDrawer.toggleMenu()
                }
            }

            R.id.comment_layout -> {
                if (v.tag != null && v.tag is Feed) {
                    val myFeed = v.tag as Feed
                    if (v.getTag(R.id.comment_layout) != null) {
                        selectedPosition = v.getTag(R.id.comment_layout) as Int
                    }
                    val feedDetailsView = Intent(parentActivity, FeedDetailsView::class.java)
                    feedDetailsView.putExtra("feedId", myFeed.id)
                    feedDetailsView.putExtra("forCommentEntry", true)
                    parentActivity.isActivityPerformed = true
                    resultLauncher.launch(feedDetailsView)
                }
            }

            // The like button depends on intCategory. Category 6 opens details at the comments.
            // Category 3 sends an "ALL" like and marks it liked locally. Other non-ack feeds,
            // except category 4, toggle the default reaction through a synthetic action view.
            // Category 4 and acked feeds mark an unseen feed read and like it once.
            R.id.like_layout -> {
                if (v.tag != null && v.tag is Feed) {
                    val myFeed = v.tag as Feed
                    val position = if (v.getTag(R.id.like_layout) != null) v.getTag(R.id.like_layout) as Int else -1
                    selectedPosition = position
                    val intCategory = myFeed.intCategory
                    if (intCategory != -1 && intCategory == 6) {
                        openFeedDetails(myFeed, true)
                    } else if (intCategory != -1 && intCategory == 3) {
                        likeFeed(myFeed, "ALL")
                        myFeed.isLiked = true
                        notifyPosition(selectedPosition)
                    } else if (intCategory != 4 && !myFeed.isAcked) {
                        val actionView = View(parentActivity)
                        val tagFeed = v.tag as Feed
                        val actionMap = HashMap<String, Any>()
                        actionMap["feed"] = tagFeed
                        val defaultReactions = ConfigurationCache.defaultReactionsArraylist
                        val reaction: ReactionsModel?
                        if (reactionsEnabled && defaultReactions.size > 0) {
                            reaction = if (tagFeed.reactionModelHashmap.size > 0) {
                                tagFeed.reactionModelHashmap[defaultReactions[0].id]
                            } else {
                                null
                            }
                            if (reaction != null) {
                                actionMap["type"] = if (!reaction.reacted) "do" else "undo"
                            } else {
                                actionMap["type"] = "do"
                            }
                        } else {
                            actionMap["type"] = if (!myFeed.isLiked) "do" else "undo"
                            reaction = null
                        }
                        actionView.tag = actionMap
                        if (reactionsEnabled) {
                            if (reaction != null) {
                                handleCommonEmotionClicked(actionView, reaction.id)
                            } else if (defaultReactions.size > 0) {
                                handleCommonEmotionClicked(actionView, defaultReactions[0].id)
                            }
                        } else {
                            onLikeReactionClicked(actionView)
                        }
                    } else {
                        if (myFeed.isUnseen) {
                            selectedFeed = myFeed
                            markFeedAsRead(position)
                        }
                        if (!myFeed.isLiked) {
                            likeFeed(myFeed, "Like")
                        }
                    }
                }
            }

            R.id.old_feeds_list_layout_id -> {
                val size = feedsList.size
                val currentFeedsCount = if (size > 0) size else 0
                if (currentFeedsCount < MAX_FEEDS_LIST_SIZE) {
                    if (!isOlderFeedsRequested || feedsRequestFailed) {
                        isOlderFeedsRequested = true
                        sendOldFeedsRequest(
                            currentFeedsCount,
                            if (currentFeedsCount != 0) feedsList[size - 1].updatedAt else ""
                        )
                    }
                } else {
                    val browserIntent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://" + Engage.domain + "." + Engage.url)
                    )
                    parentActivity.isActivityPerformed = true
                    startActivity(browserIntent)
                }
            }

            R.id.click_to_reload -> {
                if (Utility.isNetworkAvailable(parentActivity)) {
                    refreshFeeds(true)
                } else {
                    MAToast.makeText(parentActivity, getString(R.string.network_error), 1)
                }
            }

            R.id.view_all -> {
            }

            R.id.edit_layout -> {
                if (v.tag != null && v.tag is Feed) {
                    val myFeed = v.tag as Feed
                    if (v.getTag(R.id.edit_layout) != null) {
                        selectedPosition = v.getTag(R.id.edit_layout) as Int
                    }
                    val shareIntent = Intent(parentActivity, ShareScreen::class.java)
                    shareIntent.putExtra("shareValue", 217)
                    shareIntent.putExtra("feedId", myFeed.id)
                    shareIntent.putExtra("data", myFeed.feedMessage)
                    parentActivity.isActivityPerformed = true
                    resultLauncher.launch(shareIntent)
                }
            }

            // Pre-fills a calendar event from the feed. A missing start or end date becomes the
            // current time. If no app can take the intent, a toast is shown.
            R.id.add_to_calendar -> {
                if (v.tag != null && v.tag is Feed) {
                    val myFeed = v.tag as Feed
                    val calendarIntent = Intent("android.intent.action.EDIT").setType("vnd.android.cursor.item/event")
                    calendarIntent.putExtra("title", myFeed.feedEventTitle)
                    calendarIntent.putExtra("eventLocation", myFeed.feedEventLocation)
                    calendarIntent.putExtra("description", myFeed.feedMessage)
                    val startDate = myFeed.feedEventStartDate
                    val beginTime = if (startDate != null) startDate.toLong() else System.currentTimeMillis()
                    calendarIntent.putExtra("beginTime", beginTime)
                    val endDate = myFeed.feedEventEndDate
                    val endTime = if (endDate != null) endDate.toLong() else System.currentTimeMillis()
                    calendarIntent.putExtra("endTime", endTime)
                    parentActivity.isActivityPerformed = true
                    try {
                        startActivity(calendarIntent)
                    } catch (e: Exception) {
                        MAToast.makeText(requireContext(), getString(R.string.url_app_not_available), 0)
                    }
                }
            }

            // The RSVP dialog gets this fragment as its click listener, so its submit and cancel
            // buttons come back to onClick.
            R.id.rsvp_now -> {
                if (v.tag != null && v.tag is Feed) {
                    val myFeed = v.tag as Feed
                    if (v.getTag(R.id.rsvp_now) != null) {
                        selectedPosition = v.getTag(R.id.rsvp_now) as Int
                    }
                    rsvpDialog = UiUtility.showRSVPDialog(
                        parentActivity,
                        instance.get() as View.OnClickListener?,
                        myFeed
                    )
                    rsvpDialog.show()
                }
            }

            R.id.rsvp_btn_cancel -> rsvpDialog.dismiss()

            R.id.view_post_btn, R.id.badge_img, R.id.postPreviewImage -> {
                if (v.tag != null && v.tag is Feed) {
                    openFeedDetails(v.tag as Feed, false)
                }
            }

            // Opens the like list for one feed, flagged as acknowledgements when the feed is
            // acked. The shared like lists are cleared first.
            R.id.like_img -> {
                if (v.tag != null && v.tag is Feed) {
                    val myFeed = v.tag as Feed
                    Cache.likeList.clear()
                    Cache.allLikeList.clear()
                    val likeIntent = Intent(parentActivity, LikeMembersListView::class.java)
                    likeIntent.putExtra("feedId", myFeed.id)
                    if (myFeed.isAcked) {
                        likeIntent.putExtra("isAck", true)
                    }
                    parentActivity.isActivityPerformed = true
                    resultLauncher.launch(likeIntent)
                }
            }

            R.id.comment_count_layout -> {
                if (v.tag != null && v.tag is Feed) {
                    openFeedDetails(v.tag as Feed, true)
                }
            }

            // Voting needs a network and a tag map with feed, optionID and optionString. Polls
            // that allow several votes send at once with no comment. Single-vote polls that allow
            // comments first show a comment dialog; the rest send at once.
            R.id.voteBtn -> {
                if (Utility.isNetworkAvailable(parentActivity) && v.tag != null && v.tag is HashMap<*, *>) {
                    val voteMap = v.tag as HashMap<*, *>
                    val myFeed = voteMap["feed"] as Feed?
                    if (v.getTag(R.id.voteBtn) != null) {
                        selectedPosition = v.getTag(R.id.voteBtn) as Int
                    }
                    val optionID = voteMap["optionID"] as String?
                    if (myFeed!!.pollMultiplVoteAllowed) {
                        sendVoteRequest(optionID, "", myFeed)
                    } else {
                        val optionString = voteMap["optionString"] as String
                        if (myFeed.pollCommentAllowed) {
                            val voteDialog = AppCompatDialog(parentActivity, R.style.AppCompatAlertDialogStyle)
                            val title = getString(R.string.str_submit_vote_title)
                            voteDialog.setContentView(R.layout.edit_task_title_dialog)
                            voteDialog.findViewById<View>(R.id.task_edit_notes_view_id)?.visibility = View.GONE
                            voteDialog.findViewById<View>(R.id.description)?.visibility = View.VISIBLE
                            voteDialog.findViewById<View>(R.id.task_edit_title_view_id)?.visibility = View.VISIBLE
                            voteDialog.setTitle(title)
                            val commentText = voteDialog.findViewById<View>(R.id.edit_task_title) as EditText
                            commentText.hint = getString(R.string.str_submit_vote_hint)
                            val description = voteDialog.findViewById<View>(R.id.description) as TextView
                            description.text = String.format(getString(R.string.str_vote_response_value), optionString)
                            commentText.isFocusable = true
                            voteDialog.window?.setSoftInputMode(5)
                            val okButton = voteDialog.findViewById<View>(R.id.edit_title_btn_ok) as Button
                            okButton.setText(R.string.str_submit)
                            val cancelButton = voteDialog.findViewById<View>(R.id.edit_title_btn_cancel) as Button
                            okButton.setOnClickListener(VotePollSubmitListener(commentText, this, optionID, myFeed, voteDialog, 2))
                            cancelButton.setOnClickListener(ComposeCancelListener(this, 7, commentText, voteDialog))
                            voteDialog.show()
                        } else {
                            sendVoteRequest("" + optionID, "", myFeed)
                        }
                    }
                }
            }

            R.id.poll_result_item_layout -> {
                if (v.tag != null && v.tag is Intent) {
                    parentActivity.isActivityPerformed = true
                    resultLauncher.launch(v.tag as Intent)
                }
            }

            // The count badge opens the list at the first key of the feed's reaction map, and does
            // nothing when the map is empty. The other two views open it at "Like".
            R.id.reaction_like_img, R.id.reaction_count_total, R.id.reaction_count -> {
                val myFeed = v.tag as Feed
                if (id == R.id.reaction_count) {
                    val iterator = myFeed.reactionModelHashmap.keys.iterator()
                    val reaction = if (iterator.hasNext()) myFeed.reactionModelHashmap[iterator.next()] else null
                    if (reaction != null) {
                        openReactionList(myFeed.id, reaction.id, myFeed)
                    }
                } else {
                    openReactionList(myFeed.id, "Like", myFeed)
                }
            }

            R.id.reaction_like_action -> onLikeReactionClicked(v)
            R.id.reaction_superlike_action -> onSuperLikeReactionClicked(v)
            R.id.reaction_haha_action -> onHahaReactionClicked(v)
            R.id.reaction_yay_action -> onYayReactionClicked(v)
            R.id.reaction_wow_action -> onWowReactionClicked(v)
            R.id.reaction_sad_action -> onSadReactionClicked(v)

            // The tag holds the row position. A positive feed id opens details. A negative id with
            // feedRequestResponse 3 opens ShareScreen again for that feed, with options set by
            // feedType (FAV, WAL, GRP by category "", RC or I). Any other type is cast to
            // DirectMessage. An out-of-range position posts the feed-unavailable message.
            R.id.smContentView -> {
                val position = v.tag as Int
                val viewId = v.id
                selectedPosition = position
                if (viewId != -1) {
                    if (position >= 0 && feedsList.size != 0 && feedsList.size > position) {
                        val myFeed = feedsList[position]
                        if (Integer.parseInt(myFeed.id) > 0) {
                            openFeedDetails(myFeed, false)
                        } else if (Integer.parseInt(myFeed.id) < 0 && myFeed.feedRequestResponse == 3) {
                            notifyPosition(selectedPosition)
                            selectedPosition = -1
                            if (myFeed.feedType.equals("FAV", ignoreCase = true)) {
                                val shareIntent = Intent(parentActivity, ShareScreen::class.java)
                                shareIntent.putExtra("FILTER_STRING", getString(R.string.share_an_update))
                                shareIntent.putExtra("feedId", myFeed.id)
                                startActivity(shareIntent)
                                parentActivity.isActivityPerformed = true
                            } else if (myFeed.feedType.equals("WAL", ignoreCase = true)) {
                                val shareIntent = Intent(parentActivity, ShareScreen::class.java)
                                shareIntent.putExtra("shareValue", 203)
                                shareIntent.putExtra("feedId", myFeed.id)
                                shareIntent.putExtra("felixId", myFeed.toUserId)
                                startActivity(shareIntent)
                                parentActivity.isActivityPerformed = true
                            } else if (myFeed.feedType.equals("GRP", ignoreCase = true)) {
                                val category = myFeed.category
                                if (category != null && category.equals("", ignoreCase = true)) {
                                    val project = MATeamsCache.getProject(myFeed.convId)
                                    if (project != null) {
                                        val shareIntent = Intent(parentActivity, ShareScreen::class.java)
                                        shareIntent.putExtra("FILTER_STRING", getString(R.string.share_an_update))
                                        shareIntent.putExtra("feedId", myFeed.id)
                                        shareIntent.putExtra("projectId", project.id)
                                        startActivity(shareIntent)
                                        parentActivity.isActivityPerformed = true
                                    }
                                } else if (category != null && category.equals("RC", ignoreCase = true)) {
                                    val shareIntent = Intent(parentActivity, ShareScreen::class.java)
                                    shareIntent.putExtra("FILTER_STRING", getString(R.string.str_give_recognition))
                                    shareIntent.putExtra("feedId", myFeed.id)
                                    val convId = myFeed.convId
                                    if (convId != null && !convId.equals("", ignoreCase = true)) {
                                        val project = MATeamsCache.getProject(myFeed.convId)
                                        if (project != null) {
                                            shareIntent.putExtra("projectId", project.id)
                                        }
                                    }
                                    startActivity(shareIntent)
                                    parentActivity.isActivityPerformed = true
                                } else if (category != null && category.equals("I", ignoreCase = true)) {
                                    val shareIntent = Intent(parentActivity, ShareScreen::class.java)
                                    shareIntent.putExtra("FILTER_STRING", getString(R.string.post_an_idea))
                                    shareIntent.putExtra("feedId", myFeed.id)
                                    startActivity(shareIntent)
                                    parentActivity.isActivityPerformed = true
                                }
                            } else {
                                val directMessage = myFeed as DirectMessage
                                val shareIntent = Intent(parentActivity, ShareScreen::class.java)
                                shareIntent.putExtra("FILTER_STRING", getString(R.string.send_direct_messages))
                                shareIntent.putExtra("feedId", directMessage.id)
                                shareIntent.putExtra("isDirectMessage", true)
                                shareIntent.putStringArrayListExtra("userIDList", directMessage.toUserIDList)
                                startActivity(shareIntent)
                                parentActivity.isActivityPerformed = true
                            }
                        }
                    } else {
                        val msg = parentActivity.mHandler.obtainMessage(
                            -1,
                            0,
                            0,
                            getString(R.string.feed_details_unavailable)
                        )
                        parentActivity.mHandler.sendMessage(msg)
                    }
                }
            }

            // Toggles read state. Unseen feeds go through markFeedAsRead. Seen feeds are set
            // unseen locally and an unread request is sent.
            R.id.mark_as_read -> {
                val position = v.tag as Int
                selectedFeed = feedsList[position]
                feedID = selectedFeed.id
                if (selectedFeed.isUnseen) {
                    markFeedAsRead(position)
                } else {
                    selectedFeed.isUnseen = true
                    RequestUtility.sendMarkFeedAsUnreadRequest(parentActivity, parentActivity, selectedFeed.id, null)
                    notifyPosition(position)
                }
            }

            R.id.copy_link -> {
                val position = v.tag as Int
                selectedFeed = feedsList[position]
                feedID = selectedFeed.id
                copyFeedLink()
            }

            // Same watch toggle as menu item 7, but the row comes from the view tag. On newer
            // servers the category flips between "U" and "N" without a picker.
            R.id.pin_it, R.id.pin_it_btn_parent -> {
                selectedPosition = v.tag as Int
                selectedFeed = feedsList[selectedPosition]
                feedID = selectedFeed.id
                if (Utility.isServerVersionLatest(parentActivity)) {
                    watchCategory = if (!selectedFeed.isWatched) "U" else "N"
                    updateWatchState()
                } else {
                    showWatchDialog()
                }
            }

            // The tag map supplies the row position, the option ids (non-Int entries are skipped),
            // and the links. The selection state is set the same way as on a long press. The
            // dialog opens only when options exist and the host is still alive.
            R.id.more_action -> {
                val actionMap = v.tag as HashMap<*, *>
                val position = actionMap["pos"] as Int
                val optionList = actionMap["optionList"] as ArrayList<*>
                val options = ArrayList<Int>()
                for (option in optionList) {
                    if (option is Int) {
                        options.add(option)
                    }
                }
                @Suppress("UNCHECKED_CAST")
                feedLinks = actionMap["feedLink"] as MutableList<String>?
                pendingFeedId = id.toLong()
                selectedFeed = feedsAdapter.getItemByPosition(position)!!
                prepareFeedState()
                if (options.isNotEmpty()) {
                    moreActionsDialog = UiUtility.showMuteDialog(options.toIntArray(), parentActivity, MuteDialogListener(this))
                    if (UiUtility.isActivityAlive(parentActivity)) {
                        moreActionsDialog.show()
                    }
                }
            }

            R.id.milestone_status_layout -> {
                val position = v.tag as Int
                val campIntent = Intent(parentActivity, IdeaCampaignDetailActivity::class.java)
                campIntent.putExtra("id", feedsList[position].ideaCampId)
                parentActivity.isActivityPerformed = true
                startActivity(campIntent)
                showAnimation(parentActivity, R.anim.slide_in_to_top_fast, 0)
            }

            // Radio option opt1 submits 0 (yes) and opt3 submits 1 (no). Any other choice closes
            // the dialog without sending.
            R.id.submit_btn -> {
                if (this::rsvpDialog.isInitialized) {
                    rsvpDialog.dismiss()
                    val myFeed = v.tag as Feed
                    val rsvpGroup = rsvpDialog.findViewById<View>(R.id.rsvp_radio) as RadioGroup
                    if (rsvpGroup.checkedRadioButtonId == R.id.opt1) {
                        submitRsvp(myFeed, 0)
                    } else if (rsvpGroup.checkedRadioButtonId == R.id.opt3) {
                        submitRsvp(myFeed, 1)
                    }
                }
            }

            // Reaction icons use drawable ids as view ids. Each maps to the reaction type name
            // sent to the member list.
            R.drawable.like_high_res_on -> openReactionListForView(v, "Like")
            R.drawable.superlike_high_res_on, R.id.reaction_superlike_img -> openReactionListForView(v, "SuperLike")
            R.drawable.wow_high_res_on, R.id.reaction_wow_img -> openReactionListForView(v, "Wow")
            R.drawable.yay_high_res_on, R.id.reaction_yay_img -> openReactionListForView(v, "Yay")
            R.drawable.sad_high_res_on, R.id.reaction_sad_img -> openReactionListForView(v, "Sad")
            R.drawable.haha_high_res_on, R.id.reaction_haha_img -> openReactionListForView(v, "Haha")
            R.drawable.heart_high_res_on -> openReactionListForView(v, "Heart")
            R.drawable.support_high_res_on -> openReactionListForView(v, "Support")
            R.drawable.taking_a_look_high_res_on -> openReactionListForView(v, "TakingALook")
            R.drawable.insightful_high_res_on -> openReactionListForView(v, "Insightful")
            R.drawable.thumbs_down_high_res_on -> openReactionListForView(v, "ThumbsDown")
            R.drawable.done_high_res_on -> openReactionListForView(v, "Done")

            else -> parentActivity.onClick(v)
        }
    }

    // Option 0 means "Y", any other means "N". Nothing is sent when the value equals the feed's
    // current RSVP value, ignoring case. Otherwise a POST of type 130 is queued with the previous
    // status, and the new value is shown at once.
    fun submitRsvp(feed: Feed, option: Int) {
        val rsvpValue = if (option != 0) "N" else "Y"
        val comment = (rsvpDialog.findViewById<View>(R.id.ed_comment) as EditText).text.toString()
        if (!rsvpValue.equals(feed.feedEventRSVPValue, ignoreCase = true)) {
            val params = arrayOf("" + Engage.felixId, rsvpValue, comment, feed.id)
            val extraInfo = HashMap<String, Any>()
            extraInfo["feed_event_status"] = feed.feedEventRSVPValue
            val url = "https://" + Engage.domain + "." + Engage.url + "/api/events/" + feed.feedEventID + "/rsvp.json"
            val transaction = Transaction(
                1, "POST", url, Utility.getCookie(), 130, params,
                Cache.responseHandler, parentActivity, extraInfo, 1
            )
            TransactionQManager.getInstance().addRoRToQueue(transaction)
            feed.feedEventRSVPValue = Utility.decodeUnicode(rsvpValue)
            notifyPosition(selectedPosition)
        }
    }

    // Updates the feed before the server answers. It adds the vote as the newest comment, counts
    // it, stores yourVote, and adds 1 to each chosen option's tally: "3,5" raises options 3 and 5.
    // A POST of type 129 is then queued, and the row is redrawn and deselected. A null feed does
    // nothing.
    fun sendVoteRequest(voteBtnId: String?, msg: String, myFeed: Feed?) {
        if (myFeed != null) {
            val params = arrayOf(msg, "" + voteBtnId, Engage.sessionId, myFeed.id)
            val comment = Comment("", msg, Engage.myName, "Android", System.currentTimeMillis().toString(), Engage.felixId)
            val myUser = Engage.myUser
            if (myUser != null) {
                val imageUrl = myUser.imageUrl
                if (imageUrl != null) {
                    comment.senderImgURL = imageUrl
                }
            }
            comment.senderImgURL = Utility.convertToHDImage(comment.senderImgURL)
            comment.optionID = voteBtnId
            comment.createdAt = comment.updatedAt
            myFeed.comments.insertElementAt(comment, 0)
            myFeed.commentCount++
            myFeed.yourVote = voteBtnId
            val voteIds = Utility.decodeString(voteBtnId, ",")
            for (index in 0 until voteIds.size) {
                val optionId = Integer.parseInt("" + voteIds[index])
                myFeed.pollOptionsValuesMap[optionId] = myFeed.pollOptionsValuesMap[optionId]!! + 1
            }
            val url = Constants.JSON_GET_URL + "feeds/" + myFeed.id + "/comment.json"
            val transaction = Transaction(
                1, "POST", url, Utility.getCookie(), 129, params,
                Cache.responseHandler, parentActivity, comment, 1
            )
            TransactionQManager.getInstance().addRoRToQueue(transaction)
            notifyPosition(selectedPosition)
            selectedPosition = -1
        }
    }

    // Does nothing unless watchCategory differs from the feed's current category, ignoring case.
    // An empty previous category is sent as "N". Any target other than "N" means watch. Example:
    // going from "U" to "N" unwatches, and the request is sent with "U" then "N".
    fun updateWatchState() {
        if (this::watchCategory.isInitialized) {
            if (!watchCategory.equals(selectedFeed.watchedSubCategory, ignoreCase = true)) {
                var previousCategory = selectedFeed.watchedSubCategory
                if (previousCategory == null || previousCategory.isEmpty()) {
                    previousCategory = "N"
                }
                val watchValue = if (!watchCategory.equals("N", ignoreCase = true)) "Y" else "N"
                if (watchValue.equals("Y", ignoreCase = true)) {
                    FeedsCache.getInstance().removeFilteredWatchedFeed(selectedFeed)
                    selectedFeed.isWatched = true
                    selectedFeed.watchedSubCategory = watchCategory
                    // Cached watched lists are changed only if they were already loaded. The feed
                    // goes to the front (index 0) of its category list and of the watched list,
                    // and an unseen feed is marked read.
                    if (Cache.watchedFeedRequestResponse) {
                        var watchedList = FeedsCache.filterWatchedFeedsList[watchCategory]
                        if (watchedList == null) {
                            watchedList = ArrayList()
                        }
                        FeedsCache.getInstance().addFilteredWatchedFeed(selectedFeed, watchedList, 0)
                        FeedsCache.getInstance().addWatchedFeed(selectedFeed, 0)
                        if (selectedFeed.isUnseen) {
                            markFeedAsRead(selectedPosition)
                        }
                    }
                } else {
                    if (Cache.watchedFeedRequestResponse) {
                        FeedsCache.getInstance().removeWatchedFeed(selectedFeed)
                    }
                    selectedFeed.isWatched = false
                    selectedFeed.watchedSubCategory = null
                }
                notifyPosition(selectedPosition)
                selectedPosition = -1
                RequestUtility.sendRequestForWatchUnwatchFeed(previousCategory, watchCategory, selectedFeed, parentActivity)
            }
        }
    }

    // The refresh spinner is stopped only when the reload prompt is hidden, data exists, no
    // refresh was sent, and the live instance is exactly this base class, not a subclass. The
    // header loader is always hidden.
    open fun setFeedsListState() {
        if (binding.feedsLayoutId.clickToReload.visibility != View.VISIBLE && Cache.isDataAvailable()) {
            if (Cache.refreshFeedsRequestNotSent) {
                val fragment = instance.get()
                if (fragment?.javaClass == BaseRecognitionFeedListFragment::class.java) {
                    binding.feedsLayoutId.directMsgSwipeToRefresh.isRefreshing = false
                }
            }
        }
        parentActivity.headerBar.hideProgressLoaderInUI()
    }

    // Reads data.FEED_LIST from a response map. A missing map or a null pointer along the way
    // counts as an empty page.
    fun setFooterText(table: HashMap<String, Any>) {
        var feedList: ArrayList<*>?
        try {
            val data = table["data"] as HashMap<*, *>?
            feedList = if (data != null) data["FEED_LIST"] as ArrayList<*>? else null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            feedList = null
        }
        handleOlderFeedsResponse(feedList)
    }

    /**
     * Marks pagination as finished when no older feeds were returned.
     */
    fun handleOlderFeedsResponse(list: ArrayList<*>?) {
        feedsRequestFailed = false
        if (list == null || list.size == 0) {
            isOlderFeedsRequested = true
            feedsRequestFailed = true
            val msg = parentActivity.mHandler.obtainMessage(2, -131, -131)
            parentActivity.mHandler.sendMessage(msg)
        }
    }

    // With configured reactions, the first one whose label matches (ignoring case) is applied.
    // Without them, only the exact legacy labels ("Sad", "Wow", "Yay", "HaHa", "Like", and "Super"
    // and "Like" split by a line break) are applied. The popup opened in onLongClick is closed in
    // every case.
    override fun onSelectReaction(selectedReaction: String, emotion: ReactionView.Emoticon) {
        val v = View(parentActivity)
        v.tag = emotion.actionMap

        run loop@{
            if (ConfigurationCache.defaultReactionsArraylist.size > 0) {
                for (item in ConfigurationCache.defaultReactionsArraylist) {
                    if (item.label.equals(selectedReaction, ignoreCase = true)) {
                        handleCommonEmotionClicked(v, item.id)
                        return@loop
                    }
                }
            } else {
                when (selectedReaction) {
                    "Sad" -> {
                        v.tag = emotion.actionMap
                        onSadReactionClicked(v)
                    }
                    "Wow" -> {
                        v.tag = emotion.actionMap
                        onWowReactionClicked(v)
                    }
                    "Yay" -> {
                        v.tag = emotion.actionMap
                        onYayReactionClicked(v)
                    }
                    "HaHa" -> {
                        v.tag = emotion.actionMap
                        onHahaReactionClicked(v)
                    }
                    "Like" -> {
                        v.tag = emotion.actionMap
                        onLikeReactionClicked(v)
                    }
                    "Super\nLike" -> {
                        v.tag = emotion.actionMap
                        onSuperLikeReactionClicked(v)
                    }
                }
            }
        }

        reactionDialog.dismiss()
    }

    // Long press on a feed row. A popup that is already showing is dismissed, otherwise it is
    // shown on the row. The event is consumed only when the tag is a Feed.
    override fun onLongClick(v: View): Boolean {
        if (v.tag != null && v.tag is Feed) {
            val popupWindow = UiUtility.showAddaReactionDialog(v.tag as Feed, parentActivity, this)
            reactionDialog = popupWindow
            if (popupWindow != null && popupWindow.isShowing) {
                reactionDialog.dismiss()
            } else {
                reactionDialog.showOnAnchor(v, 1, 3, true)
            }
            return true
        }
        return false
    }

    // Sends the reaction id for "do" or undoes it for "undo", using the feed and type from the
    // view's tag map. Any popup is closed first, and a missing feed or type sends nothing.
    fun handleCommonEmotionClicked(v: View, reactionTypeLike: String) {
        val actionMap = v.tag as HashMap<*, *>
        val myFeed = (actionMap["feed"]) as Feed?
        val type = actionMap["type"] as String?

        if (this::reactionDialog.isInitialized) {
            reactionDialog.dismiss()
        }
        if (myFeed != null && type != null) {
            if (type.equals("do",ignoreCase = true)) {
                likeFeed(myFeed, reactionTypeLike)
            } else if (type.equals("undo", ignoreCase = true)) {
                undoLikeFeed(myFeed, reactionTypeLike)
            }
        }
    }

    // Sends the reaction only for a feed found in feedsList, using the list's own instance, and
    // redraws the selected row. When offline it only shows a toast.
    fun likeFeed(myFeed: Feed?, type: String) {
        val feedId = myFeed!!.id
        if (Utility.isNetworkAvailable(parentActivity)) {
            if (feedsList.contains(myFeed)) {
                val indx = feedsList.indexOf(myFeed)
                val myFeed1 = feedsList[indx]
                val previousReactionId = myFeed1.id
                RequestUtility.sendLikeFeedRequest(myFeed1, parentActivity, type)
                notifyPosition(selectedPosition)
            }
        } else {
            MAToast.makeText(parentActivity, getString(R.string.network_error), 1)
        }
    }

    // Mirror of likeFeed for removing a reaction: the same list lookup and redraw, and a toast
    // when offline.
    fun undoLikeFeed(myFeed: Feed, type: String) {
        val feedId = myFeed.id
        if (Utility.isNetworkAvailable(parentActivity)) {
            if (feedsList.contains(myFeed)) {
                val indx = feedsList.indexOf(myFeed)
                val myFeed1 = feedsList[indx]
                val previousReactionId = myFeed1.id
                RequestUtility.sendUndoLikeFeedRequest(myFeed1, parentActivity, type)
                notifyPosition(selectedPosition)
            }
        } else {
            MAToast.makeText(parentActivity, getString(R.string.network_error), 1)
        }
    }

    /**When User Clicked on one of this emotions like thumb up, wow, yay, hahah ..*/
    fun onLikeReactionClicked(view: View) {
        val v = view
        val actionMap = v.tag as HashMap<*, *>
        val myFeed = (actionMap["feed"]) as Feed
        val type = actionMap["type"] as String?
        if (this::reactionDialog.isInitialized) {
            reactionDialog.dismiss()
        }
        if (type.equals("do", ignoreCase = true)) likeFeed(myFeed, "Like") else if (type.equals("undo", ignoreCase = true)) undoLikeFeed(myFeed, "Like")
    }
    /**When User Clicked on one of this emotions like thumb up, wow, yay, hahah ..*/
    fun onSuperLikeReactionClicked(view: View) {
        val v = view
        val actionMap = v.tag as HashMap<*, *>
        val myFeed = (actionMap["feed"]) as Feed
        val type = actionMap["type"] as String?
        reactionDialog.dismiss()
        if (type.equals("do", ignoreCase = true)) likeFeed(myFeed, "SuperLike") else if (type.equals("undo", ignoreCase = true)) undoLikeFeed(myFeed, "SuperLike")
    }
    /**When User Clicked on one of this emotions like thumb up, wow, yay, hahah ..*/
    fun onSadReactionClicked(view: View) {
        val v = view
        val actionMap = v.tag as HashMap<*, *>
        val myFeed = (actionMap["feed"]) as Feed
        val type = actionMap["type"] as String?
        reactionDialog.dismiss()
        if (type.equals("do", ignoreCase = true)) likeFeed(myFeed, "Sad") else if (type.equals("undo", ignoreCase = true)) undoLikeFeed(myFeed, "Sad")
    }
    /**When User Clicked on one of this emotions like thumb up, wow, yay, hahah ..*/
    fun onWowReactionClicked(view: View) {
        val v = view
        val actionMap = v.tag as HashMap<*, *>
        val myFeed = (actionMap["feed"]) as Feed
        val type = actionMap["type"] as String?
        reactionDialog.dismiss()
        if (type.equals("do", ignoreCase = true)) likeFeed(myFeed, "Wow") else if (type.equals("undo", ignoreCase = true)) undoLikeFeed(myFeed, "Wow")
    }
    /**When User Clicked on one of this emotions like thumb up, wow, yay, hahah ..*/
    fun onHahaReactionClicked(view: View) {
        val v = view
        val actionMap = v.tag as HashMap<*, *>
        val myFeed = (actionMap["feed"]) as Feed
        val type = actionMap["type"] as String?
        reactionDialog.dismiss()
        if (type.equals("do", ignoreCase = true)) likeFeed(myFeed, "Haha") else if (type.equals("undo", ignoreCase = true)) undoLikeFeed(myFeed, "Haha")
    }
    /**When User Clicked on one of this emotions like thumb up, wow, yay, hahah ..*/
    fun onYayReactionClicked(view: View) {
        val v = view
        val actionMap = v.tag as HashMap<*, *>
        val myFeed = (actionMap["feed"]) as Feed
        val type = actionMap["type"] as String?
        reactionDialog.dismiss()
        if (type.equals("do", ignoreCase = true)) likeFeed(myFeed, "Yay") else if (type.equals("undo", ignoreCase = true)) undoLikeFeed(myFeed, "Yay")
    }

    override fun onNothingSelected() {
    }

    override fun onValueSelected(e: Entry, h: Highlight) {
    }

    // Opens details only when the feed is not marked as updating in the cache. The focus flag
    // tells the screen whether to jump to comments, and the result returns through resultLauncher.
    fun openFeedDetails(feed : Feed?, isFocusComments: Boolean) {
        feedID = feed!!.feedId
        if (!FeedsCache.getInstance().isUpdating(feedID)) {
            val feedDetailsView = Intent(parentActivity, FeedDetailsView::class.java)
            feedDetailsView.putExtra("feedId", feedID)
            feedDetailsView.putExtra("focusComments", isFocusComments)
            feedDetailsView.putExtra("fromTab", "")
            FeedsCache.getInstance().updateIsUpdatingFlag(feedID, false)
            parentActivity.isActivityPerformed = true
            resultLauncher.launch(feedDetailsView)
        }
    }

    // The cache listener is cleared only if it still points at this fragment, so a newer instance
    // stays registered. Players in the list are released.
    override fun onDestroy() {
        super.onDestroy()
        if (Cache.feedsListner === this) {
            Cache.feedsListner = null
        }
        ExoPlayerUtil.releaseAllPlayer(binding.feedsLayoutId.directMsgRecycler)
    }

    // Pauses every player in the list when the fragment leaves the foreground.
    override fun onPause() {
        super.onPause()
        ExoPlayerUtil.pauseAll(binding.feedsLayoutId.directMsgRecycler)
    }

}
