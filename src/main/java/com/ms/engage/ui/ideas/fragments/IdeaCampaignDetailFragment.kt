/*
 * Shows one idea campaign as a web page loaded with the user's session cookie, with a native
 * comments list, an attachments section and a view count beneath it. onAttach takes the campaign
 * id and campaign from IdeaCampaignDetailActivity. initUI then either loads the page straight away
 * or shows a loader until handleUI receives the details. Every loadWebView call also runs
 * setCommentListCount, which builds the comment list from the campaign's cached comments or
 * requests the first page. onLoadMore pages further, with oldReqSend blocking duplicate requests.
 * Adapter callbacks route comment taps into reaction popups, edit and reply screens, and delete
 * dialogs.
 */
package com.ms.engage.ui.ideas.fragments

import callbacks.ReactionSelectListener
import listeners.DeleteClickListener
import listeners.FeedActionListener
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.IdeaCampaignFragmentBinding
import com.ms.engage.model.IdeaCampaign
import com.ms.engage.ui.CommentListExpandableRecyclerAdapter
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.show
import com.ms.engage.widget.BaseFragmentBinding
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.util.HashMap
import java.util.Vector

@Suppress("DEPRECATION")
class IdeaCampaignDetailFragment : BaseFragmentBinding(), SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener, OnExpandableItemClickListner {

    /**
     * Set only in getLayoutView; reading binding before that throws, because the getter unwraps it
     * with !!.
     */
    private var _binding: IdeaCampaignFragmentBinding? = null
    val binding: IdeaCampaignFragmentBinding get() = _binding!!

    /**
     * Working copy of the campaign's comments that is handed to the adapter; setCommentListCount
     * clears and refills it on each call.
     */
    var commentsList = Vector<Comment>()
    lateinit var ideaCampId: String
    var ideaCampaign: IdeaCampaign? = null
    lateinit var parentActivity: IdeaCampaignDetailActivity
    /**
     * Set by onRefresh so that the next setCommentListCount requests the first comment page again
     * even when comments are cached; cleared once that request is sent.
     */
    private var refreshing: Boolean = false
    var reactionPopup: RelativePopupWindow? = null
    var fromComment: Boolean=false
    /**
     * While true, setFooter hides the load-more marker and setCommentListCount builds from cached
     * comments instead of fetching when the list is empty.
     */
    var footerRemove: Boolean=false
    private var commentAdapter: CommentListExpandableRecyclerAdapter? = null
    /**
     * onLoadMore sends a page request only while this is false and sets it right after, so
     * repeated scroll callbacks do not send the same page twice.
     */
    var oldReqSend : Boolean=false
    var alertDialogBuilder: Dialog? = null

    /**
     * Pull-to-refresh only reacts to the scroll view child. Without a campaign there is nothing to
     * render yet, so only the loader is shown; handleUI loads the page later.
     */
    override fun initUI() {
        binding.mSwipeView.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(
            binding.mSwipeView,
            parentActivity
        )
        binding.mSwipeView.setSwipeableChildren(binding.ideaScrollView.id)
        if (ideaCampaign != null) {
            // The page is loaded at once even when details are still needed; the request only
            // supplies the missing attachments data.
            if (ideaCampaign!!.attachments.isNullOrEmpty()) {
                RequestUtility.sendRequestToGetIdeaCampaignDetails(
                    parentActivity, ideaCampId, ideaCampaign == null || !Cache.ideaCampaignList.contains(
                        ideaCampaign!!
                    )
                )
            }
            loadWebView()
        } else {
            showLoading(true)
        }
    }

    /**
     * Swaps between the progress indicator and the web view; passing true hides the page.
     */
    private fun showLoading(flag:Boolean){
        if (flag) {
            show(binding.progressLoading)
            hide(binding.ideaWebView)
        } else {
            hide(binding.progressLoading)
            show(binding.ideaWebView)
        }
    }

