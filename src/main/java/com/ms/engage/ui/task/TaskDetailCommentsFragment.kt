/*
 * Shows the comment thread of a task's feed inside NewAdvancedTaskDetails. It fills commentsList
 * from the parent's feed or from paged server requests, draws it through an expandable recycler
 * adapter, and lets the user post, edit, reply to, react to, flag and delete comments. Request
 * results reach cacheModified, which syncs commentsList with the parent's feed and posts Messages
 * to parentActivity.mHandler. handleUI takes Messages of that what/arg1/arg2 shape and redraws or
 * reloads. The fields commentsList, footerRemoved, needsReload, isLoadingMore and
 * serverCommentsSize carry state between these paths, and binding is usable only after
 * onCreateView has run.
 */
package com.ms.engage.ui.task

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.FeedCommentCreator
import com.ms.engage.databinding.TaskCommentsFragmentLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.CommentListExpandableRecyclerAdapter
import com.ms.engage.ui.MentionPickerAdapter
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ShareScreen
import com.ms.engage.utils.Constants
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MentionMultiAutoCompleteTextView
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Vector
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Task Detail comments tab.
 */
class TaskDetailCommentsFragment : Fragment(), ICacheModifiedListener, OnExpandableItemClickListner, OnLoadMoreListener {

    /**
     * Filled in onCreateView; callbacks that may run without a view use the safe-call form
     * _binding?. so that they do nothing instead of throwing.
     */
    private var _binding: TaskCommentsFragmentLayoutBinding? = null

    /**
     * Throws a NullPointerException if read before onCreateView has inflated the layout.
     */
    val binding: TaskCommentsFragmentLayoutBinding
        get() = _binding!!

    /**
     * Public alias for footerRemoved: reading or writing it reads or writes that same private
     * field.
     */
    var isFooterRemove: Boolean
        get() = footerRemoved
        set(flag) {
            footerRemoved = flag
        }

    /**
     * Holds the last delete confirmation dialog so that its yes and no listeners can dismiss it.
     */
    var alertDialogBuilder: Dialog? = null
    private var commentListAdapter: CommentListExpandableRecyclerAdapter? = null
    /**
     * Keeps onLoadMore to one older-page request at a time; it is cleared when a 131 result is
     * processed in cacheModified, or when handleUI gets a 131 error.
     */
    private var isLoadingMore: Boolean = false
    /**
     * Becomes true once a page comes back with fewer than 20 comments. setFooter then hides the
     * load-more control, and loadComments stops asking for page 1 just because the list is empty.
     * It is reset to false when handleUI gets request type 8.
     */
    private var footerRemoved: Boolean = false
    /**
     * -1 means unknown. It is set to 0 in onCreateView when every counted comment is already
     * loaded, or from the server's "serverCommentsSize" extra. onLoadMore reads it only to decide
     * whether a partial page rounds up.
     */
    private var serverCommentsSize: Int = -1
    /**
     * Forces loadComments to request page 1 again even when the feed already has comments; set by
     * swipe-to-refresh and by message what=2/arg1=745, and cleared once the request is sent.
     */
    private var needsReload: Boolean = false
    /**
     * The exact Vector handed to the adapter; with Engage.commentsOrder "NTO" new comments go to
     * index 0, otherwise they are appended.
     */
    var commentsList: Vector<Comment> = Vector()
    /**
     * Kept so that handleReactionSelected can dismiss the popup after a reaction is picked.
     */
    private var reactionPopup: RelativePopupWindow? = null
    /**
     * Assigned only in the composer setup of loadComments; handleUI's 290/730 cases read it, so
     * they throw UninitializedPropertyAccessException if they arrive before that assignment.
     */
    lateinit var mentionPickerAdapter: MentionPickerAdapter

    /**
     * Throws if the fragment is detached or hosted by any other activity.
     */
    val parentActivity: NewAdvancedTaskDetails
        get() = activity as NewAdvancedTaskDetails

