/*
 * Base fragment for a swipe-to-refresh list of posts that subclasses fill by implementing
 * setListData, sendRequest, onLoadMore and onRefresh. onCreate registers activityLauncher, and
 * onCreateView creates the handler and binding, then wires the list views. buildListView turns the
 * shared feedsList into a CompanyPostAdapterNew and attaches the scroll listener. Clicks, long
 * clicks and popup selections on list items are routed here to open the post detail, send or undo
 * reactions, acknowledge posts, open comments or open reaction lists. isServerVersion16_2 chooses
 * between reaction ids from ConfigurationCache and fixed reaction names, and binding is usable
 * only between onCreateView and onDestroyView.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IUIHandlerListener
import com.ms.engage.databinding.PostsListBinding
import com.ms.engage.handler.MangoUIHandler
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.ReactionsModel
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The fragment is its own listener for refresh, load-more, click, long-click, item-click and
 * reaction-selection events, and buildListView passes this same instance four times into the
 * adapter.
 */
abstract class BasePostFragment :
    Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener,
    View.OnClickListener,
    ReactionView.SelectedReactionListener,
    OnItemClick,
    ICacheModifiedListener,
    IUIHandlerListener,
    View.OnLongClickListener {
    /**
     * Null until buildListView creates it. It is cleared in onDestroyView and onDestroy, so the
     * next buildListView builds a new adapter instead of updating a stale one.
     */
    var postAdapter: CompanyPostAdapterNew? = null
    var activityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Read only in buildListView: when true, an existing adapter always gets setNoFooter(false),
     * whatever the list size.
     */
    var isGotEmpty: Boolean = false
    var isReqSend: Boolean = false
    private var _binding: PostsListBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null outside that span.
     */
    val binding: PostsListBinding
        get() = _binding!!
    /**
     * Set in onActivityCreated from the host activity. When true, reaction ids come from
     * ConfigurationCache and each feed's reactionModelHashmap; otherwise fixed names such as
     * "Like" are sent.
     */
    var isServerVersion16_2: Boolean = false
    lateinit var mHandler: MangoUIHandler
    var reactionPopup: RelativePopupWindow? = null
    lateinit var parentActivity: BaseActivity
    /**
     * The same list instance is handed to the adapter on creation and again through setFeedList,
     * so subclasses change this list and then call buildListView.
     */
    var feedsList: ArrayList<Feed> = arrayListOf()

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Created anew with each view, with this fragment as its listener.
        mHandler = MangoUIHandler(activity, this)
        _binding = PostsListBinding.inflate(inflater, container, false)

        // Setup runs for each new view, since it binds to the views of this binding, so the setup
        // steps must be safe to repeat.
        onActivityCreated()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher must be registered here, before the fragment starts. Any return from a
        // screen it launched reloads the list through setListData with its default showList of
        // false, whatever the result code.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            setListData()
        }
    }

    // Sets up the list each time the view is created
    private fun onActivityCreated() {
        // Throws a ClassCastException if the host is not a BaseActivity; later code relies on
        // parentActivity being set here.
        parentActivity = activity as BaseActivity
        isServerVersion16_2 = Utility.isServerVersion16_2(parentActivity)
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, context)
        UiUtility.setRecyclerDecoration(binding.postsList, R.id.emptyView, activity, null)
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        binding.postsList.setEmptyView(binding.emptyView)
    }

    /**
     * Called with the default false from onResume and from the activityLauncher result.
     */
    abstract fun setListData(showList: Boolean = false)

    abstract fun sendRequest()

    abstract override fun onLoadMore()

    abstract override fun onRefresh()

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is also dropped in onDestroyView, so a recreated view gets a new adapter
        // bound to its own list.
        postAdapter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        postAdapter = null
        // From here on the binding getter throws until the next onCreateView.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // onResume can run while no view exists, and setListData would then reach the null
        // binding.
        if (view != null) {
            setListData()
        }
    }

    fun buildListView() {
        // The first call creates the adapter and calls setNoFooter(true) when there are at least
        // 10 items. Later calls call setNoFooter(true) only if isGotEmpty is false and the size is
        // a nonzero multiple of 10. For example, 20 items give true, while 25 or 0 give false. On
        // creation, 15 items give true.
        if (postAdapter == null) {
            postAdapter = CompanyPostAdapterNew(activity as BaseActivity, context, feedsList, binding.postsList, this, this, this, this)
            if (feedsList.size >= 10) postAdapter?.setNoFooter(true)
            binding.postsList.adapter = postAdapter
        } else {
            if (isGotEmpty) {
                postAdapter?.setNoFooter(false)
            } else if (feedsList.isEmpty()) {
                postAdapter?.setNoFooter(false)
            } else if (feedsList.size % 10 == 0) {
                postAdapter?.setNoFooter(true)
            } else {
                postAdapter?.setNoFooter(false)
            }
            postAdapter?.setFeedList(feedsList)
        }
        binding.swipeRefreshLayout.isEnabled = true

        // The scroll listener is removed before it is added, because addOnScrollListener keeps
        // duplicates. Repeated calls with 6 or more items therefore leave exactly one listener,
        // and 5 or fewer leave none.
        if (feedsList.size > 5) {
            binding.postsList.removeOnScrollListener(scrollListener)
            binding.postsList.addOnScrollListener(scrollListener)
        } else {
            binding.postsList.removeOnScrollListener(scrollListener)
        }
        if (feedsList.isEmpty()) {
            // An empty list makes a PostListView host expand its tab layout; other hosts are left
            // alone.
            if (parentActivity is PostListView) {
                (parentActivity as PostListView).expandTabLayout()
            }
        }
        // Reopen the previously opened post when the back stack is kept
        if (Cache.activityStackMaintainedOrNot) {
            // A value of -1 means no stored position. onItemClick stores the position only while
            // Cache.activityStackMaintainedOrNot is true.
            if (PostListView.storedPosition != -1) openFeedDetail(PostListView.storedPosition)
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        if (Cache.activityStackMaintainedOrNot) {
            PostListView.storedPosition = position
        }
        openFeedDetail(position)
    }

    /**
     * Hides the host's compose button when the last item is visible and there is more than one
     * item, and shows it otherwise. For example, with itemCount 8 and last visible position 7 it
     * hides; with last visible 5 it shows.
     */
    val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                val manager = recyclerView.layoutManager as LinearLayoutManager?
                val itemCount: Int = manager!!.itemCount
                if (itemCount > 1) {
                    if (manager.findLastVisibleItemPosition() == (manager.itemCount - 1)) {
                        if (parentActivity is PostListView) {
                            (parentActivity as PostListView).hideComposeBtn()
                        }
                    } else {
                        if (parentActivity is PostListView) {
                            (parentActivity as PostListView).showComposeBtn()
                        }
                    }
                } else {
                    if (parentActivity is PostListView) {
                        (parentActivity as PostListView).showComposeBtn()
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        }

    fun openReactionList(
        feedId: String,
        initialReactionType: String,
        selectedFeed: Feed,
    ) {
        // The shared like caches are emptied before the reaction list screen opens, so it starts
        // without earlier entries.
        Cache.likeList.clear()
        Cache.allLikeList.clear()
        val intent = Intent(context, ListMemberReactionListView::class.java)
        intent.putExtra("feedId", feedId)
        val reactionCountList = CommonHelper.putExtrasAndCreateList(intent, "type", initialReactionType, "from", 1)
        // Newer servers pass the keys of the feed's reaction map. Older servers append counts in
        // the fixed order like, superlike, haha, yay, wow, and the sad count goes last through
        // CommonHelper.addToListAndPutExtra under the "reactionCount" key.
        if (isServerVersion16_2) {
            intent.putStringArrayListExtra("reactionKeyArrayList", ArrayList(selectedFeed.reactionModelHashmap.keys))
        } else {
            reactionCountList.add(selectedFeed.likeCount.toString())
            reactionCountList.add(selectedFeed.superlikeCount.toString())
            reactionCountList.add(selectedFeed.hahaCount.toString())
            reactionCountList.add(selectedFeed.yayCount.toString())
            reactionCountList.add(selectedFeed.wowCount.toString())
            CommonHelper.addToListAndPutExtra(selectedFeed.sadCount, reactionCountList, intent, "reactionCount", reactionCountList)
        }
        intent.putExtra("inital_reaction_type", initialReactionType)
        parentActivity.isActivityPerformed = true
        parentActivity.startActivity(intent)
    }

    /**
     * view.tag must be a HashMap holding a Feed under "feed" and "do" or "undo" under "type". Any
     * other type does nothing except close the popup. A request is sent only when the device is
     * online and feedsList contains the feed by equality; that row is then redrawn with
     * notifyItemChanged at its index. Offline, a network error toast is shown instead.
     */
    fun sendReaction(
        view: View,
        reactionType: String,
    ) {
        val displayObject = view.tag as HashMap<*, *>
        val fd = displayObject["feed"] as Feed
        val likeType = displayObject["type"] as String
        reactionPopup?.dismiss()
        if (likeType.equals("do", ignoreCase = true)) {
            val id = fd.id
            if (Utility.isNetworkAvailable(parentActivity)) {
                if (feedsList.contains(fd)) {
                    val t: Int = feedsList.indexOf(fd)
                    val feed: Feed = feedsList[t]
                    val feedId = feed.id
                    RequestUtility.sendLikeFeedRequest(feed, parentActivity, reactionType)
                    postAdapter?.notifyItemChanged(t)
                }
            } else {
                MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG)
            }
        } else if (likeType.equals("undo", ignoreCase = true)) {
            val id = fd.id
            if (Utility.isNetworkAvailable(parentActivity)) {
                if (feedsList.contains(fd)) {
                    val t: Int = feedsList.indexOf(fd)
                    val feed: Feed = feedsList[t]
                    val feedId = feed.id
                    RequestUtility.sendUndoLikeFeedRequest(feed, parentActivity, reactionType)
                    postAdapter?.notifyItemChanged(t)
                }
            } else {
                MAToast.makeText(parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG)
            }
        }
    }

    fun openReactionListFromView(
        view: View,
        reactionType: String,
    ) {
        // The view's tag must be a Feed; a null tag throws at the next line.
        val selectedFeed = view.tag as Feed?
        val id = selectedFeed!!.id
        openReactionList(id, reactionType, selectedFeed)
    }

    fun openFeedDetail(position: Int) {
        // Positions past the end of the list are ignored.
        if (feedsList.size > position) {
            val feed: Feed = feedsList[position]
            var articleUrl = feed.detailsURL

            val intentPost = Intent(context, NewReaderPostDetailActivity::class.java)
            if (feed.detailsURL == null) articleUrl = feed.mLink
            intentPost.putExtra("url", articleUrl)
            intentPost.putExtra("feed_id", feed.id)
            // The "id" extra is the text after the last '/' of the URL, with every '?' removed.
            // For example, "news/posts/42?" gives "42". When detailsURL is null, mLink is used,
            // and if both are null this line throws.
            intentPost.putExtra("id", articleUrl!!.substring(articleUrl.lastIndexOf("/") + 1, articleUrl.length).replace("?", ""))
            intentPost.putExtra("projectID", feed.convId)
            intentPost.putExtra("post_type", feed.category)
            intentPost.putExtra("isFromLink", true)
            intentPost.putExtra("headertitle", feed.companyNewsHeader ?: "")
            intentPost.putExtra("showHeaderBar", true)
            parentActivity.isActivityPerformed = true
            // Launching through activityLauncher means the list is reloaded when the detail screen
            // returns.
            activityLauncher?.launch(intentPost)
            showAnimation(parentActivity, R.anim.slide_in_to_top_fast, 0)
        }
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view throws.
        when (v!!.id) {
            R.id.like_txt -> {
                // Builds a throwaway View whose tag is the map that sendReaction expects. On newer
                // servers with configured defaults, the first default reaction's entry in the feed
                // decides "undo" or "do", and the sent id is that entry's id or else the default's
                // id. Otherwise isLiked decides, and "Like" is sent.
                val selectedFeed = v.tag as Feed
                val view = View(requireContext())
                val displayObject = HashMap<String, Any?>()
                displayObject["feed"] = selectedFeed
                val defaultReactionsArraylist = ConfigurationCache.defaultReactionsArraylist
                var likeReactionModel: ReactionsModel? = null
                if (isServerVersion16_2 && defaultReactionsArraylist.size > 0) {
                    val defaultReaction = defaultReactionsArraylist[0]
                    likeReactionModel = selectedFeed.reactionModelHashmap[defaultReaction.id]
                    if (likeReactionModel != null) {
                        val isLiked = likeReactionModel.reacted
                        if (isLiked) displayObject["type"] = "undo" else displayObject["type"] = "do"
                    } else {
                        displayObject["type"] = "do"
                    }
                } else {
                    val isLiked = selectedFeed.isLiked
                    if (isLiked) displayObject["type"] = "undo" else displayObject["type"] = "do"
                }

                view.tag = displayObject
                if (isServerVersion16_2) {
                    if (likeReactionModel != null) sendReaction(view, likeReactionModel.id) else if (defaultReactionsArraylist != null && defaultReactionsArraylist.isNotEmpty()) sendReaction(view, defaultReactionsArraylist[0].id)
                } else {
                    sendReaction(view, "Like")
                }
            }
            R.id.reaction_like_img, R.id.reaction_count_total, R.id.reaction_count -> {
                var likeReactionModel: ReactionsModel? = null
                val selectedFeed = v.tag as Feed
                // The reaction count opens the list for the first reaction the map's key iteration
                // yields. The other two views open the list with "Like".
                if (v.id == R.id.reaction_count) {
                    for (reactionKey: String? in selectedFeed.reactionModelHashmap.keys) {
                        likeReactionModel = selectedFeed.reactionModelHashmap[reactionKey]
                        break
                    }
                    if (likeReactionModel != null) {
                        val id = selectedFeed.id
                        openReactionList(id, likeReactionModel.id, selectedFeed)
                    }
                } else {
                    openReactionListFromView(v, "Like")
                }
            }
            // These action views must carry the feed-and-type map as their tag, because
            // sendReaction casts it.
            R.id.reaction_like_action -> sendReaction(v, "Like")
            R.id.reaction_superlike_action -> sendReaction(v, "SuperLike")
            R.id.reaction_haha_action -> sendReaction(v, "Haha")
            R.id.reaction_yay_action -> sendReaction(v, "Yay")
            R.id.reaction_wow_action -> sendReaction(v, "Wow")
            R.id.reaction_sad_action -> sendReaction(v, "Sad")
            R.id.ackPostBtn -> {
                val feed = v.tag as Feed
                if (Utility.isNetworkAvailable(context)) {
                    val pstUrl = feed.detailsURL ?: feed.mLink
                    (parentActivity as PostListView).headerBar.showProgressLoaderInUI()
                    // The acknowledgement is keyed by the last path segment of detailsURL, or of
                    // the link when detailsURL is missing. The button is disabled even when
                    // offline, so it cannot be tapped a second time.
                    RequestUtility.sendAckPostRequest(parentActivity, parentActivity, pstUrl!!.substring(pstUrl.lastIndexOf("/") + 1), Engage.felixId)
                }
                v.isEnabled = false
            }
            R.id.commentBtn -> {
                val feed = v.tag as Feed
                showPostComment(feed)
            }
            // These cases match only views whose id equals the drawable's resource id. Each one
            // opens the reaction list for the named reaction, taking the Feed from the view's tag.
            R.drawable.like_high_res_on -> openReactionListFromView(v, "Like")
            R.drawable.superlike_high_res_on, R.id.reaction_superlike_img -> openReactionListFromView(v, "SuperLike")
            R.drawable.wow_high_res_on, R.id.reaction_wow_img -> openReactionListFromView(v, "Wow")
            R.drawable.yay_high_res_on, R.id.reaction_yay_img -> openReactionListFromView(v, "Yay")
            R.drawable.sad_high_res_on, R.id.reaction_sad_img -> openReactionListFromView(v, "Sad")
            R.drawable.haha_high_res_on, R.id.reaction_haha_img -> openReactionListFromView(v, "Haha")
            R.drawable.heart_high_res_on -> openReactionListFromView(v, "Heart")
            R.drawable.support_high_res_on -> openReactionListFromView(v, "Support")
            R.drawable.taking_a_look_high_res_on -> openReactionListFromView(v, "TakingALook")
            R.drawable.insightful_high_res_on -> openReactionListFromView(v, "Insightful")
            R.drawable.thumbs_down_high_res_on -> openReactionListFromView(v, "ThumbsDown")
            R.drawable.done_high_res_on -> openReactionListFromView(v, "Done")
        }
    }

    // Post Comment
    fun showPostComment(feed: Feed) {
        var articleUrl = feed.detailsURL
        val postIntent = Intent(context, NewReaderPostDetailActivity::class.java)
        if (feed.detailsURL == null) articleUrl = feed.mLink
        postIntent.putExtra("url", articleUrl)
        postIntent.putExtra("feed_id", feed.id)
        postIntent.putExtra("id", articleUrl!!.substring(articleUrl.lastIndexOf("/") + 1, articleUrl.length).replace("?", ""))
        postIntent.putExtra("projectID", feed.convId)
        postIntent.putExtra("post_type", feed.category)
        postIntent.putExtra("isFromLink", true)
        postIntent.putExtra("headertitle", feed.companyNewsHeader ?: "")
        postIntent.putExtra("showHeaderBar", true)
        postIntent.putExtra("forCommentEntry", true)
        parentActivity.isActivityPerformed = true
        activityLauncher?.launch(postIntent)
        showAnimation(parentActivity, R.anim.slide_in_to_top_fast, 0)
    }

    /**
     * Acts only on views tagged with a Feed. A new popup is built on each long click. If it is
     * already showing, it is dismissed; otherwise it is shown anchored to the view. Returning
     * false for other views leaves the long click unconsumed.
     */
    override fun onLongClick(v: View): Boolean {
        if (v.tag != null && v.tag is Feed) {
            val feed = v.tag as Feed
            reactionPopup = UiUtility.showAddaReactionDialog(feed, parentActivity, this)
            if (reactionPopup != null) {
                if (reactionPopup!!.isShowing) {
                    reactionPopup!!.dismiss()
                    return true
                }
            }
            reactionPopup!!.showOnAnchor(v, 1, 3, false)
            return true
        }
        return false
    }

    /**
     * The chosen emoticon's actionMap becomes the tag that sendReaction reads. With configured
     * default reactions, the first label that matches case-insensitively gives the id, and no
     * match sends nothing. Without defaults, the popup labels map to fixed names, for example
     * "HaHa" to "Haha" and "Super\nLike" to "SuperLike".
     */
    override fun onSelectReaction(
        selectedReaction: String,
        emotion: ReactionView.Emoticon,
    ) {
        val tempView = View(parentActivity)
        tempView.tag = emotion.actionMap
        if (ConfigurationCache.defaultReactionsArraylist.size > 0) {
            for (reaction in ConfigurationCache.defaultReactionsArraylist) {
                if (reaction.label.equals(selectedReaction, ignoreCase = true)) {
                    sendReaction(tempView, reaction.id)
                    break
                }
            }
        } else {
            when (selectedReaction) {
                "Sad" -> {
                    sendReaction(tempView, "Sad")
                }
                "Wow" -> {
                    sendReaction(tempView, "Wow")
                }
                "Yay" -> {
                    sendReaction(tempView, "Yay")
                }
                "HaHa" -> {
                    sendReaction(tempView, "Haha")
                }
                "Like" -> {
                    sendReaction(tempView, "Like")
                }
                "Super\nLike" -> {
                    sendReaction(tempView, "SuperLike")
                }
            }
        }
        // The popup is closed after every selection, including ones that sent no reaction.
        reactionPopup!!.dismiss()
    }
}
