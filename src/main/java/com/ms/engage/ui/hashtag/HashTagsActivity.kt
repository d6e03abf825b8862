package com.ms.engage.ui.hashtag

import android.os.Bundle
import android.os.Message
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.feed.FeedListenerForBaseFragment
import com.ms.engage.ui.hashtag.fragment.BaseHashTagFeedFragment
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The posts of a hashtag (extra "tagId"; "ALL_SUPER_TAG" for all super hashtags; its name in
 * "tagName", or "name" from a link), 20 a page, in
 * a HashTagFeedFragment. The screen is the listener of the fragment's requests and hands their
 * answers and its UI messages on to it.
 */
open class HashTagsActivity : EngageBaseActivity(), FeedListenerForBaseFragment {
    lateinit var headerBar: MAToolBar
    var feedFragment: HashTagFeedFragment? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        root.addView(FrameLayout(this).apply { id = R.id.container },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        headerBar = MAToolBar(this as AppCompatActivity, toolbar)
        val tagId = intent.getStringExtra("tagId") ?: ""
        // A hashtag link (.../hashtags/{id}:-:{name}) names the tag under "name"; from the menu, the module's label.
        headerBar.setActivityName(intent.getStringExtra("tagName") ?: intent.getStringExtra("name")?.let { "#$it" } ?: selectedModelName ?: "", this, true)
        // The cache holds one tag's posts: those of a tag shown before are not this one's (its list asks only while the cache is empty).
        FeedsCache.hashTagsFeeds.clear()
        val fragment = HashTagFeedFragment()
        fragment.arguments = Bundle().apply { putString("tagId", tagId) }
        feedFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "HashTagFeedFragment").commit()
    }

    /** The tag's posts (609 the first page, 610 the next) are kept in FeedsCache.hashTagsFeeds. */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        val type = transaction.requestType
        if ((type == 609 || type == 610) && !response.isError) {
            val data = response.response["data"]
            val rows = ((if (data is Map<*, *>) (data["feeds"] ?: data["posts"]) else data) as? List<*>)
                ?.filterIsInstance<HashMap<*, *>>() ?: emptyList()
            val feeds = rows.map { Feed(it) }
            runOnUiThread {
                if (type == 609) FeedsCache.hashTagsFeeds.clear()
                feeds.forEach { feed -> if (FeedsCache.hashTagsFeeds.none { it.id == feed.id }) FeedsCache.hashTagsFeeds.add(feed) }
                feedFragment?.onFeedsLoaded(feeds.isEmpty())
            }
        }
        feedFragment?.takeIf { it.view != null }?.cacheModified(transaction)
        return response
    }

    /** Messages go to the list, which hands back those it does not take (callSuperHandleUI). */
    override fun handleUI(message: Message) {
        val fragment = feedFragment?.takeIf { it.view != null }
        if (fragment != null) fragment.handleUI(message) else super.handleUI(message)
    }

    override fun getMAToolBar(): MAToolBar = headerBar

    override fun callSuperHandleUI(message: Message) = super.handleUI(message)
}

/** The posts of one hashtag opened from a link (extra "tagId"). */
class SelectedHashTagActivity : HashTagsActivity()

/** The posts of the screen's hashtag, from FeedsCache.hashTagsFeeds. */
class HashTagFeedFragment : BaseHashTagFeedFragment() {
    private val tagId: String get() = arguments?.getString("tagId") ?: ""

    override fun setListData(showList: Boolean) {
        if (view == null) return
        feedData = ArrayList(FeedsCache.hashTagsFeeds)
        binding.swipeRefreshLayout.isRefreshing = false
        buildListView()
        if (feedData.isEmpty() && !showList && !isReqSend && !isGotEmpty) sendRequest()
    }

    override fun sendRequest() {
        val listener = activity as? HashTagsActivity ?: return
        isReqSend = true
        RequestUtility.sendHashTagsRequest(listener, tagId, 0)
    }

    override fun onLoadMore() {
        val listener = activity as? HashTagsActivity ?: return
        if (isReqSend || isGotEmpty) return
        isReqSend = true
        RequestUtility.sendHashTagsRequest(listener, tagId, feedData.size)
    }

    override fun onRefresh() {
        super.onRefresh()
        sendRequest()
    }

    /** A page came in; empty: no further page is asked for. */
    fun onFeedsLoaded(empty: Boolean) {
        isReqSend = false
        if (empty) isGotEmpty = true
        setListData(true)
    }
}