    /**
     * Posts optimistically: a local comment with a temporary id is added to commentsList and
     * Cache.tempCommentList and drawn at once. The request then gets that same comment object, and
     * the editor is cleared last.
     */
    fun sendComment() {
        parentActivity.getHeaderBar().showProgressLoaderInUI()
        // The text must be read here, before the setText("") at the end of the method clears it.
        val commentText = UiUtility.getTextFromSpan(binding.commentBottomLayout.composeMessageEditText.text)
        // The author name, id and image come from Engage, the timestamp is the current time in
        // milliseconds as a string, and the id is the temporary Constants.tempId.
        val comment = FeedCommentCreator().createComment(
            Constants.tempId.toString(),
            commentText,
            Engage.myFullName,
            "Android",
            System.currentTimeMillis().toString(),
            Engage.felixId,
            Engage.myUser.imageUrl,
            false,
            0,
            false
        )
        // With three comments shown as [c3, c2, c1] under "NTO" the list becomes [new, c3, c2,
        // c1]; in any other order [c1, c2, c3] becomes [c1, c2, c3, new].
        if (Engage.commentsOrder.equals("NTO", true)) {
            commentsList.insertElementAt(comment, 0)
        } else {
            commentsList.add(comment)
        }
        Cache.tempCommentList.add(comment)
        // The list is now non-empty, so this takes the branch that rebuilds the adapter and the
        // footer state.
        updateCommentList(true)
        // The message content type is sent only when the server version check passes, and an empty
        // string is sent otherwise.
        RequestUtility.sendFeedCommentRequest(
            "[]",
            commentText,
            parentActivity.getFeedId(),
            comment,
            this,
            if (Utility.isServerVersion13_00(requireContext())) comment.msgContentType else "",
            -1
        )
        // Clearing fires the TextWatcher from loadComments, which greys the send button and
        // removes its click listener, so the same text cannot be sent twice.
        binding.commentBottomLayout.composeMessageEditText.setText("")
    }

