/*
 * Keeps feedData as a copy of FeedsCache.allGreetring and shows it in a FeedsListRecyclerAdapter
 * that is made once per view. A request is sent on first show only when the cache is empty, and
 * also on swipe refresh or load-more. sendRequest sets isReqSend. cacheModified takes the 499/500
 * responses, merges them into the cache under a lock, and replaces feedData. It then posts
 * buildListView to the UI thread. A short page sets isGotEmpty, which stops paging until a
 * refresh. Row buttons change the feed object in place and redraw its row.
 */
package com.ms.engage.ui.feed.greeting

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dispatch.DispatchRunnable
import app.listeners.DispatchAdapter
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.databinding.HashTagFeedListBinding
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.recycler.OnLoadMoreListener
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The greetings list of GreetingActivity: the greeting feeds (request 499 for the first page, 500
 * for an older one, twenty a page), kept in FeedsCache.allGreetring. A tapped greeting opens its
 * details; coming back refreshes its row, or with result 100 closes the screen (DispatchAdapter
 * kind 13). Scrolling lets the best visible video play (DispatchRunnable kind 5).
 */
open class BaseGreetingFeedFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
    View.OnClickListener, View.OnLongClickListener, View.OnCreateContextMenuListener, ICacheModifiedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so a late response can test it for null.
     */
    private var _binding: HashTagFeedListBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: HashTagFeedListBinding
        get() = _binding!!

    var greetingActivity: GreetingActivity? = null
    var feedAdapter: FeedsListRecyclerAdapter? = null
    /**
     * This is replaced by a new copy of the cache on each response rather than changed in place,
     * so the adapter gets it again in buildListView.
     */
    var feedData: ArrayList<Feed> = ArrayList()
    /** The row whose details are open (-1 when none). */
    var selPosition: Int = -1
    /**
     * True from sendRequest until any 499/500 response, errors included. It keeps onLoadMore from
     * sending a second page request meanwhile.
     */
    var isReqSend: Boolean = false
    /**
     * Set when a page brought fewer than 20 feeds. This hides the footer and blocks onLoadMore.
     * Only onRefresh clears it.
     */
    var isGotEmpty: Boolean = false

    /**
     * Registration happens as a field initializer, because AndroidX requires it before the
     * fragment is created. The cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        DispatchAdapter(this, 13) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = HashTagFeedListBinding.inflate(inflater, container, false)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.feedList.layoutManager = LinearLayoutManager(context)
        binding.feedList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The runnable is posted only when scrolling stops, so it runs later on the UI
                // thread and not during the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) recyclerView.post(DispatchRunnable(this@BaseGreetingFeedFragment, 5))
            }
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        greetingActivity = activity as? GreetingActivity
        // With a non-empty cache, no request is sent here. Only a swipe or load-more fetches
        // again.
        feedData = ArrayList(FeedsCache.allGreetring)
        buildListView()
        if (feedData.isEmpty()) sendRequest(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter makes the next build create one for the new RecyclerView.
        feedAdapter = null
        _binding = null
    }

    private fun sendRequest(offset: Int) {
        isReqSend = true
        RequestUtility.sendAllGreetingRequest(this, offset)
    }

    /** The adapter is made once; later builds hand it the list and set the load-more footer. */
    fun buildListView() {
        // A response arriving after onDestroyView builds nothing.
        if (_binding == null) return
        val adapter = feedAdapter
        if (adapter == null) {
            val newAdapter = FeedsListRecyclerAdapter(
                activity as BaseActivity, requireContext(), feedData, (activity as BaseActivity).mHandler,
                this, this, this, binding.feedList, this
            )
            // The first build shows the footer only for a full page or more. For example, 15
            // cached feeds means no footer, while 20 means a footer unless a short page was seen.
            newAdapter.setFooter(feedData.size >= 20 && !isGotEmpty)
            feedAdapter = newAdapter
            binding.feedList.adapter = newAdapter
        } else {
            // Later builds show the footer whenever there are feeds and no short page has come.
            adapter.setFooter(!isGotEmpty && feedData.isNotEmpty())
            adapter.setFeedList(feedData)
            adapter.notifyDataSetChanged()
        }
        // The refresh spinner stops on every build, including after an error response.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    fun notifyFeedChanged(position: Int) {
        val adapter = feedAdapter ?: return
        // A negative position, such as a feed not found, rebuilds the whole list.
        if (position < 0) buildListView() else adapter.notifyItemChanged(position)
    }

    override fun onRefresh() {
        isGotEmpty = false
        sendRequest(0)
    }

    override fun onLoadMore() {
        // The offset is the count already held. For example, with 40 feeds the next page starts at
        // 40.
        if (!isReqSend && !isGotEmpty) sendRequest(feedData.size)
    }

    /**
     * A greeting's row (its content view, tagged with its position) opens the greeting's details. Its buttons act as
     * the News Feed's (BaseFeedsListFragment.onClick), through the same requests: mark read or unread, watch (the
     * watched lists follow once loaded, and an unread greeting watched is read) or stop watching, both tagged with the
     * position; the like control (tagged with the feed) gives or takes back the domain's first reaction, or a Like.
     */
    override fun onClick(v: View?) {
        val base = activity as? BaseActivity
        when (v?.id) {
            R.id.mark_as_read, R.id.pin_it, R.id.pin_it_btn_parent -> {
                // These buttons are tagged with the row position. getOrNull ignores a position
                // past the end.
                val position = v.tag as Int
                val feed = feedData.getOrNull(position) ?: return
                if (v.id != R.id.mark_as_read) {
                    val watch = if (feed.isWatched) "N" else "U"
                    // This sends the current subcategory, or "N" when it is null or empty, with
                    // the new state: "N" to unwatch, or "U" to watch.
                    RequestUtility.sendRequestForWatchUnwatchFeed(feed.watchedSubCategory?.ifEmpty { null } ?: "N", watch, feed, base)
                    feed.isWatched = watch != "N"
                    // The feed is changed locally right away, without waiting for the response.
                    feed.watchedSubCategory = if (feed.isWatched) watch else null
                    if (feed.isWatched) {
                        // The feed is removed before being added at index 0, so it is not listed
                        // twice. The watched lists change only if they were loaded.
                        FeedsCache.getInstance().removeFilteredWatchedFeed(feed)
                        if (Cache.watchedFeedRequestResponse) {
                            FeedsCache.getInstance().addFilteredWatchedFeed(feed, FeedsCache.filterWatchedFeedsList.getOrElse(watch) { ArrayList() }, 0)
                            FeedsCache.getInstance().addWatchedFeed(feed, 0)
                        }
                    } else if (Cache.watchedFeedRequestResponse) FeedsCache.getInstance().removeWatchedFeed(feed)
                }
                // mark_as_read toggles the read state. Watching an unread greeting also marks it
                // read, but unwatching leaves the read state alone.
                if (v.id == R.id.mark_as_read || feed.isWatched && feed.isUnseen) {
                    if (feed.isUnseen) {
                        RequestUtility.sendMarkFeedAsReadRequest(base, base, feed.id, null)
                        FeedsCache.unreadFeedsList[feed.id] = feed
                    } else RequestUtility.sendMarkFeedAsUnreadRequest(base, base, feed.id, null)
                    feed.isUnseen = !feed.isUnseen
                }
                // Returning here keeps a button tap from opening the details.
                return notifyFeedChanged(position)
            }
            R.id.like_layout -> {
                val feed = v.tag as? Feed ?: return
                // The type is the id of the first default reaction, or "Like" when none is
                // configured.
                val type = ConfigurationCache.defaultReactionsArraylist.firstOrNull()?.id ?: "Like"
                // With no reactions configured, isLiked decides. Otherwise it is whether that
                // reaction is marked as reacted.
                val liked = if (ConfigurationCache.defaultReactionsArraylist.isEmpty()) feed.isLiked else feed.reactionModelHashmap[type]?.reacted == true
                if (liked) RequestUtility.sendUndoLikeFeedRequest(feed, base, type) else RequestUtility.sendLikeFeedRequest(feed, base, type)
                // The like control is tagged with the feed, so its row is found by id. A miss
                // gives -1, which rebuilds everything.
                return notifyFeedChanged(feedAdapter?.getPositionByID(feed.id) ?: -1)
            }
        }
        // The content view holds a position that the adapter resolves. Other views hold the Feed
        // itself. Anything else opens nothing.
        val feed = (if (v?.id == R.id.smContentView) feedAdapter?.getItemByPosition(v.tag as Int) else v?.tag as? Feed) ?: return
        // This row is remembered for the result handling when the details close.
        selPosition = feedAdapter?.getPositionByID(feed.id) ?: -1
        val intent = Intent(activity, FeedDetailsView::class.java)
        intent.putExtra("feedId", feed.id)
        (activity as? BaseActivity)?.isActivityPerformed = true
        launcher.launch(intent)
    }

    override fun onLongClick(v: View?): Boolean = false

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
    }

    override fun cacheModified(transaction: MTransaction): MResponse? {
        val response = transaction.mResponse
        val type = transaction.requestType
        // All other request types are returned untouched.
        if (type != 499 && type != 500) return response
        // The flag is cleared even on error, so load-more can try again.
        isReqSend = false
        if (!response.isError) {
            val data = response.response["data"] as? Map<*, *>
            // A missing list gives an empty page, and entries that are not Feeds are dropped.
            val page = (data?.get("FEED_LIST") as? List<*>)?.filterIsInstance<Feed>() ?: emptyList()
            synchronized(FeedsCache.allGreetring) {
                // Type 499 replaces the cache. Type 500 appends only new ids. For example, 20
                // cached plus a page of 20 with 2 repeats gives 38.
                if (type == 499) FeedsCache.allGreetring.clear()
                page.forEach { feed -> if (FeedsCache.allGreetring.none { it.id == feed.id }) FeedsCache.allGreetring.add(feed) }
                feedData = ArrayList(FeedsCache.allGreetring)
            }
            // For example, a page of 12 ends paging. An error leaves the flag as it was.
            isGotEmpty = page.size < 20
        }
        // This is skipped when the fragment has no activity.
        activity?.runOnUiThread { buildListView() }
        return response
    }

    companion object {
        const val TAG = "BaseGreetingFeedFragment"
    }
}
