/*
 * Shows a company news feed. initUI first fills the shared feeds list from FeedsCache.
 * onViewCreated then asks the view model to fetch company news and collects its uiState through
 * UiStateCollector while the view is STARTED. refreshFeeds copies the cache back into feeds and
 * either builds CompanyPostAdapterNew on that list or hands the list to the existing adapter, so
 * the adapter and the click handlers index the same list. Most reaction actions (taps, like text,
 * long-press picks) end in toggleReaction, which sends a do or undo request and re-renders, or in
 * openReactionList, which opens the member reaction screen. The version flag set in onAttach
 * chooses between keyed reaction models and the six fixed reaction counts.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.LayoutCompanyNewsBinding
import com.ms.engage.model.CompanyInfoModel
import com.ms.engage.model.ReactionsModel
import com.ms.engage.ui.feed.recentpost.HighLightPostView
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.BaseFragmentBinding
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import kotlinx.coroutines.launch

/**
 * Acts as the refresh, load-more, click, item-click, long-click and reaction-selection listener,
 * and passes itself to the adapter in those roles.
 */
class CompanyNewScreenFragment : BaseFragmentBinding(), SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener, View.OnClickListener, OnItemClick, View.OnLongClickListener,
    ReactionView.SelectedReactionListener {

    /**
     * Set in initUI from Cache.masterCompanyInfo, but only when the "id" argument is non-empty;
     * otherwise it stays null.
     */
    var companyInfoModel: CompanyInfoModel? = null
    /**
     * Empty until initUI reads the "id" argument from newInstance.
     */
    var id: String = ""
    /**
     * The adapter is built on this same list, and onItemClick reads it by adapter position, so its
     * order must match what the adapter shows.
     */
    var feeds = arrayListOf<Feed>()
    /**
     * Set in onAttach. When true, reactions are keyed by reactionModelHashmap and
     * ConfigurationCache default reactions instead of the fixed Like/SuperLike/Haha/Yay/Wow/Sad
     * counts.
     */
    private var isServerVersion16_2 = false

    /**
     * Assigned in getLayoutView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutCompanyNewsBinding
    var adapter: CompanyPostAdapterNew? = null
    /**
     * Holds the popup from the latest long press so that toggleReaction and onSelectReaction can
     * dismiss it.
     */
    private var reactionPopup: RelativePopupWindow? = null
    /**
     * Created on first access and scoped to this fragment, so it survives configuration changes
     * along with the fragment.
     */
    val model: CompanyNewsScreenViewModel by lazy {
        ViewModelProvider(this)[CompanyNewsScreenViewModel::class.java]
    }

    /**
     * Registered when the fragment is constructed, because registration must happen before the
     * fragment reaches CREATED; the result is ignored.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * Feeds are replaced only when the cache is non-empty, so an empty cache leaves the items
     * already shown in place.
     */
    fun refreshFeeds() {

        val list = FeedsCache.companyNewsFeedsList
        if (list.isNotEmpty()) {
            feeds.clear()
            feeds.addAll(list)
        }

        // Resets the paging offset held by the view model; onLoadMore later sets it to the current
        // list size.
        model.setFeedOffset(0)

        binding.companyListId.show()
        binding.companyNewsProgressbar.hide()
        if (adapter == null) {
            adapter = CompanyPostAdapterNew(
                requireActivity() as BaseActivity,
                requireContext(),
                feeds,
                binding.companyListId,
                this@CompanyNewScreenFragment,
                this,
                this,
                this@CompanyNewScreenFragment
            )
            // The footer call depends on the count: 12 feeds calls setNoFooter(true), while 9
            // feeds skips the call and keeps the adapter's default.
            if (feeds.size >= 10) {
                adapter?.setNoFooter(true)
            }
            binding.companyListId.adapter = adapter
        } else {
            if (feeds.count() >= 10) {
                adapter?.setNoFooter(true)
            }
            // An existing adapter is given the same list object rather than being rebuilt.
            adapter?.setFeedList(feeds)
        }
    }

    /**
     * Clears the cached like lists first, so the reaction screen starts empty and loads only this
     * feed's reactions.
     */
    private fun openReactionList(
        feedId: String,
        type: String,
        feed: Feed
    ) {
        Cache.likeList.clear()
        Cache.allLikeList.clear()

        val intent = Intent(
            requireActivity(), ListMemberReactionListView::class.java
        ).putExtra("feedId", feedId)

        intent.putExtra("type", type)
        intent.putExtra("from", 1)
        val reactionCountlist = ArrayList<String>()

        // Newer servers get the feed's reaction keys. Older ones get six counts in a fixed order,
        // e.g. like 3, superlike 0, haha 1, yay 0, wow 0, sad 2 becomes ["3","0","1","0","0","2"].
        if (isServerVersion16_2) {
            intent.putStringArrayListExtra(
                "reactionKeyArrayList",
                ArrayList(
                    feed.reactionModelHashmap.keys
                )
            )
        } else {
            reactionCountlist.add(feed.likeCount.toString())
            reactionCountlist.add(feed.superlikeCount.toString())
            reactionCountlist.add(feed.hahaCount.toString())
            reactionCountlist.add(feed.yayCount.toString())
            reactionCountlist.add(feed.wowCount.toString())
            reactionCountlist.add(feed.sadCount.toString())
            intent.putStringArrayListExtra("reactionCount", reactionCountlist)
        }

        // The initial type is sent under both "type" and "inital_reaction_type"; the key names
        // must match what the receiving screen reads.
        intent.putExtra("inital_reaction_type", type)

        (requireActivity() as BaseActivity).isActivityPerformed = true
        startActivity(intent)
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = LayoutCompanyNewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The view's tag must be a HashMap holding "feed" and "type"; any other tag throws
     * ClassCastException. "do" sends a reaction request, "undo" removes it, and any other type
     * only dismisses the popup. The feed is matched with contains/indexOf (equals), and the list's
     * own instance is sent. When offline, a toast is shown instead.
     */
    private fun toggleReaction(
        view: View,
        selectedType: String
    ) {
        val tagFeed =
            (view.tag as HashMap<*, *>)["feed"] as Feed?
        val type = (view.tag as HashMap<*, *>)["type"] as String?
        reactionPopup?.dismiss()
        if (type.equals("do", true)) {
            @Suppress("UNUSED_VARIABLE") val id = tagFeed!!.id
            if (Utility.isNetworkAvailable(requireContext())) {
                if (feeds.contains(tagFeed)) {
                    val feed = feeds[feeds.indexOf(tagFeed)]
                    @Suppress("UNUSED_VARIABLE") val id = feed.id
                    RequestUtility.sendLikeFeedRequest(feed, model, selectedType)
                    // Re-renders from FeedsCache straight after the request is handed to
                    // RequestUtility.
                    refreshFeeds()
                }
            } else {
                MAToast.makeText(requireContext(), getString(R.string.network_error), 1)
            }
        } else if (type.equals("undo", true)) {
            @Suppress("UNUSED_VARIABLE") val id = tagFeed!!.id
            if (Utility.isNetworkAvailable(requireContext())) {
                if (feeds.contains(tagFeed)) {
                    val feed = (feeds)[feeds.indexOf(tagFeed)]
                    @Suppress("UNUSED_VARIABLE") val id = feed.id
                    RequestUtility.sendUndoLikeFeedRequest(feed, model, selectedType)
                    refreshFeeds()
                }
            } else {
                MAToast.makeText(requireContext(), getString(R.string.network_error), 1)
            }
        }
    }

    /**
     * The tag here must be the Feed itself, not the map that toggleReaction expects.
     */
    private fun openReactionListForView(
        view: View, initialReactionType: String
    ) {
        val feed = view.tag as Feed
        val id = feed.id
        openReactionList(id, initialReactionType, feed)
    }

    override fun initUI() {
        // The highlighted-post strip is built only when the configuration enables it for the
        // company post tab; otherwise it is hidden.
        if (ConfigurationCache.isPostHighLightOnPostModuleAndCompanyPostTab) {
            HighLightPostView.createUI(
                binding.postLite, requireActivity() as AppCompatActivity
            )
        } else {
            binding.postLite.hide()
        }
        binding.swipeRefreshView.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshView, requireContext())
        MAThemeUtil.setProgressBarColor(binding.progressBar)
        binding.feedsEmptyListLabel.text =
            getString(R.string.str_format_no_available).format(ConfigurationCache.CompanyNewsLabelName)
        UiUtility.setRecyclerDecoration(
            binding.companyListId,
            R.id.feeds_empty_list_label,
            requireActivity(),
            binding.swipeRefreshView
        )

        // If cache has already any data, show it first
        val list = FeedsCache.companyNewsFeedsList
        // Appends without clearing, unlike refreshFeeds, which clears before copying.
        if (list.isNotEmpty()) {
            feeds.addAll(list)
        }
        // Reads the "id" set by newInstance; a missing key leaves id empty, and an empty id skips
        // the company lookup.
        if (arguments != null) {
            if (arguments?.getString("id") != null) {
                id = arguments?.getString("id", "").toString()
            }
            if (!TextUtils.isEmpty(id)) companyInfoModel = Cache.masterCompanyInfo[id]
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here, before any view exists, so the flag is ready before clicks can arrive.
        val currentVersion = PulsePreferencesUtility.get(requireContext())
            .getString("mangoapps_current_version", "0.0")
        currentVersion!!.compareTo("12.6")
        isServerVersion16_2 = Utility.isServerVersion16_2(requireContext())
    }

    /**
     * Dispatches on the clicked view's id; each branch expects a different kind of tag.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.commentBtn -> {
                // Opens ShareScreen for the tagged feed, and marks the host's isActivityPerformed
                // before the activity starts.
                if (v.tag != null && v.tag is Feed) {
                    val feed = v.tag as Feed
                    startActivity(Intent(requireActivity(), ShareScreen::class.java)
                        .putExtra("shareValue", 207)
                        .putExtra("feedId", feed.id)
                        .also { (requireActivity() as BaseActivity).isActivityPerformed = true }
                    )
                }
            }
            R.id.like_txt -> {
                // A throwaway View only carries the tag map that toggleReaction reads.
                val view = View(requireContext())
                val feed = v.tag as Feed
                val hashMap = HashMap<String, Any>()
                hashMap["feed"] = feed
                val list = ConfigurationCache.defaultReactionsArraylist
                var feedReaction: ReactionsModel? = null
                // On newer servers the first default reaction decides the action: if the feed
                // already holds that reaction with reacted true, the type is "undo" with that
                // reaction's id; a missing entry means "do". Older servers use isLiked.
                if (isServerVersion16_2 && list.size > 0) {
                    feedReaction = feed.reactionModelHashmap[list[0].id]
                    if (feedReaction != null) {
                        hashMap["type"] = if (!feedReaction.reacted) "do" else "undo"
                    } else {
                        hashMap["type"] = "do"
                    }
                } else {
                    hashMap["type"] = if (!feed.isLiked) "do" else "undo"
                }
                view.tag = hashMap
                // On a newer server with no default reactions configured, nothing is sent.
                if (isServerVersion16_2) {
                    if (feedReaction != null) {
                        val reaction = feedReaction.id
                        toggleReaction(view, reaction)
                    } else {
                        if (!list.isEmpty()) {
                            val reaction = list[0].id
                            toggleReaction(view, reaction)
                        }
                    }
                } else {
                    toggleReaction(view, "Like")
                }
            }
            R.id.reaction_like_img, R.id.reaction_count_total, R.id.reaction_count -> {
                val feed = v.tag as Feed
                // The reaction count opens the list at the first key in reactionModelHashmap's
                // iteration order; an empty map opens nothing.
                if (v.id == R.id.reaction_count) {
                    val iterator: Iterator<String> = feed.reactionModelHashmap.keys.iterator()
                    var feedReaction: ReactionsModel? = null
                    if (iterator.hasNext()) {
                        feedReaction = feed.reactionModelHashmap[iterator.next()]
                    }
                    if (feedReaction != null) {
                        openReactionList(feed.id, feedReaction.id, feed)
                    }
                } else {
                    openReactionListForView(v, "Like")
                }
            }
            R.id.reaction_superlike_img -> openReactionListForView(v, "SuperLike")
            R.id.reaction_haha_img -> openReactionListForView(v, "Haha")
            R.id.reaction_yay_img -> openReactionListForView(v, "Yay")
            R.id.reaction_wow_img -> openReactionListForView(v, "Wow")
            R.id.reaction_sad_img -> openReactionListForView(v, "Sad")
            R.id.reaction_like_action -> toggleReaction(v, "Like")
            R.id.reaction_superlike_action -> toggleReaction(v, "SuperLike")
            R.id.reaction_haha_action -> toggleReaction(v, "Haha")
            R.id.reaction_yay_action -> toggleReaction(v, "Yay")
            R.id.reaction_wow_action -> toggleReaction(v, "Wow")
            R.id.reaction_sad_action -> toggleReaction(v, "Sad")
            // The post id is the text after the last "/" of detailsURL, e.g. a URL ending in
            // /posts/123 gives "123". A null detailsURL throws, and when offline nothing happens.
            R.id.ackPostBtn -> {
                val feed = v.tag as Feed
                if (Utility.isNetworkAvailable(requireContext())) {
                    val substring = feed.detailsURL!!.substring(
                        feed.detailsURL!!.lastIndexOf("/") + 1
                    )
                    RequestUtility.sendAckPostRequest(model, requireContext(), substring, Engage.felixId)
                }
            }
            R.drawable.like_high_res_on -> openReactionListForView(v, "Like")
            R.drawable.superlike_high_res_on -> openReactionListForView(v, "SuperLike")
            R.drawable.wow_high_res_on -> openReactionListForView(v, "Wow")
            R.drawable.yay_high_res_on -> openReactionListForView(v, "Yay")
            R.drawable.sad_high_res_on -> openReactionListForView(v, "Sad")
            R.drawable.haha_high_res_on -> openReactionListForView(v, "Haha")
            R.drawable.heart_high_res_on -> openReactionListForView(v, "Heart")
            R.drawable.support_high_res_on -> openReactionListForView(v, "Support")
            R.drawable.taking_a_look_high_res_on -> openReactionListForView(v, "TakingALook")
            R.drawable.insightful_high_res_on -> openReactionListForView(v, "Insightful")
            R.drawable.thumbs_down_high_res_on -> openReactionListForView(v, "ThumbsDown")
            R.drawable.done_high_res_on -> openReactionListForView(v, "Done")
            R.id.commentBtn -> openReactionListForView(v, "Done")
        }
    }

    /**
     * Category 15 opens PageDetailActivity; every other category opens
     * NewReaderPostDetailActivity.
     */
    override fun onItemClick(view: View?, position: Int) {
        val feed = feeds[position]
        val feedIntent: Intent?
        var detailPageURL: String? = feed.detailsURL
        feedIntent = if (feed.intCategory == 15) {
            Intent(requireContext(), PageDetailActivity::class.java)
        } else {
            Intent(requireContext(), NewReaderPostDetailActivity::class.java)
        }
        // Falls back to mLink when there is no detailsURL; if both are null, the substring below
        // throws.
        if (feed.detailsURL == null) {
            detailPageURL = feed.mLink
        }
        feedIntent.putExtra("url", detailPageURL)
        feedIntent.putExtra("feed_id", feed.id)
        // Takes the text after the last "/" and strips "?", e.g. a URL ending in /posts/456? gives
        // "456".
        val postId = detailPageURL!!.substring(detailPageURL.lastIndexOf("/") + 1, detailPageURL.length)
        feedIntent.putExtra("id", postId.replace("?", ""))
        feedIntent.putExtra("projectID", feed.convId)
        feedIntent.putExtra("post_type", feed.category)
        feedIntent.putExtra("headertitle", feed.companyNewsHeader ?: "")
        feedIntent.putExtra("showHeaderBar", true)
        feedIntent.putExtra("isFromLink", true)
        (requireActivity() as BaseActivity).isActivityPerformed = true
        // Launched through activityLauncher, whose result callback does nothing.
        activityLauncher.launch(feedIntent)
    }

    /**
     * The offset equals the number of items already loaded, e.g. 20 loaded means the next fetch
     * starts at 20, with the footer shown.
     */
    override fun onLoadMore() {
        model.setFeedOffset(feeds.size)
        model.fetchCompanyNews(requireContext(), isFooterVisible = true)
    }

    /**
     * Each long press builds a new popup for the tagged feed. If the new popup already reports
     * showing, it is dismissed; otherwise it is anchored to the pressed view. The event is always
     * consumed.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v != null) {
            if (v.tag != null && v.tag is Feed) {
                val feed = v.tag as Feed
                reactionPopup = UiUtility.showAddaReactionDialog(feed, requireActivity(), this)
                if (reactionPopup != null) {
                    if (reactionPopup!!.isShowing) {
                        reactionPopup!!.dismiss()
                        return true
                    }
                }

                reactionPopup?.showOnAnchor(
                    v,
                    1,
                    3,
                    false
                )
            }
        }
        return true
    }

    override fun onRefresh() {
        // A pull-to-refresh reloads through the view model, and the results arrive through the
        // uiState collector.
        model.fetchCompanyNews(requireContext(), isRefresh = true)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        binding.swipeRefreshView.postDelayed({
            adapter?.notifyDataSetChanged()
        }, 100)
    }

    /**
     * The emoticon's actionMap becomes the tag, so it must hold the "feed" and "type" entries that
     * toggleReaction reads.
     */
    override fun onSelectReaction(selectedReaction: String?, emotion: ReactionView.Emoticon?) {
        val view = View(requireActivity())
        view.tag = emotion?.actionMap
        // With default reactions configured, the first one whose name matches the label
        // case-insensitively sends its id. Otherwise the fixed labels are mapped, e.g.
        // "Super\nLike" becomes "SuperLike", and any other label sends nothing.
        if (ConfigurationCache.defaultReactionsArraylist.size > 0) {
            for ((id, name) in ConfigurationCache.defaultReactionsArraylist) {
                if (name.equals(selectedReaction, true)) {
                    toggleReaction(view, id)
                    break
                }
            }
        } else {
            when (selectedReaction) {
                "Like" -> toggleReaction(view, "Like")
                "Super\nLike" -> toggleReaction(view, "SuperLike")
                "HaHa" -> toggleReaction(view, "Haha")
                "Yay" -> toggleReaction(view, "Yay")
                "Wow" -> toggleReaction(view, "Wow")
                "Sad" -> toggleReaction(view, "Sad")
            }
        }
        reactionPopup?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fetch starts each time the view is created, including after the view is recreated from
        // the back stack.
        model.fetchCompanyNews(requireContext())

        // The flow runs in the view's lifecycle scope and is only collected while this fragment's
        // view is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            model.uiState.flowWithLifecycle(
                viewLifecycleOwner.lifecycle,
                Lifecycle.State.STARTED
            ).collect(UiStateCollector(this@CompanyNewScreenFragment))
        }
    }

    /**
     * Tints the indeterminate drawable with the theme color; SRC_IN keeps the drawable's shape and
     * replaces its color.
     */
    fun setProgressBarColor(view: ProgressBar) {
        view.indeterminateDrawable.colorFilter =
            PorterDuffColorFilter(MAThemeUtil.getThemeColor(view.context), PorterDuff.Mode.SRC_IN)
    }

    companion object {
        val TAG: String = CompanyNewScreenFragment::class.java.simpleName

        /**
         * Stores the id in the arguments, where initUI reads it to look up companyInfoModel.
         */
        fun newInstance(id: String): CompanyNewScreenFragment {
            val companyNewsFragment = CompanyNewScreenFragment()
            val args = Bundle()
            args.putString("id", id)
            companyNewsFragment.arguments = args
            return companyNewsFragment
        }
    }
}