    /**
     * Fills the view count, comment button and comment section from ideaCampaign; nothing happens
     * when it is null.
     */
    @SuppressLint("SetTextI18n")
    fun setCommentListCount() {
        if (ideaCampaign != null) {
            // The count shows only when the campaign has at least one unique view and an
            // associated feed id. For example, a count of 1 uses the singular format with "1", and
            // a count of 5 uses the plural format with "5".
            if (ideaCampaign!!.uniqueViewCount > 0 && ideaCampaign!!.assocFeedID.isNotEmpty()) {
                show(binding.viewCount)
                binding.viewCount.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
                binding.viewCount.text = if (ideaCampaign!!.uniqueViewCount == 1) {
                    getString(R.string.str_format_view).format("1")
                } else {
                    getString(R.string.views_count).format(ideaCampaign!!.uniqueViewCount.toString())
                }
                binding.viewCount.setOnClickListener(FeedActionListener(this, 0))
            } else {
                hide(binding.viewCount)
                hide(binding.viewCountLayout)
            }
            // The comment button is made invisible rather than hidden for restricted users, so it
            // keeps its space in the layout.
            if (Utility.isRestrictedUser()) {
                invisible(binding.commentBtn)
            } else {
                show (binding.commentBtn)
                binding.commentBtn.setOnClickListener(FeedActionListener(this, 1))
            }
            // With zero comments the whole section is hidden and no request is made.
            if (ideaCampaign!!.commentCount == 0) {
                hide(binding.commentLayout)
            } else {
                commentsList.clear()
                commentsList.addAll(ideaCampaign!!.comments)
                show(binding.commentLayout)
                // Fetches page 1 when no comments are cached and the footer is still in use, or
                // when a refresh is pending; otherwise the cached comments are shown straight
                // away.
                if ((commentsList.isEmpty() && !footerRemove) || refreshing) {
                    show(binding.commentProgressBar)
                    // Registers a Feed for the associated id when none exists, so that getFeed and
                    // later lookups by this id find an entry.
                    if(getFeed()==null) {
                        val feed = Feed.getIntance(ideaCampaign!!.assocFeedID)
                        feed.feedType = "I"
                        feed.intCategory = 3
                        FeedsCache.getInstance().addFeed(feed)
                    }
                    RequestUtility.sendOlderCommentsRequest(
                        parentActivity,
                        ideaCampaign!!.assocFeedID,
                        131,
                        1
                    )
                    // Reset here so that later calls show cached comments instead of fetching
                    // again.
                    refreshing = false
                } else buildCommentList(false)
            }
        }
    }

    /**
     * Builds the campaign page URL from Engage.domain and Engage.url. It plants the session
     * cookie, wires the clients, loads the page and then refreshes the native comment section.
     */
    private fun loadWebView() {
        val urlString =
            "https://${Engage.domain}.${Engage.url}/mobile/idea_campaign/$ideaCampId"
        binding.ideaWebView.settings.javaScriptEnabled = true // enable javascript
        val cookieManager = CookieManager.getInstance()
        CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // The cookie is set for the page URL, for the bare host with a Domain attribute and for
        // the site root, then flushed. When getCookie returns null, the page loads without it.
        val ouid = Utility.getCookie()
        if (ouid != null) {
            cookieManager.setCookie(urlString, ouid)
            cookieManager.setCookie(Engage.url, "$ouid; Domain=${Engage.url}")
            cookieManager.setCookie("https://${Engage.domain}.${Engage.url}/", ouid)
            CookieManager.getInstance().flush()
        }
        // Third-party cookies are allowed only for this web view.
        cookieManager.setAcceptThirdPartyCookies(binding.ideaWebView, true)
        // Web view debugging is turned on only for debuggable builds.
        if (Utility.isAppDebuggable(parentActivity)) {
            KUtility.setWebViewDebug()
        }
        val webViewClient = IdeaWebViewClient(this)
        binding.ideaWebView.webViewClient = webViewClient
        binding.ideaWebView.webChromeClient=(MyChromeClient())
        KUtility.forceDarkMode(requireContext(), binding.ideaWebView)

        // setCommentListCount runs right after loadUrl, so every reload of the page also rebuilds
        // or refetches the comments below it.
        binding.ideaWebView.loadUrl(urlString)
        setCommentListCount()
    }

