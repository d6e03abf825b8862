/*
 * Shows the comments of one feed item tied to a tracker entry, and lets the user add, reply to,
 * edit, react to, flag and delete comments. initUI reads the arguments and looks up the feed in
 * FeedsCache. It then collects CommentViewModel's view state while the fragment is STARTED: loaded
 * pages, new comments and reactions all flow into the shared commentsList, which refreshAdapter
 * pushes to the recycler adapter. onResume triggers the first page load, and pull-to-refresh and
 * the error view's retry reload from index 1. Reply and edit open ShareScreen through launcher,
 * and UIStale codes rebuild the list from the cached feed.
 */
package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.callback.IUIStaleListener
import com.ms.engage.databinding.ChatMessageLayoutBinding
import com.ms.engage.databinding.CommentListViewBinding
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.CommentListExpandableRecyclerAdapter
import com.ms.engage.ui.MentionPickerAdapter
import com.ms.engage.ui.ShareScreen
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.BaseFragmentBinding
import com.ms.engage.widget.RelativePopupWindow
import java.util.ArrayList
import java.util.Vector
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("NotifyDataSetChanged")
class CommentListView : BaseFragmentBinding(), IUIStaleListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Empty until initUI reads it from the arguments; while empty, updatedComment leaves the
     * compose bar unconfigured.
     */
    var feedID: String = ""
    /**
     * The same Vector instance is handed to the adapter at construction and cleared and refilled
     * in place by every load, reaction and stale update.
     */
    var commentsList: Vector<Comment> = Vector()
    /**
     * Created on the first refreshAdapter call; onResume checks isInitialized to decide whether to
     * load.
     */
    lateinit var adapter: CommentListExpandableRecyclerAdapter
    private var mentionAdapter: MentionPickerAdapter? = null
    /**
     * Set from the page's moduleData.isNext and reset by pull-to-refresh; with the list size it
     * decides whether the adapter shows a footer.
     */
    private var isEndReached: Boolean = false
    /**
     * Null when the feed is not cached; then reactions and stale updates leave the list alone and
     * no projectId extra is sent.
     */
    var feed: Feed? = null
    lateinit var binding: CommentListViewBinding
    /**
     * Assigned in initUI and read when the adapter is first built, so refreshAdapter must not run
     * before initUI.
     */
    private lateinit var trackerEntryID: String
    /**
     * Kept so that a second tap on the like action while the popup is showing closes it instead of
     * opening another.
     */
    private var reactionPopup: RelativePopupWindow? = null
    /**
     * Remembers which compose bar binding already has the TextWatcher and mention adapter, so
     * repeated updatedComment calls do not stack watchers.
     */
    private var composeBarBinding: ChatMessageLayoutBinding? = null
    /**
     * Replaced by a fresh dialog on every showDeleteDialog call.
     */
    var alertDialogBuilder: Dialog? = null

    /** The delete dialog, under the name the click dispatcher reads. */
    val dialog: Dialog? get() = alertDialogBuilder
    private val viewModel: CommentViewModel by lazy {
        ViewModelProvider(this)[CommentViewModel::class.java]
    }
    /**
     * Registered as a property initializer so registration happens before the fragment is created;
     * the result data is ignored and only the isActivityPerformed flag is cleared.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).isActivityPerformed = false
        }
    }

    /**
     * Handles a click on one of the action views of a comment row.
     */
    private fun handleCommentEvent(item: Any?, id: Int, v: View) {
        // Any item that is not a Comment throws ClassCastException here.
        val comment = item as Comment
        when (id) {
            R.id.comment_like_txt -> handleAddReactionForDMReply(comment, v)
            R.id.comment_edit_txt -> handleEditComment(comment)
            R.id.comment_delete_txt -> showDeleteDialog(comment)
            // Reply opens ShareScreen with shareValue 207, the clicked comment's id and empty
            // data.
            R.id.comment_reply_txt -> {
                val intent = Intent(requireContext(), ShareScreen::class.java)
                intent.putExtra("shareValue", 207)
                intent.putExtra("feedId", feedID)
                intent.putExtra("commentId", comment.id)
                intent.putExtra("data", "")
                feed?.let {
                    intent.putExtra("projectId", it.convId)
                }
                // Raised before launch and lowered again in launcher's callback.
                if (requireActivity() is BaseActivity) {
                    (requireActivity() as BaseActivity).isActivityPerformed = true
                }
                launcher.launch(intent)
            }

            R.id.comment_flag_txt -> {
                // Flagging only proceeds when the cached feed has at least one comment.
                if (feed != null && feed!!.comments != null && feed!!.comments.size > 0) {
                    UiUtility.handleFlagThisContent(requireContext(), "3", comment, feedID, viewModel)
                }
            }
        }
    }

    private fun refreshAdapter() {
        if (this::adapter.isInitialized) {
            // The footer appears only with at least 20 loaded comments and more pages pending: 20
            // comments with isNext true shows it, while 15 comments or isEndReached true hides it.
            adapter.setFooter(commentsList.size >= 20 && !isEndReached)
            adapter.setCommentList(commentsList)
        } else {
            // First call only: the edit callback routes to handleEditComment, and row action
            // clicks go to handleCommentEvent.
            adapter = CommentListExpandableRecyclerAdapter(
                requireActivity() as BaseActivity?,
                requireContext(),
                ::handleCommentEvent, commentsList, Handler(), true
            ) { item: Comment ->
                handleEditComment(item)
            }
            adapter.setShowReactionsLayout(true)
            adapter.setFeedId(feedID)
            adapter.setFooter(commentsList.size >= 20 && !isEndReached)
            adapter.trackerEntryId = trackerEntryID
            // The adapter is attached once; later calls only update footer and list.
            binding.recyclerView.setAdapter(adapter)
        }
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = CommentListViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Acts as a toggle: a tap while the popup is showing just dismisses it.
     */
    fun handleAddReactionForDMReply(comment: Comment, v: View) {
        val view = View(requireContext())
        if (reactionPopup != null && reactionPopup!!.isShowing) {
            reactionPopup!!.dismiss()
            return
        }
        // The chosen reaction's position comes from the tapped view's tag, which must hold an Int
        // or the cast throws.
        reactionPopup =
            UiUtility.showAddaReactionDialog(comment, requireActivity()) { reactedComment: Comment, reactionView: View ->
                viewModel.addReaction(
                    message = reactedComment,
                    fromReplyScreen = false,
                    parentPosition = -1,
                    dialogItemPosition = reactionView.tag as Int
                )
                reactionPopup!!.dismiss()
            }
        reactionPopup!!.showOnAnchor(v, 1, 3, true)
    }

    /**
     * Opens ShareScreen with shareValue 218, prefilled with the comment text for editing.
     */
    fun handleEditComment(comment: Comment) {
        val intent = Intent(requireContext(), ShareScreen::class.java)
        intent.putExtra("shareValue", 218)
        intent.putExtra("feedId", feedID)
        intent.putExtra("commentId", comment.id)
        // A parentID of "-1" (compared ignoring case) adds no parent; any other value is sent as
        // parentCommentId.
        if (!comment.parentID.equals("-1", ignoreCase = true))
            intent.putExtra("parentCommentId", comment.parentID)
        intent.putExtra("data", comment.message)
        intent.putExtra("fromReader", true)
        intent.putExtra("isComment", true)
        feed?.let {
            intent.putExtra("projectId", it.convId)
        }
        if (requireActivity() is BaseActivity) {
            (requireActivity() as BaseActivity).isActivityPerformed = true
        }
        launcher.launch(intent)
    }

    override fun initUI() {
        feedID = requireArguments().getString(FEED_ID, "")
        trackerEntryID = requireArguments().getString(TRACKER_ENTRY_ID, "")
        // May be null when the feed is not cached.
        feed = FeedsCache.getInstance().getFeed(feedID)
        binding.recyclerView.setEmptyView(binding.emptyView)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        UiUtility.setSwipeRefreshLayoutColor(
            binding.swipeRefreshLayout,
            requireContext()
        )
        binding.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        // Collection restarts each time the fragment reaches STARTED and is cancelled when it
        // drops below.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.commentViewState.collectCommonState(
                    stateView = binding.stateView,
                    onLoading = {
                        binding.swipeRefreshLayout.isRefreshing = it
                    },
                    onLoad = { data ->
                        if (viewModel.startIndex == 1) {
                            // A startIndex of 1 means a fresh first page, so it replaces the list;
                            // later pages append, e.g. 20 loaded plus a page of 20 gives 40.
                            commentsList.clear()
                        }
                        commentsList.addAll(data.data)
                        data.moduleData?.let { moduleData ->
                            isEndReached = !moduleData.isNext
                        }
                        refreshAdapter()
                        updatedComment(binding.commentInclude)
                        binding.swipeRefreshLayout.isRefreshing = false
                    },
                    onAddComment = { comment ->
                        commentsList.add(0, comment)
                        refreshAdapter()
                    },
                    onReaction = { reaction ->
                        if (feed != null) {
                            FeedsCache.getInstance()?.updateFeed(feedID, feed)
                            commentsList.clear()
                            commentsList.addAll(feed!!.comments)
                            refreshAdapter()
                        }
                    },
                    onError = {
                        binding.swipeRefreshLayout.isRefreshing = false
                        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                    },
                    errorLayout = binding.errorView,
                    onRefresh = { viewModel.getFeedComment(feedID, trackerEntryID, 1, true) }
                )
            }
        }
    }

    override fun onRefresh() {
        binding.swipeRefreshLayout.setRefreshing(true)
        // Reset before the request, so the footer can return once the fresh page arrives and
        // replaces the list.
        isEndReached = false
        viewModel.getFeedComment(feedID, trackerEntryID, 1, true)
    }

    override fun onResume() {
        super.onResume()
        // Loads only when no adapter exists or it is empty, so returning from ShareScreen with
        // comments already shown does not reload.
        if (!this::adapter.isInitialized || adapter.itemCount == 0) {
            viewModel.getFeedComment(feedID, trackerEntryID, 1, false)
        }
    }

    /**
     * Method to send delete comment request to server
     */
    fun sendDeleteFeedComment(selComment: Comment) {
        viewModel.sendDeleteComment(selComment, feedID)
    }

    fun showDeleteDialog(com: Comment) {
        alertDialogBuilder =
            UiUtility.getDialogBox(
                requireActivity(),
                {},
                getString(R.string.str_delete),
                getString(R.string.delete_alert_are_you_sure_you) + " " + getString(
                    R.string.comment
                ) + "?"
            )
        // The yes and no buttons are looked up by id with !!, so the dialog layout must contain
        // both.
        alertDialogBuilder!!.setTitle(R.string.str_delete)
        alertDialogBuilder!!.findViewById<View>(R.id.signout_yes_btn_id)!!.setOnClickListener {
            // Process Delete on Yes
            alertDialogBuilder!!.dismiss()
            // Dismisses first, sends the delete and shows the progress bar when hosted by a
            // BaseActivity.
            sendDeleteFeedComment(com)
            if (activity is BaseActivity)
                UiUtility.handleProgressBar(activity as BaseActivity?, true)
        }

        alertDialogBuilder!!.findViewById<View>(R.id.signout_no_btn_id)!!.setOnClickListener {
            alertDialogBuilder!!.dismiss()
        }
        alertDialogBuilder!!.setCancelable(true)
        alertDialogBuilder!!.show()
    }

    fun updateSendBtn(s: Editable?, sendBtnLyt: LinearLayout) {
        // A null Editable throws; the send button's enabled and selected states always move
        // together.
        if (s!!.isNotEmpty()) {
            sendBtnLyt.setEnabled(true)
            sendBtnLyt.setSelected(true)
        } else {
            sendBtnLyt.setEnabled(false)
            sendBtnLyt.setSelected(false)
        }
    }

    fun updatedComment(commentBottomLayout: ChatMessageLayoutBinding) {
        if (feedID.isNotEmpty()) {
            MAThemeUtil.setTextViewThemeColor(commentBottomLayout.fullScreen)
            commentBottomLayout.fullScreen.show()
            commentBottomLayout.separatorView.show()
            commentBottomLayout.separatorView3.show()
            commentBottomLayout.messageEditText.hide()
            commentBottomLayout.composeMessageEditText.show()
            commentBottomLayout.composeMessageEditText.setComposeView(false)
            commentBottomLayout.composeMessageEditText.isHashFilter = false
            commentBottomLayout.composeMessageEditText.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.chat_msg_grey_rounded_bg
                )
            )
            MAThemeUtil.setEdittextCursorDrawable(commentBottomLayout.composeMessageEditText)
            commentBottomLayout.composeMessageEditText.setHint(R.string.str_write_comment)
            // Any focus change, gained or lost, opens the mention dropdown.
            commentBottomLayout.composeMessageEditText.setOnFocusChangeListener { _, _ ->
                commentBottomLayout.composeMessageEditText.showDropDown()
            }
            // Identity comparison, so the watcher and mention adapter are created once per binding
            // instance.
            if (composeBarBinding !== commentBottomLayout) {
            composeBarBinding = commentBottomLayout
            commentBottomLayout.composeMessageEditText.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateSendBtn(s, commentBottomLayout.sendBtnLyt)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Reads the editor's current text instead of s, so both callbacks decide from
                    // the same value.
                    updateSendBtn(
                        commentBottomLayout.composeMessageEditText.getText(),
                        commentBottomLayout.sendBtnLyt
                    )
                }
            })
            mentionAdapter = MentionPickerAdapter(
                requireContext(),
                ArrayList<EngageUser>(),
                R.layout.mention_item_layout,
                commentBottomLayout.composeMessageEditText, viewModel,
                commentBottomLayout.composeMessageEditText.getClickListener()
            )
            }
            // The conversation id is set only when team-member mention was requested and the feed
            // is known.
            if (requireArguments().getBoolean(IS_TEAM_MEMBER_MENTION, false)) {
                feed?.let {
                    // mentionAdapter is non-null here because the first call with any binding
                    // creates it.
                    mentionAdapter!!.setConvID(it.convId)
                }
            }
            // IS_TEAM_MENTION defaults to true when the argument is absent.
            mentionAdapter!!.setTeamMentionFlag(requireArguments().getBoolean(IS_TEAM_MENTION, true))
            // A secret team id is set only when the feed's conversation maps to a cached project
            // marked secret.
            if (feed != null && MATeamsCache.getProject(feed!!.convId.toString()) != null) {
                val cachedTeam: Project? = MATeamsCache.getProject(feed!!.convId.toString())
                if (cachedTeam != null && cachedTeam.isSecret) {
                    mentionAdapter!!.setSecretTeamId(cachedTeam.id)
                }
            }
            commentBottomLayout.composeMessageEditText.setAdapter(mentionAdapter)
            commentBottomLayout.fullScreen.setOnClickListener {
                UiUtility.openFullScreen(
                    requireContext(),
                    commentBottomLayout.composeMessageEditText,
                    commentBottomLayout.sendTxt
                )
            }
            MAThemeUtil.setChatBtnThemeColor(
                requireContext(),
                commentBottomLayout.sendBtnLyt
            )
            commentBottomLayout.sendTxt.setTextColor(MAThemeUtil.getButtonTextColor(requireContext()))
            commentBottomLayout.sendBtnLyt.setOnClickListener {
                // Ignores clicks after the view is gone or the fragment is detached.
                if (view != null && isAdded) {
                    // Whitespace-only input is not sent, but accepted text is sent untrimmed and
                    // the field is then cleared.
                    if (commentBottomLayout.composeMessageEditText.getText().toString().trim().isEmpty()){
                        return@setOnClickListener
                    }
                    UiUtility.hideKeyboard(requireActivity(), commentBottomLayout.composeMessageEditText)
                    val extraObj = JSONObject()
                    viewModel.addComment(
                        commentBottomLayout.composeMessageEditText.getText().toString(),
                        feedID, extraObj, 31, null
                    )
                    commentBottomLayout.composeMessageEditText.getText().clear()
                }
            }
        }
    }

    companion object {
        const val FEED_ID: String = "feed_id"
        const val TRACKER_ENTRY_ID: String = "trackerEntryId"
        const val IS_TEAM_MENTION: String = "IS_TEAM_MENTION"
        const val IS_TEAM_MEMBER_MENTION: String = "IS_TEAM_MEMBER_MENTION"
        const val DIALOG_CHOICE_PROCESSING: String = "3"

        /**
         * Packs the four values into the argument bundle that initUI and updatedComment read back.
         */
        fun getInstance(
            feedID: String,
            trackerEntryID: String,
            isTeamMention: Boolean = true,
            isTeamMemberSearch: Boolean = false
        ): Fragment {
            val bundle = Bundle()
            bundle.putString(FEED_ID, feedID)
            bundle.putString(TRACKER_ENTRY_ID, trackerEntryID)
            bundle.putBoolean(IS_TEAM_MENTION, isTeamMention)
            bundle.putBoolean(IS_TEAM_MEMBER_MENTION, isTeamMemberSearch)
            val fragment: Fragment = CommentListView()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Rebuilds the list from the cached feed's comments; with no cached feed nothing changes.
     */
    fun updatedList() {
        if (feed != null) {
            commentsList.clear()
            commentsList.addAll(feed!!.comments)
            refreshAdapter()
        }
    }

    /**
     * This overload takes no action.
     */
    override fun UIStale(requestType: Int, extra: Any?) {}

    /**
     * Listener method to be notified when view UI is not in synchronization with DB
     * @param requestId Id signifying what has changed in DB
     */
    override fun UIStale(requestId: Int) {
        // Request ids 8 and 323 both rebuild the list from the cache; all other ids are ignored.
        when (requestId) {
            8 -> updatedList()
            323 -> updatedList()
            else -> {}
        }
    }
}
