/*
 * Shows one idea on a single screen: its web page in a WebView, a header with author, status,
 * team, campaign, categories, votes and hashtags, and a paged, expandable comment list with a
 * compose bar and mention picker. The idea is read from Cache.masterIdeaList, or requested when it
 * is not there. Server replies arrive through cacheModified and UIStale. These update
 * commentsList, idea.comments and Cache.tempCommentList, then post Messages to mHandler instead of
 * touching views. handleUI reads what, arg1 and arg2 from those Messages and rebinds the header,
 * comment section or toolbar. setupIdeaView and the methods it calls dereference idea, so they may
 * run only after idea has been set.
 */
package com.ms.engage.ui.ideas.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.FeedCommentCreator
import com.ms.engage.databinding.IdeaCategoryItemLayoutBinding
import com.ms.engage.databinding.IdeaDetailsBinding
import com.ms.engage.model.Idea
import com.ms.engage.model.ReactionsModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.CommentListExpandableRecyclerAdapter
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.FilterCategoryModel
import com.ms.engage.ui.ListMemberReactionListView
import com.ms.engage.ui.MentionPickerAdapter
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.ideas.IdeaListView
import com.ms.engage.utils.Constants
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.show
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.MentionMultiAutoCompleteTextView
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Vector
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The activity implements the click, swipe-refresh, expandable-item and load-more listener
 * interfaces itself, so one object serves as listener for the toolbar, dialogs, comment adapter
 * and refresh layout. Most calls pass instance.get() cast to the interface they need.
 */
class IdeaDetailView : EngageBaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        OnExpandableItemClickListner, OnLoadMoreListener {

    private lateinit var headerBar: MAToolBar
    private lateinit var moreOptionsPopup: PopupWindow
    /**
     * Null until it is found in Cache.masterIdeaList, either at creation or when processData runs
     * after a reply. Most view-binding code below guards on it or uses idea!!.
     */
    var idea: Idea? = null
    /**
     * Taken from the "title" extra when present; setupIdeaView replaces it with the idea's own
     * title only while it is still empty.
     */
    private var title = ""
    /**
     * Key for the idea cache, the feed cache and every comment request. An empty value after
     * parsing the extras makes onMAMCreate finish the activity.
     */
    private var ideaId = ""
    /**
     * Set by onRefresh so the next setupCommentSection call requests page 1 again even when
     * comments are already present. That call clears it.
     */
    private var refreshing: Boolean = false
    /**
     * The list handed to each new comment adapter. After replies it is replaced by the cached
     * feed's comments, so adapters built earlier keep the old list object.
     */
    var commentsList: Vector<Comment> = Vector()
    private var reactionPopup: RelativePopupWindow? = null
    var fromComment: Boolean = false
    var isFromLink = false
    private var commentAdapter: CommentListExpandableRecyclerAdapter? = null
    var alertDialogBuilder: Dialog? = null
    /**
     * Becomes true when a page of comments comes back with fewer than 20 items. While true, the
     * scroll listener stops requesting and setFooter hides the load-more row. A request-8 result
     * resets it to false in handleUI.
     */
    var isFooterRemove: Boolean = false
    /**
     * A weak reference to this activity. It is created first in onMAMCreate, and almost every
     * later call goes through instance.get().
     */
    private lateinit var instance: WeakReference<IdeaDetailView>
    lateinit var binding: IdeaDetailsBinding
    /**
     * Guards onLoadMore against firing a second page request before the first is answered. UIStale
     * and the request-9 and request-131 branches of cacheModified clear it.
     */
    private var loadingMore = false
    private var mentionAdapter: MentionPickerAdapter? = null
    var isRestrictedUser = false
    var isServerVersion16_2 = false
    /**
     * setupCommentSection runs again on many replies; this flag keeps the text watcher and layout
     * listener from being attached more than once to the same edit text.
     */
    private var commentInputListenersAdded = false

    /**
     * Adds the comment to the list before the server answers. A local Comment is built with
     * Constants.tempId and the current user's name, id and image, then inserted and shown at once.
     * The same object is passed to the request, which ties the reply back to it.
     */
    private fun sendComment() {
        headerBar.showProgressLoaderInUI()
        // The edit text's spans are converted to plain text with UiUtility.getTextFromSpan. The
        // same string is used for the local comment and for the request.
        val composedString = UiUtility.getTextFromSpan(binding.commentBottomLayout.composeMessageEditText.text)
        val comment = FeedCommentCreator().createComment(
            Constants.tempId.toString(),
            composedString,
            Engage.myFullName,
            "Android",
            System.currentTimeMillis().toString(),
            Engage.felixId,
            Engage.myUser.imageUrl, false, 0, false
        )
        // When Engage.commentsOrder is "NTO" the new comment goes to index 0. In any other order
        // it is appended, so it appears where the list places new items.
        if (Engage.commentsOrder.equals("NTO", ignoreCase = true)) {
            commentsList.insertElementAt(comment, 0)
        } else commentsList.add(comment)
        // Kept in Cache.tempCommentList as well. The delete branch of cacheModified removes
        // entries from that list by comment id.
        Cache.tempCommentList.add(comment)
        showComments(true)
        // The content type is sent only when the server passes the isServerVersion13_00 check;
        // otherwise an empty string is passed.
        RequestUtility.sendFeedCommentRequest(
            "[]",
            composedString,
            ideaId,
            comment,
            instance.get() as ICacheModifiedListener,
            if (Utility.isServerVersion13_00(instance.get())) comment.msgContentType else "",
            -1
        )
        // The input is cleared after the request is queued. The watcher then hides the send button
        // because the text is empty.
        binding.commentBottomLayout.composeMessageEditText.setText("")
    }

    /**
     * Only a Message with a non-null obj is acted on. The idea is re-read from
     * Cache.masterIdeaList rather than taken from the Message, so the reply must already have
     * filled that cache. If the idea is still missing, a "not found" toast is shown and the loader
     * stays up.
     */
    private fun processData(message: Message) {
        if (message.obj != null) {
            idea = Cache.masterIdeaList[ideaId]
            if (idea != null) {
                setupIdeaView()
                showLoading(false)
            } else {
                MAToast.makeText(this, R.string.str_idea_not_found, 0)
            }
        }
    }