    /**
     * Handles results for this fragment's requests. UI changes go through runOnUiThread or
     * mHandler, so this code does not touch views directly on the calling thread.
     */
    override fun cacheModified(mTransaction: MTransaction?): MResponse {
        // A null transaction throws here.
        val mResponse = mTransaction!!.mResponse
        val requestType = mTransaction.requestType

        // Without an activity the whole body is skipped, because parentActivity would throw on a
        // detached fragment.
        if (activity != null) {
            // Sent for every result, before the handled and error checks: what=2, arg1=-149,
            // arg2=-149.
            var message = parentActivity.mHandler.obtainMessage(2, -149, -149)
            parentActivity.mHandler.sendMessage(message)
            // Responses already marked handled are passed through without any UI work.
            if (!mResponse.isHandled) {
                if (mResponse.isError) {
                    val act = parentActivity
                    act.runOnUiThread {
                        ProgressDialogHandler.dismiss(act, "3")
                        _binding?.swipeRefreshLayout?.isRefreshing = false
                    }
                    // Only types 8, 9 and 131 show the error toast and send what=1, arg1=4,
                    // arg2=type. In that branch of handleUI, 8 and 9 redraw and 131 clears
                    // isLoadingMore.
                    if (requestType == 8
                        || requestType == 9
                        || requestType == 131 // getComments requestType
                    ) {
                        val errorString = mResponse.errorString
                        val act = parentActivity
                        act.runOnUiThread { MAToast.makeText(act, errorString, Toast.LENGTH_SHORT) }
                        message = parentActivity.mHandler.obtainMessage(1, 4, requestType, errorString)
                        parentActivity.mHandler.sendMessage(message)
                    }
                } else {
                    // Any successful result stops the pull-to-refresh spinner.
                    parentActivity.runOnUiThread { _binding?.swipeRefreshLayout?.isRefreshing = false }
                    when (requestType) {
                        // 131 is a page of comments requested by loadComments or onLoadMore.
                        131 -> {
                            try {
                                parentActivity.runOnUiThread { _binding?.progressBar?.hide() }
                                // If extraInfo is not a HashMap, the ClassCastException is caught
                                // below and the rest of this branch, including the handler
                                // message, is skipped.
                                val extraInfo = mTransaction.extraInfo as HashMap<*, *>
                                val cmnt = extraInfo["comments"]
                                if (extraInfo.containsKey("serverCommentsSize")) {
                                    serverCommentsSize = extraInfo["serverCommentsSize"] as Int
                                }

                                // A page of fewer than 20 comments, or a missing or non-list
                                // value, marks the end: for example 7 comments sets footerRemoved,
                                // and setFooter then hides the control. 20 matches the page size
                                // in onLoadMore.
                                if ((if (cmnt is ArrayList<*>) cmnt.size else 0) < 20) {
                                    footerRemoved = true
                                }

                                // With no temporary feed, an empty Feed is registered in
                                // FeedsCache, using the feed id for both id and feedId.
                                val feed = parentActivity.getTempFeed()
                                if (feed == null) {
                                    val newFeed = Feed()
                                    newFeed.id = parentActivity.getFeedId()
                                    newFeed.feedId = parentActivity.getFeedId()
                                    FeedsCache.getInstance().addFeed(newFeed)
                                }

                                // A temporary feed's comments replace both commentsList and the
                                // parent feed's comments. Without one, the current commentsList is
                                // copied into the parent feed and Cache.tempCommentList. A null
                                // getFeed() throws there and is caught.
                                if (feed != null) {
                                    commentsList.clear()
                                    commentsList.addAll(feed.comments)
                                    parentActivity.getFeed()!!.comments.clear()
                                    parentActivity.getFeed()!!.comments.addAll(commentsList)
                                } else if (cmnt != null) {
                                    parentActivity.getFeed()!!.comments.clear()
                                    parentActivity.getFeed()!!.comments.addAll(commentsList)
                                    Cache.tempCommentList.clear()
                                    Cache.tempCommentList.addAll(commentsList)
                                }
                                // Lets the next onLoadMore send a request again.
                                isLoadingMore = false
                                // Passing message into UI handler to update UI after redrawing cache details
                                message = parentActivity.mHandler.obtainMessage(1, 3, requestType)
                                parentActivity.mHandler.sendMessage(message)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // Nothing is synced here; handleUI's non-error branch for 8 resets
                        // footerRemoved and redraws.
                        8 -> {
                            // Passing message into UI handler to update UI after redrawing cache details
                            message = parentActivity.mHandler.obtainMessage(1, 3, requestType)
                            parentActivity.mHandler.sendMessage(message)
                        }

                        // Type 9 is the delete result: extraInfo is read as the comment id, and
                        // the lists are then synced the same way as for 131.
                        9 -> {
                            val commentId = mTransaction.extraInfo as String?
                            if (commentId != null) {
                                Cache.tempCommentList.remove(commentId)
                            }
                            val feed = parentActivity.getTempFeed()
                            if (feed != null) {
                                commentsList.clear()
                                commentsList.addAll(feed.comments)
                                parentActivity.getFeed()!!.comments.clear()
                                parentActivity.getFeed()!!.comments.addAll(commentsList)
                            } else if (commentsList.size > 0) {
                                parentActivity.getFeed()!!.comments.clear()
                                parentActivity.getFeed()!!.comments.addAll(commentsList)
                                Cache.tempCommentList.clear()
                                Cache.tempCommentList.addAll(commentsList)
                            }
                            isLoadingMore = false

                            // Passing message into UI handler to update UI after redrawing cache details
                            message = parentActivity.mHandler.obtainMessage(1, 3, requestType)
                            // handleUI answers arg2=9 in its non-error branch with loadComments,
                            // which rebuilds the list from the parent's feed.
                            parentActivity.mHandler.sendMessage(message)
                        }
                    }
                }
            }
        }
        // The response is returned in every case, including when the activity is gone.
        return mResponse!!
    }

    /**
     * Passing true lets an empty list show the empty state. With false, an empty list still builds
     * a fresh adapter with no rows: sendComment passes true but always has at least one comment,
     * while handleUI's type-8 path passes false.
     */
    fun updateCommentList(flag: Boolean) {
        if (commentsList.isEmpty() && flag) {
            binding.taskFullDetails.show()
            binding.commentsCardView.show()
            // Points the list at emptyLabel for its empty state, and also shows the label
            // directly.
            binding.commentList.setEmptyView(binding.emptyLabel)
            binding.emptyLabel.show()
            binding.progressBar.hide()
            binding.swipeRefreshLayout.isRefreshing = false;
            // The existing adapter is given the now-empty list so that it drops rows it still
            // holds.
            if( commentListAdapter != null) {
                commentListAdapter!!.setCommentList(commentsList);
            }
        } else {
            // The header's new-notification icon is shown only while the parent has a feed, after
            // its comment count is refreshed.
            if (parentActivity.getFeed() != null) {
                parentActivity.updateHeaderCommentCount()
                CommonHelper.showViewById(parentActivity.getHeaderBar().getNotificationIconLayout(), R.id.newNotificationIcon, "findViewById(...)")
            } else CommonHelper.hideViewById(parentActivity.getHeaderBar().getNotificationIconLayout(), R.id.newNotificationIcon, "findViewById(...)")
            // Every call replaces the layout manager and creates a new adapter instead of updating
            // the old one.
            val linearlayoutmanager = LinearLayoutManager(requireContext())
            binding.commentList.setLayoutManager(linearlayoutmanager)
            binding.taskFullDetails.show()
            binding.commentsCardView.show()
            binding.progressBar.hide()
            binding.emptyLabel.hide()
            // This fragment is passed twice because it implements both the expandable click
            // listener and the load-more listener.
            commentListAdapter = CommentListExpandableRecyclerAdapter(parentActivity, requireContext(), this, commentsList, parentActivity.mHandler, true, this)
            commentListAdapter!!.setFeedId(parentActivity.getFeedId())
            commentListAdapter!!.setCanComment(true)
            commentListAdapter!!.setShowReactionsLayout(true)
            binding.commentList.setAdapter(commentListAdapter)
            binding.commentList.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            // Decides whether the list shows a load-more footer or header for the comments not yet
            // loaded.
            setFooter(commentsList.size)
        }
    }

    /**
     * Sets up the comments for users who are not restricted. When the parent's feed has a non-zero
     * comment count, its comments are copied in and either shown or, if empty and more may exist
     * or a reload is forced, requested as page 1. With no feed or zero comments it shows the empty
     * state. It then prepares the composer, send button and mention picker.
     */
    fun loadComments() {
        if (!parentActivity.isRestrictedUser()) {
            if (parentActivity.getFeed() != null && parentActivity.getFeed()?.commentCount != 0) {
                commentsList.clear()
                commentsList.addAll(parentActivity.getFeed()!!.comments)
                // && binds tighter than ||, so this reads (empty && !footerRemoved) ||
                // needsReload: a forced reload always requests, and an empty list requests only
                // until the end is known.
                if (commentsList.isEmpty() && !footerRemoved || needsReload) {
                    // Makes sure FeedsCache holds a Feed for this id before the reply comes back.
                    if (parentActivity.getTempFeed() == null) {
                        val feed = Feed.getIntance(parentActivity.getFeedId())
                        feed.feedType = "I"
                        feed.intCategory = 3
                        FeedsCache.getInstance().addFeed(feed)
                    }
                    // Type 131, page 1; the reply is handled in cacheModified.
                    RequestUtility.sendOlderCommentsRequest(this, parentActivity.getFeedId(), 131, 1)
                    needsReload = false
                } else updateCommentList(false)
            } else {
                updateCommentList(true)
                parentActivity.updateHeaderCommentCount()
            }
            if (parentActivity.isRestrictedUser()) {
                if (parentActivity.getFeed() == null || parentActivity.getFeed()!!.commentCount == 0) {
                    binding.commentsCardView.hide()
                }
                binding.commentBottomLayout.root.hide()
            } else {
                // The full-screen button carries the current draft and the feed id to ShareScreen
                // and marks isActivityPerformed on the parent.
                binding.commentBottomLayout.fullScreen.show()
                binding.commentBottomLayout.fullScreen.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
                binding.commentBottomLayout.fullScreen.setOnClickListener {
                    // Continue writing the comment in the full screen composer
                    val intent = Intent(requireContext(), ShareScreen::class.java)
                    intent.putExtra("feedId", parentActivity.getFeedId())
                    intent.putExtra("data", UiUtility.getTextFromSpan(binding.commentBottomLayout.composeMessageEditText.text))
                    parentActivity.isActivityPerformed = true
                    startActivity(intent)
                }
                // The send button starts grey with no click listener; the TextWatcher below turns
                // it on once there is text.
                val sendTxt = binding.commentBottomLayout.sendTxt
                binding.commentBottomLayout.sendBtnLyt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.simple_white))
                sendTxt.setTextColor(ContextCompat.getColor(requireContext(), R.color.recentPplBg))
                sendTxt.setText(R.string.far_fa_paper_plane_top)
                sendTxt.textSize =20.0f

                // Only composeMessageEditText is used for input, so the other editor is hidden.
                binding.commentBottomLayout.messageEditText.hide()
                binding.commentBottomLayout.composeMessageEditText.show()

                binding.commentBottomLayout.composeMessageEditText.maxLines = 8
                binding.commentBottomLayout.composeMessageEditText.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.chat_msg_grey_rounded_bg
                )
                MAThemeUtil.setEdittextCursorDrawable(binding.commentBottomLayout.composeMessageEditText)
                // The text is reset only when it is empty, so a draft survives the repeated
                // loadComments calls from onResume.
                if (binding.commentBottomLayout.composeMessageEditText.text.isNullOrEmpty()) {
                    binding.commentBottomLayout.composeMessageEditText.setText("")
                }
                binding.commentBottomLayout.composeMessageEditText.setHint(R.string.leave_a_comment)

                // Focuses the composer when the parent reports it was opened from a comment.
                if (parentActivity.getFromComment()) {
                    binding.commentBottomLayout.composeMessageEditText.requestFocus()
                }
                binding.commentBottomLayout.composeMessageEditText.setComposeView(false)

                // The mention list starts empty; handleUI's 290/730 success case fills it from the
                // colleague and team search caches.
                val mentionUsers = ArrayList<EngageUser>()
                mentionPickerAdapter = MentionPickerAdapter(requireContext(), mentionUsers, R.layout.mention_item_layout, binding.commentBottomLayout.composeMessageEditText, this, binding.commentBottomLayout.composeMessageEditText.clickListener)
                // Team mentions stay on unless the task's project is found in MATeamsCache and is
                // secret. For a secret project they are turned off and its id is given as the
                // secret team; a missing task, project id or cached project leaves them on.
                if(parentActivity.getAdTask() != null){
                    if (parentActivity.getAdTask()!!.projectId != null) {
                        if (MATeamsCache.getProject(parentActivity.getAdTask()!!.projectId.toString()) != null) {
                            val project: Project? = MATeamsCache.getProject(parentActivity.getAdTask()!!.projectId.toString())
                            if (project != null && project.isSecret) {
                                mentionPickerAdapter.setTeamMentionFlag(false)
                                mentionPickerAdapter.setSecretTeamId(project.id)
                            } else {
                                mentionPickerAdapter.setTeamMentionFlag(true)
                            }
                        } else {
                            mentionPickerAdapter.setTeamMentionFlag(true)
                        }
                    } else {
                        mentionPickerAdapter.setTeamMentionFlag(true)
                    }
                }else {
                    mentionPickerAdapter.setTeamMentionFlag(true)
                }
                binding.commentBottomLayout.composeMessageEditText.setAdapter(mentionPickerAdapter)
                binding.commentBottomLayout.composeMessageEditText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // isNullOrBlank treats text of spaces only as empty, so "   " leaves the
                    // button grey and gives it no listener.
                    override fun afterTextChanged(s: Editable?) {
                        // The send button is only active while there is text to post
                        if (!s.isNullOrBlank()) {
                            sendTxt.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
                            sendTxt.setOnClickListener { sendComment() }
                        } else {
                            sendTxt.setTextColor(ContextCompat.getColor(requireContext(), R.color.recentPplBg))
                            sendTxt.setOnClickListener(null)
                        }
                    }
                })

            }
        }
    }

    /**
     * what=1 carries a request type in arg2, with arg1=4 marking the error path from cacheModified
     * and any other arg1 a success. what=2 with arg1=745 forces a reload. A null message throws.
     */
    fun handleUI(message: Message?) {
        val what = message!!.what
        if (what == 1) {
            if (message.arg1 == 4) {
                when (message.arg2) {
                    8 -> {
                        parentActivity.hideProgressAndAlignTitle()
                        footerRemoved = false
                        updateCommentList(false)
                    }

                    // An error on 9 or 667 still redraws and closes the progress dialog that
                    // sendDeleteFeedComment opened.
                    9, 667 -> {
                        parentActivity.hideProgressAndAlignTitle()
                        updateCommentList(false)
                        ProgressDialogHandler.dismiss(activity, "3")
                    }

                    // On a mention-search error only the filter flag is switched off, and only
                    // while the composer has focus.
                    290, 730 -> {
                        if (binding.commentBottomLayout.composeMessageEditText.isFocused && mentionPickerAdapter.contactFilter != null) {
                            mentionPickerAdapter.contactFilter.isFilteringON = false
                        }
                    }

                    // Lets onLoadMore try again after a failed page.
                    131 -> {
                        isLoadingMore = false
                        updateCommentList(true)
                    }

                    else -> {
                        val errorString = message.obj as String?
                        if (errorString != null && errorString.trim { it <= ' ' }.isNotEmpty()) {
                            MAToast.makeText(requireContext(), errorString, Toast.LENGTH_SHORT)
                        }
                        loadComments()
                    }
                }
            } else {
                when (message.arg2) {
                    8 -> {
                        parentActivity.hideProgressAndAlignTitle()
                        footerRemoved = false
                        updateCommentList(false)
                    }

                    // A finished delete or 667 reloads the comments from the parent's feed through
                    // loadComments.
                    9, 667 -> {
                        parentActivity.hideProgressAndAlignTitle()
                        ProgressDialogHandler.dismiss(activity, "3")
                        loadComments()
                    }

                    131 -> {
                        updateCommentList(true)
                    }

                    // Mention search results refresh the picker only while the composer has focus;
                    // otherwise they are ignored.
                    290, 730 -> {
                        if (binding.commentBottomLayout.composeMessageEditText.isFocused) {
                            if (mentionPickerAdapter.contactFilter != null) {
                                mentionPickerAdapter.contactFilter.isFilteringON = false
                            }
                            mentionPickerAdapter.setContactList(
                                MentionMultiAutoCompleteTextView.getAllMentionModel(
                                    MAColleaguesCache.searchColleaguesList,
                                    Vector(MATeamsCache.searchProjectsList),
                                    requireContext()
                                )
                            )
                        }
                    }
                }
            }
        } else if (what == 2 && message.arg1 == 745) {
            // Forces page 1 to be fetched again even though the feed has comments.
            needsReload = true
            loadComments()
        }
    }


    /**
     * Inflates the layout and wires up pull-to-refresh. When the feed's commentCount equals the
     * number of comments it holds, for example 5 and 5, serverCommentsSize becomes 0, which lets
     * onLoadMore round a partial page up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TaskCommentsFragmentLayoutBinding.inflate(inflater, container, false)
        // To make the footer dynamic
        if (parentActivity.getFeed() != null && parentActivity.getFeed()!!.commentCount == parentActivity.getFeed()!!.comments.size) {
            serverCommentsSize = 0
        }

        MAThemeUtil.setProgressBarColor(binding.progressBar)
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, requireContext())
        // A pull forces a fresh page-1 request through needsReload.
        binding.swipeRefreshLayout.setOnRefreshListener {
            needsReload = true
            loadComments()
        }
        return binding.root
    }

    /**
     * groupPosition holds the clicked view's id, not a position. The object must be a Comment, or
     * the cast throws. Child rows use showDeleteDialogParent, whose wording depends on whether the
     * comment is a reply, an answer or a plain comment.
     */
    override fun onChildClick(
        objectClicked: Any?,
        groupPosition: Int,
        childView: View?
    ) {
        val cmntToHandle = objectClicked as Comment
        when (groupPosition) {
            R.id.comment_like_txt -> {
                handleAddReactionForDMReply(cmntToHandle, childView!!)
            }

            R.id.comment_edit_txt -> {
                handleEditComment(cmntToHandle)
            }

            R.id.comment_delete_txt -> {
                showDeleteDialogParent(cmntToHandle)
            }

            // Flagging is offered only when the temporary feed holds at least one comment.
            R.id.comment_flag_txt -> {
                val feed = parentActivity.getTempFeed()
                if (feed != null && feed.comments != null && feed.comments.size > 0)
                    UiUtility.handleFlagThisContent(
                        requireContext(),
                        "3",
                        cmntToHandle,
                        parentActivity.getFeedId(),
                        this
                    )
            }
        }
    }

    /**
     * A popup that is already showing is dismissed and not shown again. A null popup throws at
     * showOnAnchor.
     */
    fun handleAddReactionForDMReply(comment: Comment, v: View) {
        reactionPopup =
            UiUtility.showAddaReactionDialog(comment, parentActivity) { view, reaction -> handleReactionSelected(view, reaction) }
        if (reactionPopup != null) {
            if (reactionPopup!!.isShowing) {
                reactionPopup!!.dismiss()
                return
            }
        }
        reactionPopup!!.showOnAnchor(v, 1, 3, true)
    }

    /**
     * Opens ShareScreen to edit the comment's text; parentCommentId is added only for replies,
     * whose parentID is not "-1".
     */
    fun handleEditComment(comment: Comment) {
        var intent = Intent(requireContext(), ShareScreen::class.java)
        intent.putExtra("shareValue", 218);
        intent.putExtra("feedId", parentActivity.getFeedId());
        intent.putExtra("commentId", comment.id);
        if(!comment.parentID.equals("-1", true)) {
            intent.putExtra("parentCommentId", comment.parentID);
        }
        intent.putExtra("data", comment.message);
        intent.putExtra("fromReader", true);
        intent.putExtra("isComment",true);
        parentActivity.isActivityPerformed =true;
        startActivity(intent);
    }

    /**
     * Same actions as onChildClick for top-level comments, plus reply, which opens ShareScreen
     * with an empty draft for this comment id. Delete uses the plain comment wording.
     */
    override fun onParentClick(
        objectClicked: Any?,
        groupPosition: Int,
        parentView: View?
    ) {
        val cmnt = objectClicked as Comment
        when (groupPosition) {
            R.id.comment_like_txt -> {
                handleAddReactionForDMReply(cmnt, parentView!!)
            }

            R.id.comment_edit_txt -> {
                handleEditComment(cmnt)
            }

            R.id.comment_delete_txt -> {
                showDeleteDialog(cmnt)
            }

            R.id.comment_reply_txt -> {
                val intent = Intent(requireContext(), ShareScreen::class.java)
                intent.putExtra("shareValue", 207)
                intent.putExtra("feedId", parentActivity.getFeedId())
                intent.putExtra("commentId", cmnt.id)
                intent.putExtra("data", "")
                parentActivity.isActivityPerformed = true;
                startActivity(intent)
            }

            R.id.comment_flag_txt -> {
                val feed = parentActivity.getTempFeed()
                if (feed != null && feed.comments != null && feed.comments.size > 0)
                    UiUtility.handleFlagThisContent(
                        requireContext(),
                        "3",
                        cmnt,
                        parentActivity.getFeedId(),
                        this
                    )
            }
        }
    }

    /**
     * The dialog layout must contain signout_yes_btn_id and signout_no_btn_id, or the !! lookups
     * throw. Only yes sends the delete request.
     */
    fun showDeleteDialog(com: Comment) {
        var deleteMessage = String.format("%s %s%s", getString(R.string.delete_alert_are_you_sure_you), getString(R.string.comment), "?")
        alertDialogBuilder = UiUtility.getDialogBox(activity, parentActivity, getString(R.string.str_delete), deleteMessage)
        alertDialogBuilder!!.setTitle(R.string.str_delete)
        var yesBtn = alertDialogBuilder!!.findViewById<View>(R.id.signout_yes_btn_id)!!
        yesBtn.setOnClickListener {
            alertDialogBuilder?.dismiss()
            sendDeleteFeedComment(com)
        }

        var noBtn = alertDialogBuilder!!.findViewById<View>(R.id.signout_no_btn_id)!!
        noBtn.setOnClickListener { alertDialogBuilder?.dismiss() }

        alertDialogBuilder!!.setCancelable(true)
        alertDialogBuilder!!.show()

    }

    /**
     * The wording is chosen in this order: parentID "2" gives reply, since any value other than
     * "-1" counts; else commentType 1 gives answer; else comment.
     */
    fun showDeleteDialogParent(com: Comment) {
        val title = if (com.parentID != "-1") {
            String.format("%s %s%s", getString(R.string.delete_alert_are_you_sure_you), getString(R.string.reply).lowercase(Locale.getDefault()), "?")
        } else if (com.commentType == 1) {
            String.format("%s %s%s", getString(R.string.delete_alert_are_you_sure_you), getString(R.string.str_one_answer).lowercase(Locale.getDefault()), "?")
        } else {
            String.format("%s %s%s", getString(R.string.delete_alert_are_you_sure_you), getString(R.string.comment), "?")
        }
        alertDialogBuilder = UiUtility.getDialogBox(activity, parentActivity, getString(R.string.str_delete), title)
        alertDialogBuilder!!.setTitle(R.string.str_delete)
        val yesBtn = alertDialogBuilder!!.findViewById<View>(R.id.signout_yes_btn_id)!!
        yesBtn.setOnClickListener {
            alertDialogBuilder?.dismiss()
            sendDeleteFeedComment(com)
        }
        val noBtn = alertDialogBuilder!!.findViewById<View>(R.id.signout_no_btn_id)!!
        noBtn.setOnClickListener { alertDialogBuilder?.dismiss() }
        alertDialogBuilder!!.setCancelable(true)
        alertDialogBuilder!!.show()
    }

    /**
     * The progress dialog tagged "3" is closed by cacheModified's error path or by handleUI for
     * types 9 and 667.
     */
    fun sendDeleteFeedComment(selComment: Comment) {
        ProgressDialogHandler.show(activity, getString(R.string.processing_str), true, false, "3")
        RequestUtility.sendDeleteCommentRequest(selComment, this, parentActivity.getFeedId())
    }

    fun sendLikeFeedRequest(feed: Feed, type: String) {
        RequestUtility.sendLikeFeedRequest(feed, this, type)
    }

    fun sendUndoLikeFeedRequest(feed: Feed, type: String) {
        RequestUtility.sendUndoLikeFeedRequest(feed, this, type)
    }

    /**
     * view.tag must be a HashMap with "feed", "type" and "comment" entries. "do" adds and "undo"
     * removes a reaction, at feed level when a feed is present and otherwise on the comment. Any
     * other type sends nothing, but the popup is still dismissed and the list refreshed.
     */
    fun handleReactionSelected(view: View, reaction: String) {
        val data = view.tag as HashMap<*, *>
        val selFeed = data.get("feed") as Feed?
        val type = data.get("type") as String?
        val selComment = data.get("comment") as Comment?
        reactionPopup!!.dismiss()
        if (type.equals("do", ignoreCase = true)) {
            if (selFeed != null) {
                sendLikeFeedRequest(selFeed, reaction)
            } else {
                RequestUtility.sendReactionCommentRequest(selComment, this, reaction)
            }
        } else if (type.equals("undo", ignoreCase = true)) {
            if (selFeed != null) {
                sendUndoLikeFeedRequest(selFeed, reaction)
            } else {
                RequestUtility.sendUndoReactionCommentRequest(selComment, this, reaction)
            }
        }
        if (commentListAdapter != null) commentListAdapter!!.notifyDataSetChanged()
    }

    /**
     * The control is shown only if an adapter exists, the end has not been reached and the feed's
     * commentCount exceeds size: 45 and 20 shows it, while 20 and 20 hides it. Under "NTO" it sits
     * as a footer, otherwise as a header.
     */
    fun setFooter(size: Int) {
        if (commentListAdapter != null && !footerRemoved && parentActivity.getFeed() != null && parentActivity.getFeed()!!.commentCount > size) {
            if(Engage.commentsOrder.equals("NTO",true)){
                commentListAdapter!!.setFooter(true)
            } else {
                commentListAdapter!!.setHeader(true)
            }
        }else{
            if(Engage.commentsOrder.equals("NTO",true)){
                commentListAdapter!!.setFooter(false)
            } else {
                commentListAdapter!!.setHeader(false)
            }
        }
    }

    /**
     * Each resume with a non-empty feed id redraws the comments, so edits made in ShareScreen
     * appear on return.
     */
    override fun onResume() {
        super.onResume()
        if (parentActivity.getFeedId().isNotEmpty()) loadComments()
    }

    /**
     * Type 219 is only forwarded as what=2, arg1=219. Types 8 and 323 sync commentsList with the
     * temporary or parent feed as cacheModified does, then send what=1, arg1=8, arg2=8, which
     * makes handleUI reset footerRemoved and redraw.
     */
    fun uiStale(requestType: Int) {
        when (requestType) {
            219 -> {
                // Passing message into UI handler to update UI after redrawing cache details
                val message = parentActivity.mHandler.obtainMessage(2, 219, 219)
                parentActivity.mHandler.sendMessage(message)
            }

            8, 323 -> {
                parentActivity.hideProgressAndAlignTitle()
                val feed = parentActivity.getTempFeed()
                if (feed != null && parentActivity.getFeed() != null) {
                    commentsList.clear()
                    commentsList.addAll(feed.comments)
                    parentActivity.getFeed()!!.comments.clear()
                    parentActivity.getFeed()!!.comments.addAll(commentsList)
                } else if (parentActivity.getFeed() != null && !commentsList.isEmpty()) {
                    parentActivity.getFeed()!!.comments.clear()
                    parentActivity.getFeed()!!.comments.addAll(commentsList)
                    Cache.tempCommentList.clear()
                    Cache.tempCommentList.addAll(commentsList)
                }
                isLoadingMore = false
                // Passing message into UI handler to update UI after redrawing cache details
                val message = parentActivity.mHandler.obtainMessage(1, 8, 8)
                parentActivity.mHandler.sendMessage(message)
            }
        }
    }

    /**
     * The page number comes from the number of comments held, 20 per page. With 40 held, 40/20=2
     * and page 3 is requested. With 45 held and serverCommentsSize known, the remainder 5 rounds 2
     * up to 3 and page 4 is requested; with it unknown, page 3 is requested.
     */
    override fun onLoadMore() {
        if (!isLoadingMore) {
            val feedId = parentActivity.getFeedId()
            val offset = commentsList.size
            var nPageNo = offset / 20
            if ((offset % 20 != 0) && (serverCommentsSize != -1)) {
                nPageNo++
            }
            RequestUtility.sendOlderCommentsRequest(this, feedId, 131, nPageNo + 1)
            // Set after sending; it is cleared when the 131 result or error comes back.
            isLoadingMore = true
        }
    }

    /**
     * getInstance creates a new fragment on every call and stores it in instance, so instance
     * always holds the most recently created one.
     */
    companion object {
        const val TAG = "TaskDetailCommentsFragment"

        @JvmField
        var instance: TaskDetailCommentsFragment? = null

        fun getInstance(): TaskDetailCommentsFragment {
            instance = TaskDetailCommentsFragment()
            return instance as TaskDetailCommentsFragment
        }
    }
}
