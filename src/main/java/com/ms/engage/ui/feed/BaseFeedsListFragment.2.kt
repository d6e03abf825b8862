package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.mentions.MentionsEditable
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.ListMemberReactionListView
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.show
import com.ms.engage.widget.BottomNavigationBehavior
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.SwipeMenuLayout
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.launch
import ms.imfusion.comm.MTransaction
import ms.imfusion.comm.MResponse

@SuppressLint("InflateParams")
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener, DialogInterface.OnCancelListener, IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    /**
     * Swallows IndexOutOfBoundsException from layout so a list changed between notify and layout
     * does not crash; predictive animations are off for the same reason.
     */
    inner class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            //Solving Index out of bound exception issue.
            try {
                super.onLayoutChildren(recycler, state)
            } catch (_: IndexOutOfBoundsException) {
            }
        }

        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    var dataList: List<*>? = null
    @JvmField
    protected var isFooterRemoved = false
    @JvmField
    protected var isOlderFeedsRequested = false
    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    @JvmField
    var instance: WeakReference<BaseFeedsListFragment>? = null
    var recyclerView: SwipeMenuRecyclerView? = null
        private set
    private var dialog: Dialog? = null
    @JvmField
    var feedsList: ArrayList<Feed> = ArrayList()

    private var selectedFeed: Feed? = null
    var selPosition = -1
        private set
    private var feedsAdapter: FeedsListRecyclerAdapter? = null
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The request code is always passed as 0 because this launcher carries none, so
        // performOnActivityResult cannot tell launches apart by code.
        performOnActivityResult(0, it.resultCode, it.data)
    }
    var lastRefresh: String? = null
        private set

    open fun getParentActivity(): BaseFeedListActivity? {
        if (parentActivity == null) parentActivity = activity as BaseFeedListActivity?
        return parentActivity
    }

    override fun gotFeedsList(response: Int, reqType: Int) {
        isOlderFeedsRequested = false
        parentActivity = getParentActivity()
        // Without an attached activity there is no handler to post to, so the result is dropped;
        // isOlderFeedsRequested is still cleared first so a later load-more is not blocked.
        if(parentActivity == null) return
        ProgressDialogHandler.dismiss(parentActivity, "IMPLICIT_LOGGING")
        // The handler receives what 2 with arg1 = request type and arg2 = response code.
        val msg = parentActivity!!.mHandler.obtainMessage(2,reqType,response)
        parentActivity!!.mHandler.sendMessage(msg)
    }

    override fun gotPush(hm: HashMap<*, *>?) {
        Objects.toString(hm)
        if (hm == null || hm.isEmpty()) return
        if (!hm.containsKey("pushType")) return
        Engage.autoLoginCounter = 0
        val pushType = hm["pushType"] as Int
        when (pushType) {
            // Push types 1 to 5, 13 and 14 forward the push to the handler and then refresh the
            // notification list; type 8 and unknown types return before that refresh.
            1, 2, 3, 4, 5 -> getFeedLatests(hm)
            8 -> {
                if (hm["from"] != null) {
                    val from = UiHelper.objectToString(hm["from"])
                    // Only a type 8 push sent from the current user's own id is reported to the
                    // handler; others are ignored.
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
        // A push without "pushType" is sent with arg2 = -1; the feed id rides as the message
        // object and may be null.
        val msg = parentActivity!!.mHandler.obtainMessage(2, -129, ((if (responsePush["pushType"] != null) responsePush["pushType"] else -1) as Int), feedId)
        parentActivity!!.mHandler.sendMessage(msg)
    }

    fun buildFeedsList() {
        if (instance != null && instance!!.get() != null) {
            if (feedsAdapter == null) {
                feedsAdapter = FeedsListRecyclerAdapter(parentActivity!!, parentActivity!!, feedsList, parentActivity!!.mHandler, CommonHelper.getWeakReferent(instance) as View.OnClickListener, instance!!.get() as OnLoadMoreListener,
                    CommonHelper.getWeakReferent(instance) as View.OnCreateContextMenuListener, recyclerView!!, CommonHelper.getWeakReferent(instance) as View.OnLongClickListener)
                recyclerView!!.layoutManager = WrapContentLinearLayoutManager(requireContext())
                // The item animator is cleared so row updates redraw in place without change
                // animations.
                recyclerView!!.itemAnimator = null
                // The footer (load-more row) is shown only with 10 or more feeds and while the
                // footer has not been removed; an empty list or a removed footer hides it.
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
                // A pending selPosition only refreshes that one row and is then reset to -1; the
                // footer and list are not reapplied on that pass.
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
        // Posted outside the instance check, so this runs even when the adapter was not built or
        // updated; recyclerView must already be set or the !! throws.
        recyclerView!!.post(FeedRefreshRunnable(this,1))
        if (parentActivity != null) {
            //Show BottomNav from here on when no items (Showing No Data View)
            val navigation = parentActivity!!.findViewById<View>(R.id.bottomNav) as BottomNavigationView
            val navParams = navigation.layoutParams
            if (navParams is CoordinatorLayout.LayoutParams) {
                val bottomNavigationViewBehavior = navParams.behavior as BottomNavigationBehavior
                // With no items the empty view is shown, so the bottom navigation is forced
                // visible since there is no list to scroll it back into view.
                if (feedsList.isEmpty()) bottomNavigationViewBehavior.showBottomNavigationView(navigation)
            }
        }
        //Watch the layout of the post compose view when the list is empty and there are post highlights
        val composeTitle = requireActivity().findViewById<View>(R.id.postLite)
        // The compose-view watcher is attached only while the list is empty and post highlights
        // exist, which is when that view's layout decides what the empty screen shows.
        if (feedsList.isNullOrEmpty() && composeTitle != null && Cache.postHighLights.isNotEmpty()) {
            val vto = composeTitle.viewTreeObserver
            vto?.addOnGlobalLayoutListener(ComposeTitleWatcher(this))
        }
    }

    open fun cacheModified(transaction: MTransaction): MResponse? {
        //Killing the loader
        ProgressDialogHandler.dismiss(parentActivity, "3")
        val mResponse = transaction.mResponse
        val jsonObject = mResponse.response
        val requestType = transaction.requestType
        // Request type 10 returns straight away, before the activity lookup and before any
        // handling is scheduled.
        if (requestType == 10) return mResponse
        // When no activity is attached the response is returned unhandled.
        if (parentActivity == null) parentActivity = activity as BaseFeedListActivity? ?: return mResponse
        //Handling the response on the main thread
        if (!mResponse.isHandled) lifecycleScope.launch { cacheModifiedTask(mResponse, this@BaseFeedsListFragment, requestType, transaction, jsonObject) }
        // This message is sent for every request type except 10, whether or not the response was
        // already handled.
        parentActivity?.mHandler?.obtainMessage(2, -135, 2)
            ?.also{parentActivity?.mHandler?.sendMessage(it)}
        return mResponse
    }

    open fun clearData() {
        // Unregisters the count listener and clears the weak self reference, after which
        // buildFeedsList skips adapter work.
        parentActivity!!.registerFeedCountListener(null)
        instance!!.clear()
    }

    /**
     * Closes the swipe menu of the item at the given position.
     * @param position The adapter position of the item whose swipe menu is closed.
     */
    fun closeSwipeMenu(position:Int) {
        // Errors while closing are ignored, such as a row that is not a SwipeMenuLayout.
        try {
            val menuViewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
            if (menuViewHolder != null) {
                (menuViewHolder.itemView as SwipeMenuLayout).closeMenu()
            }
        }catch (e: Exception) {}
    }

    fun showReactionList(feedId: String, type: String, feed: Feed) {
        Cache.likeList!!.clear()
        Cache.allLikeList.clear()
        val likesListActivity = Intent(parentActivity, ListMemberReactionListView::class.java)
        likesListActivity.putExtra("feedId", feedId)
        likesListActivity.putExtra("type", type)
        likesListActivity.putExtra("from", 1)
        val reactionKeys: Collection<*> = ConfigurationCache.defaultReactionsArraylist
        // With configured reactions the feed's own reaction keys are sent; otherwise the six fixed
        // counts go in order like, superlike, haha, yay, wow, sad.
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
        // Remembered so the row is refreshed alone on the next buildFeedsList after returning from
        // the reaction list.
        selPosition = feedsAdapter!!.getPositionByID(feedId)
        activityLauncher.launch(likesListActivity)
    }

    /**
     * Creates a task from the selected post
     */
    fun createTaskFromFeed() {
        // Guests only see a not-authorized toast; no task screen is opened.
        if (Engage.isGuestUser) MAToast.makeText(parentActivity, getString(R.string.not_authorized), 0) else {
            val className: Class<*>? = Utility.openAdvancedTaskAddEditActivity(parentActivity)
            val createTaskActivity = Intent(parentActivity, className)
            createTaskActivity.putExtra("feed_to_task", true)
            createTaskActivity.putExtra("feed_title", KUtility.getSpan(MentionsEditable(selectedFeed!!.feedMessage)).toString())
            createTaskActivity.putExtra("feed_id", selectedFeed!!.id)
            // A blank or whitespace-only conversation id is not passed as the project id.
            if (selectedFeed!!.convId != null && selectedFeed!!.convId!!.trim().isNotEmpty()) createTaskActivity.putExtra("createTaskForProjectID", selectedFeed!!.convId)
            parentActivity!!.isActivityPerformed = true
            startActivity(createTaskActivity)
        }
    }
}