    /**
     * Configures the WebView and loads the idea's mobile page, then binds the header, comment
     * section and toolbar in that order. It requires idea to be non-null because it dereferences
     * idea!! when setting cookies.
     */
    private fun setupIdeaView() {
        if (idea != null && title.isEmpty()) {
            title = idea!!.title
        }
        binding.ideaHeader.ideaTitle.text = title
        binding.ideaWebView.settings.javaScriptEnabled = true


        // The session cookie is copied into the WebView cookie store for the idea URL, for the
        // https domain built from Engage.domain and Engage.url, and for Engage.url with an
        // explicit Domain attribute, so the page loads as the signed-in user. Nothing is copied
        // when there is no cookie or no mobile URL.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val cookieValue = Utility.getCookie()
        if (cookieValue != null) {
            if (idea!!.mobileUrl != null) {
                cookieManager.setCookie(idea!!.mobileUrl, cookieValue)
                cookieManager.setCookie("https://" + Engage.domain + "." + Engage.url + "/", cookieValue)
                cookieManager.setCookie(Engage.url, cookieValue + "; Domain=" + Engage.url)
                // flush writes the cookies to persistent storage before loadUrl below issues the
                // first request.
                CookieManager.getInstance().flush()
            }
        }

        // Third-party cookies are allowed for this WebView so that content from other hosts
        // embedded in the page can use its cookies.
        cookieManager.setAcceptThirdPartyCookies(binding.ideaWebView, true)
        if (Utility.isAppDebuggable(instance.get())) {
            KUtility.setWebViewDebug()
        }
        // The loader shown by showLoading(true) is hidden only when the page finishes loading.
        binding.ideaWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showLoading(false)
            }
        }
        binding.ideaWebView.webChromeClient = MyChromeClient()

        // handle dark mode
        KUtility.forceDarkMode(instance.get()!!, binding.ideaWebView)

        // A null mobile URL loads an empty string instead of a page.
        binding.ideaWebView.loadUrl(if (idea?.mobileUrl == null) "" else idea!!.mobileUrl)

        bindHeader()
        setupCommentSection()
        setupToolbar()
    }

    /**
     * Opens ShareScreen so the user can write the comment full screen. Any text already typed is
     * passed as "data", and the result comes back through launcher, which sends the returned text
     * as a comment.
     */
    private fun openShareScreen() {
        val intent = Intent(instance.get(), ShareScreen::class.java)
        intent.putExtra("shareValue", 207)
        val feedId: String = idea!!.id ?: ""
        intent.putExtra("feedId", feedId)
        intent.putExtra("fromReader", true)
        if (binding.commentBottomLayout.composeMessageEditText.text!!.isNotEmpty())
            // KUtility.getSpan is applied to the text before it is passed on, instead of passing
            // the raw Editable.
            intent.putExtra("data", KUtility.getSpan(binding.commentBottomLayout.composeMessageEditText.text!!).toString())
        // Set to true before ShareScreen is launched, as in the other launch paths in this class.
        // onMAMCreate sets it to false on the path that finishes without a valid id.
        isActivityPerformed = true
        launcher.launch(intent)
    }

    /**
     * Handles a choice from the reaction popup. The tapped view's tag must be a HashMap with
     * "feed", "type" and "comment" entries. "do" adds the reaction and "undo" removes it. A
     * non-null feed sends the feed request; otherwise the comment request is sent. The adapter is
     * refreshed at once so the change shows before the reply.
     */
    private fun handleReactionMenuClick(v: View, reactionType: String) {
        // This cast throws if the tag is not a map. The popup built in handleAddReactionForDMReply
        // is expected to set this tag on its views.
        val reactionData = v.tag as HashMap<*, *>
        val feed = reactionData["feed"] as Feed?
        val reaction = reactionData["type"] as String?
        val comment: Comment? = reactionData["comment"] as Comment?
        reactionPopup!!.dismiss()
        if (reaction.equals("do", ignoreCase = true)) {
            if (feed != null) {
                sendLikeFeedRequest(feed, reactionType)
            } else {
                RequestUtility.sendReactionCommentRequest(comment, instance.get() as ICacheModifiedListener, reactionType)
            }
        } else if (reaction.equals("undo", ignoreCase = true)) {
            if (feed != null) {
                sendUndoLikeFeedRequest(feed, reactionType)
            } else {
                RequestUtility.sendUndoReactionCommentRequest(comment, instance.get() as ICacheModifiedListener, reactionType)
            }
        }

        if (commentAdapter != null) {
            commentAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Opens the list of members who reacted, but only when the view's tag is a Comment. Taps on
     * views with any other tag are ignored.
     */
    private fun handleReactionClick(v: View, reactionType: String) {
        if (v.tag != null && v.tag is Comment) {
            val comment = v.tag as Comment
            getCommentReactionMemberList(comment, reactionType)
        }
    }

    /**
     * An empty list hides the attachment area. Otherwise Cache.tempProjectID is set to the idea id
     * before the attachment views are built by Utility.filterReaderAttachments.
     */
    private fun showAttachments(attachments: ArrayList<Attachment>) {
        if (attachments.size <= 0) {
            binding.attachmentsLayout.hide()
        } else {
            binding.attachmentsLayout.show()
            Cache.tempProjectID = ideaId
            Utility.filterReaderAttachments(binding.attachmentsLayout, attachments, instance.get() as Activity, mHandler, ideaId, null)
        }
    }

    /**
     * Rebuilds the comment area and compose bar from idea. With a comment count of 0 the list is
     * hidden. Otherwise the cached comments are copied in, and page 1 is requested when they are
     * empty and paging has not stopped, or when a refresh is pending. In every other case the list
     * is shown directly.
     */
    fun setupCommentSection() {
        if (idea != null) {
            if (idea!!.commentCount == 0) {
                binding.commentLayout.hide()
            } else {
                commentsList.clear()
                commentsList.addAll(idea!!.comments)

                binding.commentLayout.show()
                if ((commentsList.isEmpty() && !isFooterRemove) || refreshing) {
                    binding.commentProgressBar.show()
                    // getFeed must find a feed for this idea when the comment reply arrives, so a
                    // placeholder feed is built with Feed.getIntance and registered in FeedsCache
                    // if none exists.
                    if (getFeed() == null) {
                        val feed = Feed.getIntance(ideaId)
                        feed.feedType = "I"
                        feed.intCategory = 3
                        FeedsCache.getInstance().addFeed(feed)
                    }
                    // This asks for page 1. Later pages come from the scroll listener in
                    // showComments and from onLoadMore.
                    RequestUtility.sendOlderCommentsRequest(instance.get() as ICacheModifiedListener, ideaId, 131, 1)
                    refreshing = false
                } else {
                    showComments(false)
                }
            }

            // Restricted users get no compose bar. They also lose the bottom navigation bar unless
            // it is enabled for inner views.
            if (isRestrictedUser) {
                if (!ConfigurationCache.isBottomBarEnabledForInnerViews) {
                    binding.bottomNav.hide()
                }
                binding.commentBottomLayout.root.hide()

            } else {
                binding.commentBottomLayout.root.show()
                binding.commentBottomLayout.fullScreen.show()
                binding.commentBottomLayout.fullScreen.setTextColor(MAThemeUtil.getThemeColor(instance.get()!!))
                binding.commentBottomLayout.fullScreen.setOnClickListener { openShareScreen() }
                MAThemeUtil.setChatBtnThemeColor(instance.get()!!, binding.commentBottomLayout.sendBtnLyt)
                val messageButton: TextView = findViewById(R.id.send_txt)
                messageButton.setTextColor(MAThemeUtil.getButtonTextColor(instance.get()!!))
                // The send button calls sendComment. The full-screen button on the line above
                // calls openShareScreen, whose result also ends in sendComment.
                messageButton.setOnClickListener { sendComment() }
                binding.commentBottomLayout.messageEditText.hide()
                binding.commentBottomLayout.composeMessageEditText.show()
                binding.commentBottomLayout.composeMessageEditText.maxLines = 8
                binding.commentBottomLayout.composeMessageEditText.background = ContextCompat.getDrawable(instance.get()!!, R.drawable.chat_msg_grey_rounded_bg)
                MAThemeUtil.setEdittextCursorDrawable(binding.commentBottomLayout.composeMessageEditText)
                binding.commentBottomLayout.composeMessageEditText.setText("")
                binding.commentBottomLayout.composeMessageEditText.setHint(R.string.leave_a_comment)
                // Opened from a comment flow, the input takes focus. onMAMCreate has already set
                // the soft-input mode to visible for this case.
                if (fromComment) {
                    binding.commentBottomLayout.composeMessageEditText.requestFocus()
                }
                binding.commentBottomLayout.composeMessageEditText.setComposeView(false)
                val list = ArrayList<EngageUser>()
                // A new mention adapter is built on every call, starting with an empty contact
                // list. The search branches of handleUI later fill it from the colleague and team
                // search results.
                mentionAdapter = MentionPickerAdapter(instance.get(), list,
                    R.layout.mention_item_layout, binding.commentBottomLayout.composeMessageEditText,
                    instance.get() as ICacheModifiedListener, binding.commentBottomLayout.composeMessageEditText.clickListener
                )
                // setting team mention flag only in case of non-secret team
                if (MATeamsCache.getProject(idea!!.teamId.toString()) != null) {
                    val project = MATeamsCache.getProject(idea!!.teamId.toString())
                    // If the idea's team is in MATeamsCache and is secret, team mentions are
                    // turned off and the secret team's id is passed to the adapter. For any other
                    // team, or for a team not in the cache, team mentions stay on.
                    if (project != null && project.isSecret) {
                        mentionAdapter!!.setTeamMentionFlag(false)
                        mentionAdapter!!.setSecretTeamId(project.id)
                    } else {
                        mentionAdapter!!.setTeamMentionFlag(true)
                    }
                } else {
                    mentionAdapter!!.setTeamMentionFlag(true)
                }

                binding.commentBottomLayout.composeMessageEditText.setAdapter(mentionAdapter)
                // The send button shows once a comment is typed (SetCommentListCountWatcher).
                binding.commentBottomLayout.sendBtnLyt.hide()
                // Without this guard each call would add another watcher and another layout
                // listener, and each of them would fire on every change.
                if (!commentInputListenersAdded) {
                    commentInputListenersAdded = true
                    binding.commentBottomLayout.composeMessageEditText.addTextChangedListener(SetCommentListCountWatcher())
                    binding.commentBottomLayout.composeMessageEditText.viewTreeObserver.addOnGlobalLayoutListener {
                        val rect = Rect()
                        binding.commentBottomLayout.composeMessageEditText.getWindowVisibleDisplayFrame(rect)
                        val screenHeight = binding.commentBottomLayout.composeMessageEditText.rootView.height

                        // rect.bottom is the position above the soft keypad or device buttons;
                        // when the keypad is shown, rect.bottom is smaller than before.
                        val keypadHeight = screenHeight - rect.bottom
                        // The keypad counts as hidden when the space below the visible frame is at
                        // most 15% of the root height. For example, with a root of 2000 px and
                        // rect.bottom at 1800, keypadHeight is 200, which is not above 300, so any
                        // open reply layout in the adapter is closed.
                        if (keypadHeight <= screenHeight * 0.15) {
                            if (commentAdapter != null) {
                                commentAdapter!!.setReplyLayoutGone()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the action views first so that repeated calls do not stack buttons. The overflow
     * button is added only once idea is known, and its clicks reach onClick as image_action_btn.
     */
    private fun setupToolbar() {
        headerBar.removeAllActionViews()
        headerBar.setActivityName("", instance.get() as AppCompatActivity, true)
        if (idea != null) {
            headerBar.setTextAwesomeButtonAction(
                R.drawable.more_action,
                R.string.far_fa_ellipsis_v,
                instance.get() as View.OnClickListener
            )
        }
    }

    /**
     * Opens ShareScreen to edit a comment, passing its id and text. parentCommentId is added only
     * for replies, meaning a parentID other than "-1". It goes through startActivity and not
     * launcher, so no result comes back here.
     */
    fun handleEditComment(comment: Comment) {
        val intent = Intent(instance.get(), ShareScreen::class.java)
        intent.putExtra("shareValue", 218)
        intent.putExtra("feedId", ideaId)
        intent.putExtra("commentId", comment.id)
        if (!comment.parentID.equals("-1", ignoreCase = true)) intent.putExtra(
            "parentCommentId",
            comment.parentID
        )
        intent.putExtra("data", comment.message)
        intent.putExtra("fromReader", true)
        intent.putExtra("isComment", true)
        isActivityPerformed = true
        startActivity(intent)
    }

    // show the loading of web view
    private fun showLoading(show: Boolean) {
        if (show) {
            binding.progressLoading.show()
            binding.ideaWebView.hide()
        } else {
            binding.progressLoading.hide()
            binding.ideaWebView.show()
        }
    }

    /**
     * bind the header view
     */
    private fun bindHeader() {
        if (idea != null) {
            if (idea!!.uniqueViewCount > 0) {
                binding.viewCount.show()
                binding.viewCount.setTextColor(MAThemeUtil.getThemeColor(instance.get()!!))
                // Exactly one view uses the singular string. Any other positive count, for example
                // 5, is put into the plural format string.
                binding.viewCount.text = if (idea!!.uniqueViewCount != 1)
                    String.format(getString(R.string.views_count), idea!!.uniqueViewCount.toString())
                else getString(R.string.view_count)
                binding.viewCount.setOnClickListener { }
            } else {
                binding.viewCount.hide()
            }

            if (isRestrictedUser) {
                binding.commentBtn.invisible()
            } else {
                binding.commentBtn.show()
                // Tapping the comment button focuses the compose field and asks for the soft
                // keyboard. SHOW_IMPLICIT lets the system decline when it chooses to.
                binding.commentBtn.setOnClickListener {
                    binding.commentBottomLayout.composeMessageEditText.requestFocus()
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(binding.commentBottomLayout.composeMessageEditText, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            updateCommentCount()
            binding.ideaHeader.apply {
                // createdAt is read as epoch milliseconds via toLong, which throws if the value is
                // not numeric.
                val time = TimeUtility.formatTimeOfFeedToString(idea!!.createdAt.toLong())
                if (idea!!.creatorName != null) {
                    val createdby = String.format(getString(R.string.str_by), idea!!.creatorName) + " " + String.format(getString(R.string.str_format_on, time))
                    val spannable = SpannableString(createdby)
                    val Yellow = ForegroundColorSpan(ContextCompat.getColor(this@IdeaDetailView, R.color.home_text_color))
                    // Only the creator's name is coloured. Its range is found with indexOf, so for
                    // "By Ann on ..." the span covers offsets 3 to 6. The first match in the
                    // string is the one coloured.
                    spannable.setSpan(Yellow, createdby.indexOf(idea!!.creatorName), createdby.indexOf(idea!!.creatorName) + idea!!.creatorName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    postCreatedBy.tag = idea
                    postCreatedBy.text = spannable
                    postCreatedBy.setOnClickListener { }
                }

                if (idea!!.status != null) {
                    statusTxt.text = String.format("%s %s", getString(R.string.str_status), idea!!.status)
                    statusTxt.show()
                }

                if (idea!!.teamName != null && idea!!.teamName.isNotEmpty()) {
                    val teamNameStr = "${getString(R.string.team_txt)}:"
                    ideaTeamNameView.text = teamNameStr
                    teamNameTxt.text = idea!!.teamName
                    teamNameTxt.setTextColor(ContextCompat.getColor(instance.get()!!, R.color.theme_color))
                    teamNameTxt.show()
                    teamNameTxt.setOnClickListener { }
                } else teamNameLayout.hide()

                val parentCampaignName = idea!!.parentCampaignName
                if (parentCampaignName.isNotEmpty()) {
                    ideaCampaignName.text = idea!!.parentCampaignName
                    ideaCampaignName.setTextColor(ContextCompat.getColor(instance.get()!!, R.color.theme_color))
                    ideaCampaignName.show()
                    ideaCampaignName.setOnClickListener { }
                } else ideaCampaignLayout.hide()


                if (idea?.category != null && idea?.category!!.isNotEmpty()) {
                    categoryTxt.text = "${getString(R.string.str_category)}:"
                    // Old chips are removed first. Each new chip is inserted at index 0, so
                    // categories A, B, C appear as C, B, A.
                    val itemView = ideaCategoryList as ViewGroup
                    val model = idea!!
                    itemView.removeAllViews()
                    for (categoryModel: FilterCategoryModel in model.category) {
                        // This local binding shadows the activity's binding field inside the loop.
                        val binding = IdeaCategoryItemLayoutBinding.inflate(LayoutInflater.from(instance.get() as Context))
                        val filterName = categoryModel.filterName
                        binding.categoryChip.text = filterName
                        // With translation on, the chip first shows the original name. The
                        // callback then replaces that chip's text with the translation.
                        if (ConfigurationCache.googleTranslationEnabled) {
                            TranslationUtility.getTranslationText(
                                TranslationModel(filterName, instance.get() as Context, filterName, "", { translatedText ->
                                    binding.categoryChip.text = translatedText
                                })
                            )
                        }
                        itemView.addView(binding.root, 0)
                    }
                } else {
                    categoryTxt.hide()
                }

                val voteLayout = this.voteLayout1
                // The neutral "Vote" style is used when the user has neither upvoted nor
                // downvoted, or when the parent campaign is closed. Any other case shows the
                // "Voted" style with its click listener removed.
                if (!idea!!.iUpvoted && !idea!!.iDownVoted || idea!!.isParentCampaignClose) {
                    voteLayout.upvoteBtn.text = getString(R.string.str_vote)
                    voteLayout.upvoteBtn.chipBackgroundColor = MAThemeUtil.getLastBtnColorState(
                        ContextCompat.getColor(instance.get()!!, R.color.theme_color),
                        ContextCompat.getColor(instance.get()!!, R.color.grey)
                    )
                    voteLayout.upvoteBtn.chipStrokeColor = MAThemeUtil.getLastBtnColorState(
                        ContextCompat.getColor(instance.get()!!, R.color.theme_color),
                        ContextCompat.getColor(instance.get()!!, R.color.grey)
                    )
                    voteLayout.upvoteBtn.setTextColor(ContextCompat.getColor(instance.get()!!, R.color.whiteDark))
                    voteLayout.upvoteBtn.setOnClickListener { }
                    voteLayout.upvoteIcon.setTextColor(ContextCompat.getColor(instance.get()!!, R.color.idea_icon))
                } else {
                    voteLayout.upvoteBtn.text = getString(R.string.str_voted)
                    voteLayout.upvoteBtn.chipBackgroundColor = ContextCompat.getColorStateList(instance.get()!!, R.color.poll_background_selected)
                    voteLayout.upvoteBtn.chipStrokeColor = ContextCompat.getColorStateList(
                        instance.get()!!, R.color.idea_chip_border
                    )
                    voteLayout.upvoteBtn.setTextColor(ContextCompat.getColor(instance.get()!!, R.color.sectionTxt))
                    voteLayout.upvoteBtn.setOnClickListener(null)
                    voteLayout.upvoteIcon.setTextColor(ContextCompat.getColor(instance.get()!!, R.color.idea_upvote_color))
                }

                // A campaign state of "C" or a closed idea shows the closed button in place of the
                // vote button. On an open idea the vote button is visible only while the user has
                // not voted.
                if (idea!!.ideaCampaignState.equals("C", ignoreCase = true)
                    || idea!!.isClosed
                ) {
                    voteLayout.closedBtn.show()
                    voteLayout.upvoteBtn.hide()
                } else {
                    voteLayout.closedBtn.hide()
                    if (!idea!!.iUpvoted && !idea!!.iDownVoted) {
                        voteLayout.upvoteBtn.show()
                    } else {
                        voteLayout.upvoteBtn.hide()
                    }
                }
                voteLayout.upvoteIconLayout.setOnClickListener { }
                binding.ideaHeader.voteLayout1.upvoteCount.text = idea!!.upvoteCount.toString()

                val hashtagModelArrayList = idea!!.hashtagModelArrayList
                if (hashtagModelArrayList.isNotEmpty()) {
                    binding.hashtagDivider.show()
                    KUtility.updateTagsToLayout(binding.hashtagList, this@IdeaDetailView, idea!!.hashtagModelArrayList, false)
                } else binding.hashTagLayout.hide()

                this.root.show()
            }
        }
    }

    /**
     * Runs on the UI thread for Messages posted from cacheModified, UIStale and the base class.
     * what == 1 carries request results and always stops the swipe spinner. arg1 == 4 marks the
     * error path, and arg2 picks the branch. what == 2 carries small refresh signals, and anything
     * not handled here goes to super.handleUI.
     */
    override fun handleUI(message: Message) {
        if (message.what == 1) {
            binding.mSwipeView.isRefreshing = false
            if (message.arg1 == 4) {
                when (message.arg2) {
                    8 -> {
                        headerBar.hideProgressLoaderInUI()
                        isFooterRemove = false
                        showComments(false)
                    }

                    // The "3" tag matches the one used by ProgressDialogHandler.show in
                    // sendDeleteFeedComment, so this dismisses the delete progress dialog.
                    9, 667 -> {
                        showComments(false)
                        ProgressDialogHandler.dismiss(instance.get(), "3")
                    }

                    131 -> {
                        if (message.obj != null && message.obj.toString().isNotEmpty()) {
                            MAToast.makeText(instance.get(), message.obj.toString(), 0)
                        }
                        binding.commentLayout.hide()
                    }

                    else -> {
                        // The error Message that cacheModified posts for request 362 has arg2 4,
                        // so it lands here. Its non-blank text is shown as a toast, and the
                        // header, comments and toolbar are rebound.
                        val jsonString: String? = message.obj as String?
                        if (jsonString != null
                            && jsonString.trim { it <= ' ' }.isNotEmpty()
                        ) {
                            MAToast.makeText(instance.get(), jsonString, 0)
                        }
                        bindHeader()
                        setupCommentSection()
                        setupToolbar()
                    }
                }
            } else {
                when (message.arg2) {
                    // A page of comments arrived. showComments(true) rebuilds the list, and in
                    // "NTO" order the scroll view is scrolled to the top after layout, since
                    // posting waits for the new content to be laid out.
                    131 -> {
                        showComments(true)
                        binding.scroller.isSmoothScrollingEnabled = true
                        binding.scroller.post {
                            if (Engage.commentsOrder.equals("NTO", ignoreCase = true)) {
                                binding.scroller.scrollTo(0, 0)
                            }
                        }
                    }

                    8 -> {
                        headerBar.hideProgressLoaderInUI()
                        isFooterRemove = false
                        showComments(false)
                    }

                    // After a delete, the progress dialog is closed and the count and comment
                    // section are rebuilt. setupCommentSection may then request page 1 again if
                    // the list became empty.
                    9, 667 -> {
                        ProgressDialogHandler.dismiss(instance.get(), "3")
                        updateCommentCount()
                        setupCommentSection()
                    }

                    // Fresh mention search results. Filtering is switched off before the contact
                    // list is replaced from the colleague and team search caches, so the new list
                    // is shown as given.
                    290, 730 -> {
                        if (mentionAdapter != null) {
                            if (mentionAdapter!!.contactFilter != null) {
                                mentionAdapter!!.contactFilter.isFilteringON = false
                            }
                            mentionAdapter!!.setContactList(
                                MentionMultiAutoCompleteTextView.getAllMentionModel(
                                    MAColleaguesCache.searchColleaguesList,
                                    Vector(MATeamsCache.searchProjectsList),
                                    instance.get()
                                )
                            )
                        }
                    }

                    else -> processData(message)
                }
            }
        } else if (message.what == 2) {
            // 219 comes from UIStale. -129 rebinds the header. 403 shows the idea's attachments.
            // The -149 signal that cacheModified posts on every transaction matches none of these
            // and goes to super.handleUI.
            if (message.arg1 == 219) {
                if (idea != null)
                    showComments(false)
            } else if (message.arg1 == -129) {
                if (idea != null) bindHeader()
            } else if (message.arg1 == 403) {
                if (idea != null && idea!!.attachments != null)
                    showAttachments(idea!!.attachments)
            } else super.handleUI(message)
        }
    }

    /**
     * Looks the idea up in FeedsCache first, then in FeedsCache.tempCommentFeed. It returns null
     * when neither has an entry for ideaId.
     */
    fun getFeed(): Feed? {
        var feed = FeedsCache.getInstance().getFeed(ideaId)
        if (feed == null) {
            if (FeedsCache.tempCommentFeed.getElement(ideaId) != null) {
                feed = FeedsCache.tempCommentFeed.getElement(ideaId) as Feed
            }
        }
        return feed
    }

    /**
     * Builds a new layout manager and adapter over commentsList on each call. With addFooter true
     * and an empty list nothing happens, so an empty optimistic refresh leaves the current view as
     * it is. It also installs the scroll listener that loads further pages.
     */
    fun showComments(addFooter: Boolean) {
        if (!commentsList.isEmpty() || !addFooter) {
            val layoutManager = LinearLayoutManager(instance.get()!!)
            binding.commentList.layoutManager = layoutManager
            binding.commentLayout.show()
            binding.commentCountTxt.text =
                String.format(getString(R.string.str_all_comments), idea!!.commentCount)
            binding.commentProgressBar.hide()
            commentAdapter = CommentListExpandableRecyclerAdapter(
                instance.get(),
                instance.get(),
                instance.get(),
                commentsList,
                mHandler,
                true, instance.get()
            )
            commentAdapter!!.setFeedId(ideaId)
            commentAdapter!!.setCanComment(true)
            commentAdapter!!.setShowReactionsLayout(true)
            binding.commentList.adapter = commentAdapter
            // setFooter compares the number of loaded comments with the idea's total to decide
            // whether the load-more row is shown.
            setFooter(commentsList.size)

            // View.setOnScrollChangeListener exists only from API 23, so on older devices further
            // pages can only be fetched through onLoadMore. Each call replaces the previous
            // listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.scroller.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                    if (binding.scroller.getChildAt(0)
                            .measuredHeight <= scrollY + binding.scroller.measuredHeight
                    ) {
                        // reached the end of the scroll view
                        if (isFooterRemove) return@setOnScrollChangeListener
                        // Pages hold 20 comments. With 45 loaded, 45 / 20 = 2 and the remainder 5
                        // is not 0, so page 4 is requested. With 40 loaded, 2 + 1 asks for page 3.
                        // This listener does not check loadingMore and depends on isFooterRemove
                        // to stop.
                        val lastFetchID = commentsList.size / 20
                        val required =
                            lastFetchID + if (commentsList.size % 20 == 0) 1 else 2
                        RequestUtility.sendOlderCommentsRequest(
                            instance.get() as ICacheModifiedListener,
                            ideaId,
                            131,
                            required
                        )
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks from comment reaction views and the toolbar overflow button. Reaction
     * views are matched by view ids and also by drawable resource ids, and each match is sent to
     * the reaction member list with a fixed type name.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.reaction_like_img || v.id == R.id.reaction_count_total || v.id == R.id.reaction_count) {
            if (v.tag is Comment) {
                val comment = v.tag as Comment
                // The reaction count label opens the list on the first reaction type that the
                // comment's map iterates. That order depends on the map, and the list stays closed
                // when the map is empty.
                if (v.id == R.id.reaction_count) {
                    var reactionModel: ReactionsModel? = null
                    for (key in comment.reactionModelHashmap.keys) {
                        reactionModel = comment.reactionModelHashmap[key]
                        break
                    }
                    if (reactionModel != null)
                        getCommentReactionMemberList(comment, reactionModel.id)
                } else getCommentReactionMemberList(comment, "Like")
            }
        } else if (v.id == R.id.image_action_btn) {
            // The overflow popup has one entry, "get link". Any selection only dismisses the
            // popup.
            moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(
                intArrayOf(R.string.str_get_link),
                instance.get(),
                { _, _, _, _ -> moreOptionsPopup.dismiss() },
                getString(R.string.str_mark_all_as_read)
            )
            moreOptionsPopup.showAtLocation(
                findViewById<View>(R.id.image_action_btn), Gravity.TOP or Gravity.END,
                resources.getDimension(R.dimen.arrow_padding).toInt(),
                (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() +
                        resources.getDimension(R.dimen.arrow_padding).toInt()
            )
        } else if (v.id == R.drawable.like_high_res_on) {
            handleReactionClick(v, "Like")
        } else if (v.id == R.drawable.superlike_high_res_on || v.id == R.id.reaction_superlike_img) {
            handleReactionClick(v, "SuperLike")
        } else if (v.id == R.drawable.wow_high_res_on || v.id == R.id.reaction_wow_img) {
            handleReactionClick(v, "Wow")
        } else if (v.id == R.drawable.yay_high_res_on || v.id == R.id.reaction_yay_img) {
            handleReactionClick(v, "Yay")
        } else if (v.id == R.drawable.sad_high_res_on || v.id == R.id.reaction_sad_img) {
            handleReactionClick(v, "Sad")
        } else if (v.id == R.drawable.haha_high_res_on || v.id == R.id.reaction_haha_img) {
            handleReactionClick(v, "Haha")
        } else if (v.id == R.drawable.heart_high_res_on) {
            handleReactionClick(v, "Heart")
        } else if (v.id == R.drawable.support_high_res_on) {
            handleReactionClick(v, "Support")
        } else if (v.id == R.drawable.taking_a_look_high_res_on) {
            handleReactionClick(v, "TakingALook")
        } else if (v.id == R.drawable.insightful_high_res_on) {
            handleReactionClick(v, "Insightful")
        } else if (v.id == R.drawable.thumbs_down_high_res_on) {
            handleReactionClick(v, "ThumbsDown")
        } else if (v.id == R.drawable.done_high_res_on) {
            handleReactionClick(v, "Done")
        }
    }

    /**
     * Handles taps on replies inside an expanded comment. Delete goes to showDeleteDialogParent
     * with isParent false, so the idea's comment count is not reduced. Flagging is offered only
     * when the cached feed holds at least one comment.
     */
    override fun onChildClick(`object`: Any, id: Int, view: View?) {
        val comment = `object` as Comment
        if (id == R.id.comment_like_txt) {
            handleAddReactionForDMReply(comment, view!!)
        } else if (id == R.id.comment_edit_txt) {
            handleEditComment(comment)
        } else if (id == R.id.comment_delete_txt) {
            showDeleteDialogParent(comment, false)
        } else if (id == R.id.comment_flag_txt) {
            val feed = getFeed()
            if (feed != null && feed.comments != null && feed.comments.size > 0) {
                UiUtility.handleFlagThisContent(
                    instance.get(),
                    "3",
                    comment,
                    ideaId,
                    instance.get() as ICacheModifiedListener
                )
            }
        }
    }

    /**
     * Handles taps on top-level comments. Delete passes isParent true, so a confirmed delete also
     * lowers idea.commentCount. Reply opens ShareScreen with the comment id and empty text.
     */
    override fun onParentClick(`object`: Any?, id: Int, view: View?) {
        val comment = `object` as Comment
        if (id == R.id.comment_like_txt) {
            handleAddReactionForDMReply(comment, view!!)
        } else if (id == R.id.comment_edit_txt) {
            handleEditComment(comment)
        } else if (id == R.id.comment_delete_txt) {
            showDeleteDialog(comment, true)
        } else if (id == R.id.comment_reply_txt) {
            val intent = Intent(instance.get(), ShareScreen::class.java)
            intent.putExtra("shareValue", 207)
            intent.putExtra("feedId", ideaId)
            intent.putExtra("commentId", comment.id)
            intent.putExtra("data", "")
            isActivityPerformed = true
            startActivity(intent)
        } else if (id == R.id.comment_flag_txt) {
            val feed = getFeed()
            if (feed != null && feed.comments != null && feed.comments.size > 0) {
                UiUtility.handleFlagThisContent(
                    instance.get(),
                    "3",
                    comment,
                    ideaId,
                    instance.get() as ICacheModifiedListener
                )
            }
        }
    }


    /**
     * Builds a new reaction popup whose choices go to handleReactionMenuClick. If it is already
     * showing it is dismissed; otherwise it is anchored to the tapped view.
     */
    fun handleAddReactionForDMReply(comment: Comment, v: View) {
        reactionPopup = UiUtility.showAddaReactionDialog(comment, this) { view, reactionType ->
            handleReactionMenuClick(view, reactionType)
        }
        if (reactionPopup != null && reactionPopup!!.isShowing) {
            reactionPopup!!.dismiss()
        } else {
            reactionPopup!!.showOnAnchor(v, 1, 3, true)
        }
    }

    /**
     * Hides the comment area when the count is 0 and otherwise shows it with the formatted total.
     * It does nothing while idea is null.
     */
    private fun updateCommentCount() {
        if (idea != null) {
            if (idea!!.commentCount == 0) {
                binding.commentLayout.hide()
            } else {
                binding.commentLayout.show()
                binding.commentCountTxt.text = String.format(getString(R.string.str_all_comments), idea!!.commentCount.toString())
            }
        }

    }

    /**
     * Only request types 8, 219 and 323 do anything here. 219 just asks handleUI to redraw the
     * list. 8 and 323 copy comments from the cached feed, or from commentsList when there is no
     * feed, into idea and the temp cache, then post the same Message as a request-8 error result.
     */
    override fun UIStale(requestType: Int) {
        if (requestType != 8) {
            if (requestType == 219) {
                mHandler.sendMessage(mHandler.obtainMessage(2, 219, 219))
                return
            }
            if (requestType != 323) {
                return
            }
        }
        val feed = getFeed()
        if (feed != null) {
            // commentsList now refers to the feed's own list, so later changes to the feed show up
            // in the adapter built from it.
            commentsList = feed.comments
            idea!!.comments.clear()
            idea!!.comments.addAll(commentsList)
        } else if (commentsList.isNotEmpty()) {
            idea!!.comments.clear()
            idea!!.comments.addAll(commentsList)
            Cache.tempCommentList.clear()
            Cache.tempCommentList.addAll(commentsList)
        }
        loadingMore = false
        mHandler.sendMessage(mHandler.obtainMessage(1, 8, 8))
    }

    /**
     * Runs when a request completes. The base class goes first, and its result is returned
     * unchanged. Only replies it did not handle are processed here. Errors matter only for request
     * 362, which posts the error text and finishes the screen unless fromCustomLanding is set.
     * Successful replies update the shared lists and post a Message with arg1 3 and the request
     * type as arg2.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse.response
        val resp = super.cacheModified(transaction)
        val requestType = transaction.requestType
        // Posted for every transaction, handled or not. handleUI passes it to super.handleUI.
        mHandler.sendMessage(mHandler.obtainMessage(2, -149, -149))
        if (!resp.isHandled) {
            if (resp.isError) {
                if (requestType == 362) {
                    mHandler.sendMessage(mHandler.obtainMessage(1, 4, 4, resp.errorString))
                    if (!fromCustomLanding) {
                        isActivityPerformed = true
                        finish()
                    }
                }
            } else {
                when (requestType) {
                    8 -> {
                        // The comment sent is counted, as the feeds count theirs (a delete counts it off).
                        idea?.let { it.commentCount++ }
                        mHandler.sendMessage(mHandler.obtainMessage(1, 3, requestType))
                    }
                    9 -> {
                        val deletedCommentId = transaction.extraInfo as String?
                        if (deletedCommentId != null) {
                            @Suppress("UNCHECKED_CAST")
                            val tempCommentList = Cache.tempCommentList as MutableCollection<Any?>
                            // Entries matching the deleted id are removed from the temp list. The
                            // list is treated as a collection of Any? so that entries which are
                            // not Comments are skipped rather than cast.
                            tempCommentList.removeAll { (it as? Comment)?.id == deletedCommentId }
                        }
                        val feed = getFeed()
                        if (feed != null) {
                            commentsList = feed.comments
                            idea!!.comments.clear()
                            idea!!.comments.addAll(commentsList)
                        } else if (commentsList.isNotEmpty()) {
                            idea!!.comments.clear()
                            idea!!.comments.addAll(commentsList)
                            Cache.tempCommentList.clear()
                            Cache.tempCommentList.addAll(commentsList)
                        }
                        loadingMore = false
                        mHandler.sendMessage(mHandler.obtainMessage(1, 3, requestType))
                    }
                    // A page of older comments arrived. Fewer than 20 items ends paging. When no
                    // feed is cached, an empty one is registered for later lookups, but this reply
                    // still copies the existing commentsList into idea because the local feed is
                    // null. Any exception is printed and swallowed, so a failure here posts no
                    // Message.
                    131 -> {
                        try {
                            val extraInfo = transaction.extraInfo as HashMap<*, *>
                            val tempList = extraInfo["comments"]
                            val count = if (tempList is ArrayList<*>) tempList.size else 0
                            if (count < 20) {
                                isFooterRemove = true
                            }
                            val feed = getFeed()
                            if (feed == null) {
                                val newFeed = Feed()
                                newFeed.id = ideaId
                                newFeed.feedId = ideaId
                                FeedsCache.getInstance().addFeed(newFeed)
                            }
                            if (feed != null) {
                                commentsList = feed.comments
                                idea!!.comments.clear()
                                idea!!.comments.addAll(commentsList)
                            } else if (tempList != null) {
                                idea!!.comments.clear()
                                idea!!.comments.addAll(commentsList)
                                Cache.tempCommentList.clear()
                                Cache.tempCommentList.addAll(
                                    commentsList
                                )
                            }
                            loadingMore = false
                            mHandler.sendMessage(
                                mHandler.obtainMessage(
                                    1, 3, requestType
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Mention search results are forwarded only when the searched string matches
                    // the filter's current text, ignoring case. Replies for a query the user has
                    // already typed past are dropped.
                    290, 730 -> {
                        val extraInfo = transaction.extraInfo as HashMap<*, *>
                        val searchedString = extraInfo["searchString"] as String?
                        if ((binding.commentBottomLayout.composeMessageEditText.adapter
                                    != null)
                            && (binding.commentBottomLayout.composeMessageEditText.adapter as MentionPickerAdapter).contactFilter
                                    != null
                        ) {
                            val currentConstraint = (binding.commentBottomLayout.composeMessageEditText.adapter as MentionPickerAdapter).contactFilter
                                .currentConstraint
                            if (currentConstraint != null
                                && searchedString.equals(currentConstraint.toString(), ignoreCase = true)
                            ) {
                                mHandler.sendMessage(
                                    mHandler.obtainMessage(
                                        1, 3, requestType
                                    )
                                )
                            }
                        }
                    }
                    // The full response travels in obj. handleUI sends it to processData, which
                    // needs a non-null obj before it re-reads the idea.
                    362 -> mHandler.sendMessage(mHandler.obtainMessage(1, 3, requestType, response))
                }
            }
        }
        return resp
    }

    /**
     * Called by the adapter's load-more row. It uses the same page arithmetic as the scroll
     * listener: 20 loaded gives 20 / 20 + 1, page 2. loadingMore blocks repeats until a reply
     * clears it.
     */
    override fun onLoadMore() {
        if (!loadingMore) {
            val lastFetchID = commentsList.size / 20
            val required = lastFetchID + if (commentsList.size % 20 == 0) 1 else 2
            RequestUtility.sendOlderCommentsRequest(
                instance.get() as ICacheModifiedListener,
                ideaId, 131, required
            )
            loadingMore = true
        }
    }

    /**
     * Sets up the screen. The weak reference is created first because every later step uses it.
     * Then it inflates the layout, reads the version and restricted-user flags, parses the extras,
     * and either binds the cached idea or shows a loader and requests it. Without an id it
     * finishes immediately.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        binding = IdeaDetailsBinding.inflate(layoutInflater)
        isServerVersion16_2 = Utility.isServerVersion16_2(instance.get())
        isRestrictedUser = Utility.isRestrictedUser()
        // With bottom navigation on, the layout is hosted inside the menu drawer; otherwise it
        // becomes the content view directly.
        if (BaseActivity.isBottomNavigationOn) {
            setMenuDrawer(binding.root)
        } else {
            setContentView(binding.root)
        }

        // Cleared so that a comment left by an earlier screen is not picked up.
        // getCommentReactionMemberList sets it again before opening the member list.
        Cache.tempComment = null

        val extras = intent.extras
        if (extras == null) {
            ideaId = ""
            title = ""
        } else {
            title = ""
            ideaId = ""
            if (extras.containsKey("title")) {
                title = extras.getString("title", "")
            }
            if (extras.containsKey("id")) {
                ideaId = extras.getString("id", "") ?: ""
            }
            // The soft-input mode is set only when the extra is present. Without it the window
            // keeps its default mode.
            if (extras.containsKey("isFromCommentsFlow")) {
                fromComment = extras.getBoolean("isFromCommentsFlow", false)
                if (fromComment) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                }
            }
            if (extras.containsKey("FROM_LINK")) {
                isFromLink = extras.getBoolean("FROM_LINK", false)
            }
        }
        headerBar = MAToolBar(instance.get() as AppCompatActivity, binding.headerBar)

        // Only the scroller counts as a swipeable child, so pull-to-refresh triggers from the top
        // of the scroller.
        binding.mSwipeView.setSwipeableChildren(R.id.scroller)
        binding.mSwipeView.setOnRefreshListener(instance.get() as SwipeRefreshLayout.OnRefreshListener)
        UiUtility.setSwipeRefreshLayoutColor(binding.mSwipeView, instance.get() as Context)

        if (!TextUtils.isEmpty(ideaId)) {
            idea = Cache.masterIdeaList[ideaId]
            if (idea != null) {
                setupIdeaView()
            } else {
                // The loader hides the WebView until the reply's processData call or a finished
                // page load runs showLoading(false). The toolbar is set up now, without its more
                // button because idea is null.
                showLoading(true)
                setupToolbar()
                RequestUtility.sendRequestToGetIdeaDetails(instance.get() as ICacheModifiedListener, ideaId, true)
            }
        } else {
            isActivityPerformed = false
            finish()
        }

        if (ConfigurationCache.isBottomBarEnabledForInnerViews) {
            binding.bottomNavigation.show()
        } else {
            binding.bottomNavigation.hide()
        }
    }

    /**
     * Releases the video players in the comment list after the base class has handled destruction.
     */
    override fun onMAMDestroy() {
        super.onMAMDestroy()
        ExoPlayerUtil.releaseAllPlayer(binding.commentList)
    }

    /**
     * The WebView is paused before the base class and any comment videos are paused after it.
     * Resume undoes only the WebView pause.
     */
    override fun onMAMPause() {
        binding.ideaWebView.onPause()
        super.onMAMPause()
        ExoPlayerUtil.pauseAll(binding.commentList)
    }

    override fun onMAMResume() {
        binding.ideaWebView.onResume()
        super.onMAMResume()
    }

    /**
     * Before finishing, the toolbar's home action clears IdeaListView.storedIdeaModel, just as the
     * back key does in onKeyDown.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            IdeaListView.storedIdeaModel = null
            isActivityPerformed = true
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Requests the idea again. The flag passed is true when there is no idea yet or when
     * Cache.allIdeasList does not contain it. refreshing makes the next setupCommentSection reload
     * page 1 of the comments.
     */
    override fun onRefresh() {
        RequestUtility.sendRequestToGetIdeaDetails(instance.get() as ICacheModifiedListener, ideaId, idea == null || !Cache.allIdeasList.contains(idea))
        refreshing = true
    }

    /**
     * Shows a blocking progress dialog tagged "3", which the delete branches of handleUI dismiss,
     * and sends the delete. For top-level comments the count is lowered at once; replies leave it
     * unchanged.
     */
    fun sendDeleteFeedComment(selComment: Comment, isParent: Boolean) {
        ProgressDialogHandler.show(
            instance.get(), getString(R.string.processing_str), true, false,
            "3"
        )
        RequestUtility.sendDeleteCommentRequest(selComment, instance.get() as ICacheModifiedListener, ideaId)
        if (isParent && idea != null) idea!!.commentCount = idea!!.commentCount - 1
    }


    fun sendLikeFeedRequest(feed: Feed, type: String) {
        RequestUtility.sendLikeFeedRequest(feed, instance.get() as ICacheModifiedListener, type)
    }

    fun sendUndoLikeFeedRequest(feed: Feed, type: String) {
        RequestUtility.sendUndoLikeFeedRequest(feed, instance.get() as ICacheModifiedListener, type)
    }


    /**
     * Shows the load-more row when the idea's total is larger than the loaded size, for example 45
     * > 20. In "NTO" order the row is the adapter footer; in any other order it is the header.
     * Once paging has ended, the row is hidden.
     */
    fun setFooter(size: Int) {
        if (commentAdapter != null && !isFooterRemove) {
            if (idea!!.commentCount > size) {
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
        } else {
            if (Engage.commentsOrder.equals("NTO", ignoreCase = true)) {
                commentAdapter!!.setFooter(false)
            } else {
                commentAdapter!!.setHeader(false)
            }
        }
    }

    /**
     * Builds the confirmation dialog with the generic comment wording. Yes dismisses it and
     * deletes with the given isParent; no only dismisses. The dialog is kept in alertDialogBuilder
     * so the click handlers can close it.
     */
    fun showDeleteDialog(comment: Comment, isParent: Boolean) {
        alertDialogBuilder = UiUtility.getDialogBox(
            instance.get(),
            instance.get() as View.OnClickListener,
            getString(R.string.str_delete),
            getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.comment) + "?"
        )
        alertDialogBuilder!!.setTitle(R.string.str_delete)
        val textView = alertDialogBuilder!!.findViewById<View>(R.id.signout_yes_btn_id)
        textView.setOnClickListener {
            alertDialogBuilder!!.dismiss()
            sendDeleteFeedComment(comment, isParent)
        }
        val no_btn = alertDialogBuilder!!.findViewById<View>(R.id.signout_no_btn_id)
        no_btn.setOnClickListener { alertDialogBuilder!!.dismiss() }
        alertDialogBuilder!!.setCancelable(true)
        alertDialogBuilder!!.show()
    }

    @SuppressLint("DefaultLocale")
    fun showDeleteDialogParent(comment: Comment, isParent: Boolean) {

        // The wording follows the comment kind: a parentID other than "-1" says reply, commentType
        // 1 says answer, and anything else says comment. The reply and answer labels are
        // lowercased in the device locale.
        val content =
            if (comment.parentID != "-1") getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.reply)
                .lowercase(
                    Locale.getDefault()
                ) + "?"
            else if (comment.commentType == 1) getString(R.string.delete_alert_are_you_sure_you) + " " + getString(
                R.string.str_one_answer
            ).lowercase(
                Locale.getDefault()
            ) + "?"
            else getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.comment) + "?"
        alertDialogBuilder = UiUtility.getDialogBox(
            instance.get(),
            instance.get() as View.OnClickListener,
            getString(R.string.str_delete),
            content
        )
        alertDialogBuilder!!.setTitle(R.string.str_delete)
        val textView = alertDialogBuilder!!.findViewById<View>(R.id.signout_yes_btn_id)
        textView.setOnClickListener {
            alertDialogBuilder!!.dismiss()
            sendDeleteFeedComment(comment, isParent)
        }
        val no_btn = alertDialogBuilder!!.findViewById<View>(R.id.signout_no_btn_id)
        no_btn.setOnClickListener { alertDialogBuilder!!.dismiss() }
        alertDialogBuilder!!.setCancelable(true)
        alertDialogBuilder!!.show()
    }

    /**
     * Every launch passes through here, including the ones made by this class. For ACTION_VIEW
     * intents whose browser application id equals this app's package, meaning links tapped inside
     * the app, the screen title is copied in and LinkifyWithMangoApps may handle the link itself.
     * The system launch is skipped only when it reports the link as handled.
     */
    override fun startActivity(intent: Intent) {
        var isUriExtracted = false
        if (intent.action == Intent.ACTION_VIEW) {
            val application_id = intent.getStringExtra("com.android.browser.application_id")
            // extras!! throws if this activity's own intent has no extras.
            if (this.intent != null && this.intent.extras!!.getString(
                    "title"
                ) != null
            ) intent.putExtra("title", this.intent.extras!!.getString("title"))
            if (TextUtils.equals(this.applicationContext.packageName, application_id)) {
                isUriExtracted = LinkifyWithMangoApps(instance.get() as Context, intent).handleLinkifyText()
            }
        }

        if (!isUriExtracted) {
            super.startActivity(intent)
        }
    }

    /**
     * Created as a property initializer, so the launcher is registered while the activity is being
     * constructed. Activity result registration has to happen before the activity reaches the
     * STARTED state. Text returned with RESULT_OK is placed in the input and sent as a comment;
     * empty text is ignored.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val composedText = it.data?.getStringExtra("data")
            if (!composedText.isNullOrEmpty()) {
                binding.commentBottomLayout.composeMessageEditText.setText(composedText)
                sendComment()
            }
        }
    }


    /**
     * Keeps the send button visible exactly while the input has text. It checks both during and
     * after each change, so clearing the field in sendComment hides the button.
     */
    private inner class SetCommentListCountWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isEmpty()) {
                binding.commentBottomLayout.sendBtnLyt.hide()
            } else {
                binding.commentBottomLayout.sendBtnLyt.show()
            }
        }

        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) {
                binding.commentBottomLayout.sendBtnLyt.hide()
            } else {
                binding.commentBottomLayout.sendBtnLyt.show()
            }
        }
    }

    /**
     * On the back key, clears IdeaListView.storedIdeaModel and finishes, then still passes the
     * event to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IdeaListView.storedIdeaModel = null
            isActivityPerformed = true
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Opens the list of members who reacted to a comment. The shared like caches are cleared and
     * the comment is put in Cache.tempComment for the target screen. Servers that pass the 16.2
     * check get the comment's reaction keys. Older servers get six counts in the fixed order like,
     * superlike, haha, yay, wow, sad.
     */
    fun getCommentReactionMemberList(comment: Comment, type: String) {
        Cache.likeList.clear()
        Cache.allLikeList.clear()
        val sintent = Intent(instance.get(), ListMemberReactionListView::class.java)
        Cache.tempComment = comment
        sintent.putExtra("feedId", idea?.id)
        sintent.putExtra("commentId", comment.id)
        sintent.putExtra("type", type)
        sintent.putExtra("from", 1)
        val list = ArrayList<String>()
        if (isServerVersion16_2) sintent.putStringArrayListExtra("reactionKeyArrayList", ArrayList(comment.reactionModelHashmap.keys)) else {
            list.add(comment.likeCount.toString())
            list.add(comment.superlikeCount.toString())
            list.add(comment.hahaCount.toString())
            list.add(comment.yayCount.toString())
            list.add(comment.wowCount.toString())
            list.add(comment.sadCount.toString())
            sintent.putStringArrayListExtra("reactionCount", list)
        }
        sintent.putExtra("inital_reaction_type", type)
        isActivityPerformed = true
        startActivity(sintent)
    }


    /**
     * A colour span that also requires subclasses to provide a click handler taking the tapped
     * view.
     */
    abstract class CustomSpan(color: Int) : ForegroundColorSpan(color) {
        abstract fun onClick(view: View?)
    }

    /**
     * Shows the page's full-screen content, such as video, in a separate container. The scrolling
     * content and toolbar are hidden while it is shown and restored when it closes.
     */
    inner class MyChromeClient : WebChromeClient() {
        override fun onHideCustomView() {
            // The container is emptied before it is hidden, so the old full-screen view is not
            // attached when the next one is added.
            binding.layoutCustomViewContainer.removeAllViews()
            binding.layoutCustomViewContainer.hide()
            binding.mSwipeView.show()
            super.onHideCustomView()
            headerBar.show()
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            binding.layoutCustomViewContainer.show()
            binding.mSwipeView.hide()
            binding.layoutCustomViewContainer.addView(view)
            super.onShowCustomView(view, callback)
            headerBar.hide()
        }
    }

}
