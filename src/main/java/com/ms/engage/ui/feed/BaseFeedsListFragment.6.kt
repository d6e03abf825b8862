package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.storage.RequestPreferencesManager
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.piechart.PieEntry
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView
import `j$`.util.Objects
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("InflateParams")
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener,
    DialogInterface.OnCancelListener,
    IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
    OnChartValueSelectedListener, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    @JvmField
    var feedsList: ArrayList<Feed> = ArrayList()
    private var popupWindow: RelativePopupWindow? = null
    @JvmField
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    var selectedPosition: Int = -1
    private var selectedFeed: Feed? = null
    var contextFeedId: Long = 0
    var feedLinks: MutableList<String?>? = null
    private var pendingFeedId: String? = null
    private var dialog: Dialog? = null
    private var alertDialog: AlertDialog? = null
    var lastRefresh: String? = null
    @JvmField
    var instance: WeakReference<BaseFeedsListFragment>? = null
    var recyclerView: SwipeMenuRecyclerView? = null
    var feedsAdapter: FeedsListRecyclerAdapter? = null

    @JvmField
    protected var mainLayout: RelativeLayout? = null
    private var pieEntry: PieEntry? = null

    var feedName: String? = null

    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null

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

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (selectedFeed != null && selectedFeed!!.id.toInt() > 0 && !parentActivity!!.isUpdating) {
            if (contextFeedId != -1L && feedName != null) {
                menu.setHeaderTitle(feedName)

                if (selectedFeed!!.category != null && selectedFeed!!.category.trim { it <= ' ' }.isNotEmpty() && selectedFeed!!.feedType != "LST" && !selectedFeed!!.category.equals(
                        "O",
                        ignoreCase = true
                    ) && selectedFeed!!.category != "QZ" && selectedFeed!!.category != "SU" && !selectedFeed!!.category.equals(
                        "BL",
                        ignoreCase = true
                    ) && !selectedFeed!!.isFeedArchived
                ) {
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
        recyclerView!!.addOnScrollListener(addScrollingListenerForMarkAsRead(this))
        Cache.feedsListner = instance!!.get()
        RequestPreferencesManager.initializeInstance(parentActivity)
        return mainLayout
    }


    override fun onDestroy() {
        this.toString()
        clearData()
        super.onDestroy()
        Runtime.getRuntime().freeMemory()
    }


    override fun onDestroyView() {
        this.toString()

        super.onDestroyView()

        feedsAdapter = null
    }


    override fun onLoadMore() {
        lifecycleScope.launch {
            delay(200)
            loadOlderFeeds()
        }
    }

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

}