    /**
     * Shows full-screen web content, such as video, in place of the fragment. It hides the swipe
     * view and the activity's header, title, tabs and bottom navigation; onHideCustomView restores
     * them.
     */
    inner class MyChromeClient : WebChromeClient() {
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            show(binding.layoutCustomViewContainer)
            hide(binding.mSwipeView)
            // The custom view is added to the container and removed with removeAllViews on hide,
            // so at most the current view stays there.
            binding.layoutCustomViewContainer.addView(view)
            parentActivity.headerBar.hide()
            hide(parentActivity.binding.ideaCampaignTitle)
            hide(parentActivity.binding.tabLayout.root)
            hide(parentActivity.binding.bottomNavigation)
            super.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            binding.layoutCustomViewContainer.removeAllViews()
            hide(binding.layoutCustomViewContainer)
            show(binding.mSwipeView)
            parentActivity.headerBar.show()
            // The tabs hidden in onShowCustomView are shown again here.
            show(parentActivity.binding.tabLayout.root)
            show(parentActivity.binding.ideaCampaignTitle)
            show(parentActivity.binding.bottomNavigation)
            super.onHideCustomView()
        }
    }


    /**
     * Handles UI update messages.
     * @param message (Type : Message)
     */
    @SuppressLint("SetTextI18n")
    fun handleUI(message: Message) {
        // A what of 1 with arg1 of 3 means campaign details have arrived. The spinner stops, the
        // activity's current campaign replaces the local one, and both the page and the comments
        // reload.
        if (message.what == 1) {
            if (message.arg1 == 3) {
                binding.mSwipeView.isRefreshing = false
                showLoading(false)
                ideaCampaign=parentActivity.getIdeaCamp()
                loadWebView()
                parentActivity.updatedCommentBar()
            }
        } else if (message.what == 2) {
            // A what of 2 only shows attachments when the campaign has a non-empty list.
            if (ideaCampaign != null && !ideaCampaign!!.attachments.isNullOrEmpty()) {
                if (ideaCampaign!!.attachments.size > 0) {
                    showAttachments(ideaCampaign!!.attachments)
                }
            }
        }
    }

    // Shows the attachments section
    fun showAttachments(attachments: ArrayList<Attachment>?) {
        // A null list leaves the section unchanged, while an empty list hides it.
        // Cache.tempProjectID is set to this campaign before the attachment views are built.
        if (attachments != null) {
            if (attachments.size <= 0) {
                hide(binding.attachmentsLayout)
            } else {
                show(binding.attachmentsLayout)
                Cache.tempProjectID = ideaCampId
                Utility.filterReaderAttachments(binding.attachmentsLayout, attachments, parentActivity, parentActivity.mHandler, ideaCampId,null)
            }
        }
    }

    /**
     * Scrolls only when attachments are visible. The scroll is posted to the activity handler so
     * it runs after the current work, using the section's top offset.
     */
    fun scrollToAttachmentView() {
        if(binding.attachmentsLayout.visibility==View.VISIBLE) {
            parentActivity.mHandler.post(Runnable { binding.ideaScrollView.scrollTo(0,binding.attachmentsLayout.top) })
        }
    }

    /**
     * Stores the binding before handing it to setBinding, because the binding getter requires
     * _binding to be set.
     */
    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = IdeaCampaignFragmentBinding.inflate(
            inflater,
            container, false
        )
        setBinding(binding)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The web view is resumed and paused with the fragment. On pause, any players inside the
        // comment list are paused too.
        binding.ideaWebView.onResume()
    }
    override fun onPause() {
        super.onPause()
        binding.ideaWebView.onPause()
        ExoPlayerUtil.pauseAll(binding.commentList!!)
    }

    /**
     * Fields are taken only when the host is IdeaCampaignDetailActivity. Under any other host,
     * parentActivity and ideaCampId stay uninitialised, and reading them throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IdeaCampaignDetailActivity) {
            parentActivity = context
            ideaCampId =parentActivity.getIdeaCampId()
            ideaCampaign=parentActivity.getIdeaCamp()
        }
    }

    /**
     * Sends the same details request as initUI. The refreshing flag makes the next
     * setCommentListCount refetch the first comment page.
     */
    override fun onRefresh() {
        binding.mSwipeView.isRefreshing = true
        refreshing = true
        RequestUtility.sendRequestToGetIdeaCampaignDetails(parentActivity, ideaCampId, ideaCampaign == null || !Cache.ideaCampaignList.contains(ideaCampaign!!))
    }

    /**
     * Handles taps on replies. Unlike onParentClick, delete goes through showDeleteDialogParent
     * with isParent false, and there is no reply action.
     */
    override fun onChildClick(`object`: Any, id: Int, v: View?) {
        val comment: Comment = `object` as Comment
        if (id == R.id.comment_like_txt) {
            if (v != null) {
                handleAddReactionForDMReply(comment, v)
            }
        } else if (id == R.id.comment_edit_txt) {
            handleEditComment(comment)
        } else if (id == R.id.comment_delete_txt) {
            showDeleteDialogParent(comment, false)
        } else  if (id == R.id.comment_flag_txt) {
            // Flagging is offered only when the associated feed exists and already holds comments.
            val feed: Feed? = getFeed()
            if (feed!=null && feed.comments!=null && feed.comments.size>0) {
                UiUtility.handleFlagThisContent(
                    parentActivity,
                    "3",
                    comment,
                    ideaCampaign!!.assocFeedID,
                    parentActivity
                )
            }
        }
    }

    /**
     * Handles taps on top-level comments. Delete passes isParent true, so a confirmed delete also
     * lowers the campaign's comment count.
     */
    override fun onParentClick(`object`: Any?, id: Int, view: View) {
        val `object`: Comment = `object` as Comment
        if (id == R.id.comment_like_txt) {
            handleAddReactionForDMReply(`object`, view)
        } else if (id == R.id.comment_edit_txt) {
            handleEditComment(`object`)
        } else if (id == R.id.comment_delete_txt) {
            showDeleteDialog(`object`, true)
        } else  if (id == R.id.comment_reply_txt) {
            // Reply opens ShareScreen for the associated feed and the tapped comment, with empty
            // starting text.
            val extras = Intent(parentActivity, ShareScreen::class.java)
            extras.putExtra("shareValue", 207)
            extras.putExtra("feedId", ideaCampaign!!.assocFeedID)
            extras.putExtra("commentId", `object`.id)
            extras.putExtra("data", "")
            parentActivity.isActivityPerformed = true
            startActivity(extras)
        } else  if (id == R.id.comment_flag_txt) {
            val feed: Feed? = getFeed()
            if (feed!=null && feed.comments!=null && feed.comments.size>0) {
                UiUtility.handleFlagThisContent(
                    requireContext(),
                    "3",
                    `object`,
                    ideaCampaign!!.assocFeedID,
                    parentActivity
                )
            }
        }
    }

    /**
     * Computes the next page from the loaded count, using 20 per page. For example, 40 loaded
     * gives 40/20 = 2, and with no remainder the offset is 3. 45 loaded gives 2, and with a
     * remainder the offset becomes 4.
     */
    override fun onLoadMore() {
        if(!oldReqSend){
            // Comments are paged by 20; request the next page
            var offset = (commentsList.size / 20)
            if (commentsList.size % 20 == 0) {
                offset += 1
            } else {
                offset += 2
            }
            RequestUtility.sendOlderCommentsRequest(parentActivity, ideaCampaign!!.assocFeedID, 131, offset)
            // Blocks further page requests until this flag is cleared.
            oldReqSend =true
        }
    }

    /**
     * Looks in FeedsCache first, then in FeedsCache.tempCommentFeed; returns null when neither
     * holds the associated feed id.
     */
    fun getFeed(): Feed? {
        var feed = FeedsCache.getInstance().getFeed(ideaCampaign!!.assocFeedID)
        if(feed==null) {
            if (FeedsCache.tempCommentFeed.getElement(ideaCampaign!!.assocFeedID) != null) {
                feed = FeedsCache.tempCommentFeed.getElement(ideaCampaign!!.assocFeedID) as Feed
            }
        }
        return feed
    }

    /**
     * Rebuilds the adapter and layout manager from commentsList on every call. A request-driven
     * call with no comments returns early and leaves the progress bar as it was.
     */
    fun buildCommentList(fromReq: Boolean) {
        if (commentsList.isEmpty() && fromReq) {
            return
        }
        val layoutManager = LinearLayoutManager(requireContext())
        binding.commentList.layoutManager=layoutManager
        show (binding.commentLayout)
        binding.commentCountTxt.text =
            getString(R.string.str_all_comments).format(ideaCampaign!!.commentCount)
        show(binding.commentCountTxt)
        hide(binding.commentProgressBar)
        // The fragment is passed as both the item click listener and the load-more listener, so
        // taps come back through onParentClick/onChildClick and paging through onLoadMore.
        commentAdapter = CommentListExpandableRecyclerAdapter(
            parentActivity,
            requireContext(),
            this,
            commentsList,
            parentActivity.mHandler,
            true,
            this
        )
        commentAdapter!!.setFeedId(ideaCampaign!!.assocFeedID)
        commentAdapter!!.canComment=true
        commentAdapter!!.setShowReactionsLayout(true)
        binding.commentList!!.adapter = commentAdapter
        // Decides whether a load-more marker appears, based on how many comments are loaded
        // against the campaign total.
        setFooter(commentsList.size)
        // On API 23 and above, pull-to-refresh is enabled only while the scroll view is within 50
        // pixels of the top, so scrolling back up through the page does not trigger a refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.ideaScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                binding.mSwipeView.isEnabled = scrollY <= 50
            }
        }
    }

    /**
     * Shows the marker when footerRemove is false and the campaign has more comments than size;
     * for example, 45 total with 20 loaded shows it. The "NTO" order puts it at the bottom as a
     * footer, and any other order puts it at the top as a header.
     */
    fun setFooter(size: Int) {
        if (commentAdapter != null &&!footerRemove && ideaCampaign!!.commentCount > size) {
            if (Engage.commentsOrder.equals("NTO", ignoreCase = true)) {
               commentAdapter!!.setFooter(true)
            } else {
                commentAdapter!!.setHeader(true)
            }
        } else {
            if (Engage.commentsOrder.equals("NTO", ignoreCase = true)) {
                commentAdapter!!.setFooter(false)
            } else {
                commentAdapter!!.setHeader(false)
            }
        }
    }

    /**
     * The view's tag must be a HashMap with "feed", "type" and "comment" entries. A "do" or "undo"
     * type sends a feed-level request when a feed is present, and otherwise a comment-level
     * request. Any other type sends nothing but still dismisses the popup and refreshes the
     * adapter.
     */
    fun handleReaction(view: View, reactionname: String) {
        val map: HashMap<*, *> = view.tag as HashMap<*, *>
        val feed: Feed? = map["feed"] as Feed?
        val type: String? = map["type"] as String?
        val comment: Comment? = map["comment"] as Comment?
        reactionPopup!!.dismiss()
        if (type.equals("do", ignoreCase = true))  {
            if (feed != null) {
                sendLikeFeedRequest(feed, reactionname)
            } else {
                RequestUtility.sendReactionCommentRequest(comment, parentActivity, reactionname)
            }
        } else if (type.equals("undo", ignoreCase = true)) {
            if (feed != null) {
                sendUndoLikeFeedRequest(feed, reactionname)
            } else {
                RequestUtility.sendUndoReactionCommentRequest(comment, parentActivity, reactionname)
            }
        }
        if (commentAdapter!=null) {
            commentAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Opens ShareScreen in edit mode, prefilled with the comment text for the associated feed.
     */
    fun handleEditComment(comment: Comment) {
        val extras = Intent(parentActivity, ShareScreen::class.java)
        extras.putExtra("shareValue", 218)
        extras.putExtra("feedId", ideaCampaign!!.assocFeedID)
        extras.putExtra("commentId", comment.id)
        // Only replies carry a parent comment id; top-level comments, whose parentID is "-1", are
        // sent without one.
        if (!comment.parentID.equals("-1",true))
            extras.putExtra("parentCommentId", comment.parentID)
        extras.putExtra("data", comment.message)
        extras.putExtra("fromReader", true)
        extras.putExtra("isComment", true)
        parentActivity.isActivityPerformed = true
        startActivity(extras)
    }

    /**
     * Show dialog for User delete confirmation before delete comment
     *
     * @param com (Type Comment)
     * @param isParent (Type isParent)
     */
    fun showDeleteDialog(com: Comment, isParent: Boolean) {
        // Builds the confirmation dialog for a top-level comment. The yes button hands the comment
        // and isParent to DeleteClickListener with mode 1, and the no button goes to
        // FeedActionListener with mode 2... of 3.
        alertDialogBuilder = UiUtility.getDialogBox(
            parentActivity,
            parentActivity, getString(R.string.str_delete), "${getString(R.string.delete_alert_are_you_sure_you)} ${getString(R.string.comment)}?")
        alertDialogBuilder?.setTitle(R.string.str_delete)
        alertDialogBuilder?.findViewById<View>(R.id.signout_yes_btn_id)!!.setOnClickListener(
            DeleteClickListener(this, com, isParent, 1)
        )
        alertDialogBuilder?.findViewById<View>(R.id.signout_no_btn_id)!!.setOnClickListener(
            FeedActionListener(this, 3)
        )
        alertDialogBuilder?.setCancelable(true)
        alertDialogBuilder?.show()
    }

    /**
     * Show dialog for User delete confirmation before delete comment
     *
     * @param com (Type Comment)
     */
    @SuppressLint("DefaultLocale")
    fun showDeleteDialogParent(com: Comment, isParent: Boolean) {
        var textMessage = ""
        // The prompt names what is being deleted. A comment with a parent is called a reply, a
        // commentType of 1 is called an answer, and anything else is called a comment.
        if (com.parentID != "-1") {
            textMessage = "${getString(R.string.delete_alert_are_you_sure_you)} ${getString(R.string.reply).lowercase()}?"
        } else if (com.commentType== 1) {
            textMessage = "${getString(R.string.delete_alert_are_you_sure_you)} ${getString(R.string.str_one_answer).lowercase()}?"
        }else {
            textMessage =
                "${getString(R.string.delete_alert_are_you_sure_you)} ${getString(R.string.comment)}?"
        }
        // Same dialog as showDeleteDialog, but DeleteClickListener gets mode 0 and the no button
        // gets FeedActionListener mode 2.
        alertDialogBuilder = UiUtility.getDialogBox(
            requireActivity(),
            parentActivity, getString(R.string.str_delete), textMessage)
        alertDialogBuilder?.setTitle(R.string.str_delete)
        alertDialogBuilder?.findViewById<View>(R.id.signout_yes_btn_id)!!.setOnClickListener(
            DeleteClickListener(this, com, isParent, 0)
        )
        alertDialogBuilder?.findViewById<View>(R.id.signout_no_btn_id)!!.setOnClickListener(
            FeedActionListener(this, 2)
        )
        alertDialogBuilder?.setCancelable(true)
        alertDialogBuilder?.show()
    }

    /**
     * Send DELETE comment request to server
     *
     * @param selComment
     */
    fun sendDeleteFeedComment(selComment: Comment, isParent: Boolean) {
        // Shows a blocking progress dialog while the delete request runs.
        ProgressDialogHandler.show(parentActivity, getString(R.string.processing_str), true, false, "3")
        RequestUtility.sendDeleteCommentRequest(selComment, parentActivity, ideaCampaign!!.assocFeedID)
        // The local count drops straight away, and only for top-level deletes, so replies never
        // change the total shown in the comment header.
        if (isParent && ideaCampaign!=null) {
            ideaCampaign!!.commentCount--
        }
    }

    /**
     * Add reactions for comment or reply.
     *
     * @param comment (Type Comment)
     * @param v             (Type View)
     */
    fun handleAddReactionForDMReply(comment: Comment, v: View) {
        // Acts as a toggle. If the returned popup is already showing it is dismissed; otherwise it
        // is shown anchored to the tapped view, and a chosen reaction comes back through
        // handleReaction.
        reactionPopup = UiUtility.showAddaReactionDialog(
            comment,
            parentActivity,
            ReactionSelectListener(this, 1)
        )
        if (reactionPopup != null && reactionPopup!!.isShowing) {
            reactionPopup!!.dismiss()
        } else {
            reactionPopup!!.showOnAnchor(
                v,
                1,
                3,
                true
            )
        }
    }

    /**
     * Releases every player created inside the comment list when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExoPlayerUtil.releaseAllPlayer(binding.commentList!!)
    }

    /**
     * Send LIKE feed request for top leval feed
     *
     * @param feed
     * @param type
     */
    fun sendLikeFeedRequest(feed: Feed, type: String) {
        // Passes the reaction name as the like type for the feed-level request.
        RequestUtility.sendLikeFeedRequest(feed, parentActivity, type)
    }

    /**
     * Send UNDO LIKE feed request for top leval feed
     *  @param feed     (type Feed)
     * @param type
     */
    fun sendUndoLikeFeedRequest(feed: Feed, type: String) {
        // Undoes the given reaction on the feed through the same request helper used for likes.
        RequestUtility.sendUndoLikeFeedRequest(feed, parentActivity, type)
    }
}
