package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.AppResources
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.communication.PushService
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.PollCommentsList
import com.ms.engage.utils.PerformanceUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.Entry
import com.ms.engage.widget.piechart.Highlight
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.piechart.PieEntry
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView
import java.lang.ref.WeakReference

@SuppressLint("InflateParams")
@StabilityInferred(parameters = 0)
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener, DialogInterface.OnCancelListener, IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {
    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    private var pieEntry: PieEntry? = null
    var selectedFeed: Feed? = null
    var selectedPosition = -1
    var feedLinks: MutableList<String?>? = null
    @JvmField
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    @JvmField
    protected var mainLayout: RelativeLayout? = null
    private var recyclerView: SwipeMenuRecyclerView? = null

    @JvmField
    var feedsList: ArrayList<Feed> = ArrayList()

    private lateinit var activityLauncher: ActivityResultLauncher<Intent?>
    var contextFeedId: Long = 0
    var popupWindow: RelativePopupWindow? = null


    /**
     * This layout manager turns off predictive item animations. It also swallows an
     * IndexOutOfBoundsException from layout, which can happen when feedsList changes under the
     * adapter between notify and layout.
     */
    inner class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }

        /**
         * A failed layout pass is dropped on purpose, so the rows are laid out again on the next
         * pass instead of the app crashing.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (_: IndexOutOfBoundsException) {
            }
        }
    }

    /**
     * Keeps the long-pressed item and its links so a context menu can act on them. contextFeedId
     * takes the pressed view's id, not the feed's own id. feedLinks is cleared before anything can
     * fail, so a failed lookup never leaves links from an earlier item.
     */
    fun onLongRecyclerItem(selView: View, position: Int) {
        val id = selView.id
        contextFeedId = id.toLong()
        feedLinks = null
        try {
            // An out-of-range position throws here and is caught below. selectedFeed and
            // selectedPosition then keep their earlier values.
            selectedFeed = feedsList[position]
            selectedPosition = position
            prepareFeedUpdate()
            val textView = selView.findViewById<TextView>(AppResources.ViewIds.feed_txt)
            if (textView == null) return
            val urls = textView.urls
            if (urls.isEmpty()) return
            feedLinks = ArrayList()
            for (urlSpan in urls) {
                var url = urlSpan.url
                // Any URL that contains "http" is kept whole. For tel and mailto links only the
                // part after the first colon is kept, so "tel:123" becomes "123".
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

    /**
     * This opens the same poll-comments screen as onValueSelected, using the last tapped slice.
     * Nothing happens until a slice has been selected once.
     */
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

    /**
     * A refresh runs only while the list is scrolled to the top. Otherwise the spinner stops right
     * away. Without a network the spinner stops and the list is rebuilt from cached feeds.
     */
    override fun onRefresh() {
        if (Utility.isNetworkAvailable(getParentActivity()!!.applicationContext)) {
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

    /**
     * The listener and list state are restored only once PushService exists. Before that,
     * onServiceStartCompleted does this work.
     */
    override fun onResume() {
        super.onResume()
        if (PushService.getPushService() != null) {
            setFeedsListState()
            parentActivity!!.registerFeedCountListener(parentActivity)
        }
    }

    /**
     * Reactions are matched by name, ignoring case, against the server-supplied list when it is
     * not empty. If it is empty, the built-in labels must match exactly, including "Super\nLike"
     * with its line break. An unknown name does nothing, but the popup is still dismissed.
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
        // This throws if the popup was never created. onSelectReaction assumes it is only called
        // from a shown popup.
        popupWindow!!.dismiss()
    }

    /**
     * This builds the whole view once the push service is ready. instance is reused only while its
     * referent is alive, so listeners registered through it point to the live fragment.
     */
    open fun onServiceStartCompleted() {
        if (instance == null || instance!!.get() == null) {
            instance = WeakReference(this)
        }
        // Returns early without a view when the fragment is not attached to a
        // BaseFeedListActivity.
        parentActivity = activity as BaseFeedListActivity?
        if (parentActivity == null) return
        val inflater = parentActivity!!.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        mainLayout = inflater.inflate(AppResources.layout.feeds_list_layout, null, false) as RelativeLayout
        // The list is replaced, not cleared, so old adapters keep their own copy.
        feedsList = ArrayList()
        mSwipeRefreshLayout =
            mainLayout!!.findViewById(AppResources.ViewIds.direct_msg_swipe_to_refresh)

        mSwipeRefreshLayout?.show()

        mSwipeRefreshLayout?.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(mSwipeRefreshLayout, getParentActivity())
        // RecyclerView
        recyclerView =
            mainLayout!!.findViewById(AppResources.ViewIds.direct_msg_recycler)
        UiUtility.setRecyclerDecoration(
            recyclerView,
            AppResources.ViewIds.empty_data_layout,
            getParentActivity(),
            mSwipeRefreshLayout
        )
        recyclerView!!.layoutManager = WrapContentLinearLayoutManager(requireContext())
        // The item animator is removed so in-place feed updates do not flash or animate.
        recyclerView!!.itemAnimator = null

        val sendBtn = mainLayout!!.findViewById<View>(AppResources.ViewIds.send_btn)
        sendBtn.setOnClickListener(instance!!.get())
        val attachBtn = mainLayout!!.findViewById<View>(AppResources.ViewIds.attachment_btn)
        attachBtn.setOnClickListener(instance!!.get())
        Cache.feedsListner = instance!!.get()
        // Android Intent load notification details view and notification click

        val intent = parentActivity!!.intent
        // A VIEW intent is a deep link or a notification click. It opens that feed's details and
        // finishes this activity, so back does not return to the list.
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

        // While loading online, the swipe layout stays hidden and the progress bar is shown until
        // feeds arrive.
        if (Utility.isNetworkAvailable(parentActivity)) {
            val emptyListLabel: View = mainLayout!!.findViewById(AppResources.ViewIds.empty_list_label)
            emptyListLabel.hide()
            showProgressBar(true)

            mSwipeRefreshLayout?.hide()
        }
        setFeedsListState()
    }

    /**
     * instance is set before super.onStart so the notifier registered below is never null when the
     * fragment is newly created.
     */
    override fun onStart() {
        if (instance == null || instance!!.get() == null) {
            instance = WeakReference(this)
        }

        super.onStart()
        if (PushService.isRunning) {
            val service = PushService.getPushService()
            if (service != null) {
                service.registerPushNotifier(instance!!.get())

                if (Cache.forceLoadFeeds) {
                    Cache.forceLoadFeeds = false
                }
            }
        }
        parentActivity!!.updateCounts()
    }

    /**
     * This is the mirror of onStart. It unregisters the push and feeds listeners so callbacks stop
     * reaching a stopped fragment, and it closes any open reaction popup.
     */
    override fun onStop() {
        super.onStop()
        val service = PushService.getPushService()
        if (service != null) {
            service.unRegisterPushNotifier(instance!!.get())
        }
        Cache.feedsListner = null
        popupWindow?.run {
            if (this.isShowing) this.dismiss()
        }
    }

    /**
     * Entries from the poll chart are expected to be PieEntry. Any other Entry type throws
     * ClassCastException here.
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

    var dialog: Dialog? = null
    @JvmField
    var instance: WeakReference<BaseFeedsListFragment?>? = null
    var currentFeedId: String? = null
    var alertDialog2: AppCompatDialog? = null
    var secondaryDialog: AppCompatDialog? = null

    companion object {
        @JvmField
        val TAG: String = BaseFeedsListFragment::class.java.simpleName
    }
}
