/*
 * Runs a hashtag feed list: it inflates a swipe-to-refresh RecyclerView, hands feedData to a
 * FeedsListRecyclerAdapter, and registers itself as that adapter's click, long-click, reaction and
 * pie-chart listener. onClick routes taps by view id to reactions, likes, votes, watch toggles,
 * read/unread marks, link copying and a more-actions menu, and most of these send requests through
 * RequestUtility or TransactionQManager. cacheModified turns server results into handler messages,
 * with arg1 as the request type and arg2 as 3 for success or 4 for error, and handleUI acts on
 * messages of that shape. selPosition holds the adapter row being acted on, so the activity-result
 * launcher and the request senders can refresh just that row. Subclasses provide setListData,
 * sendRequest and onLoadMore.
 */
package com.ms.engage.ui.hashtag.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.HashTagFeedListBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.ReactionsModel
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.LinkShare
import com.ms.engage.ui.ListMemberReactionListView
import com.ms.engage.ui.PollCommentsList
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.feed.FeedListenerForBaseFragment
import com.ms.engage.ui.hashtag.HashTagsActivity
import com.ms.engage.utils.Constants
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.Entry
import com.ms.engage.widget.piechart.Highlight
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.piechart.PieEntry
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The adapter is built with this fragment in every listener slot it takes, so all row interactions
 * come back to this class's onClick, onLongClick, onSelectReaction and chart callbacks.
 */
@Suppress("DEPRECATION")
abstract class BaseHashTagFeedFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener, View.OnClickListener, ReactionView.SelectedReactionListener,
    View.OnLongClickListener, OnChartValueSelectedListener {

    var isReqSend: Boolean = false
    /**
     * Created lazily by buildListView and reused after that; while it is null, notifyFeedChanged
     * does nothing.
     */
    var feedAdapter: FeedsListRecyclerAdapter? = null
    /**
     * When true, buildListView turns the load-more footer off; onRefresh sets it back to false.
     */
    var isGotEmpty: Boolean = false
    /**
     * Set in onCreate only when the host activity implements FeedListenerForBaseFragment; the
     * non-1 branch of handleUI dereferences it with !!, so that path needs such a host.
     */
    var parentActivity: FeedListenerForBaseFragment? = null
    /**
     * The feed picked from the more-actions menu; sendHideFeedRequest, openDetailsView and the
     * type-88 branch of handleUI read it with !!, so it must be set before those run.
     */
    var feed: Feed? = null
    /**
     * Dialog for the more-actions menu; its own item listener dismisses it before acting on the
     * chosen option.
     */
    private var muteDialog: Dialog? = null
    /**
     * Link entries taken from the more_action tag's "feedLink" value; openFeedLink and
     * openLinkShare index into it.
     */
    private var linkList: ArrayList<Int>? = null
    private var _binding: HashTagFeedListBinding? = null
    /**
     * Read once in onViewCreated; when true, reactions come from each feed's reactionModelHashmap
     * and the configured default reactions instead of the fixed like/superlike/haha/yay/wow/sad
     * counts.
     */
    private var serverVersion16_2: Boolean = false
    /**
     * Last slice picked in onValueSelected; onNothingSelected reuses it to reopen the same poll
     * option's comments.
     */
    private var selectedPieEntry: PieEntry? = null
    var votePollDialog: AppCompatDialog? = null
    /**
     * Created by onLongClick; handleHaha, handleSad, handleSuperLike, handleWow, handleYay and
     * onSelectReaction call dismiss() on it with !!, so they expect a long press to have built it
     * first.
     */
    private var reactionPopup: RelativePopupWindow? = null
    /**
     * The same list instance is given to the adapter when it is created, so positions read from
     * view tags index into both this list and the adapter.
     */
    var feedData: ArrayList<Feed> = ArrayList()
    /**
     * -1 means no particular row, and notifyFeedChanged then refreshes the whole list instead of
     * one item.
     */
    var selPosition: Int = -1

    /**
     * Registered as a property initializer because AndroidX requires registerForActivityResult
     * before the fragment is created. Whatever result comes back, the callback refreshes the row
     * in selPosition, or every row when it is -1.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            notifyFeedChanged(selPosition)
        }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding: HashTagFeedListBinding
        get() = _binding!!

    /**
     * Shows a themed, cancelable confirmation dialog with OK and No buttons for the delete entry
     * of the more-actions menu.
     */
    private fun handleDeleteFeed() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
        builder.setTitle(R.string.str_delete)
        builder.setMessage(R.string.delete_feed_comments_attachment_dialog_txt)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
        builder.setNegativeButton(getString(R.string.no_txt)) { dialog, _ -> dialog.dismiss() }
        builder.setCancelable(true)
        val dialog = builder.create()
        // Window features must be requested before the dialog's content is added, so this comes
        // before showThemeAlertDialog shows it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        UiUtility.showThemeAlertDialog(dialog, requireContext(), getString(R.string.str_delete))
    }

    /**
     * With more than one link the user picks from a list, and the chosen index goes to
     * openLinkShare; with one link, index 0 opens directly; a null list does nothing.
     */
    private fun openFeedLink() {
        if (linkList != null) {
            if (linkList!!.size > 1) {
                val dialog = AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.select_str))
                    .setItems(linkList!!.toArray(arrayOfNulls<CharSequence>(linkList!!.size))) { _, which ->
                        openLinkShare(which)
                    }
                    .create()
                UiUtility.showThemeAlertDialog(dialog, requireContext(), getString(R.string.select_str))
            } else {
                openLinkShare(0)
            }
        }
    }

    /**
     * Marks the feed seen first, while selPosition still names its row, then clears selPosition so
     * later refreshes cover the whole list. Shows the processing dialog under key "3", then flags
     * the feed as updating so openFeedDetails ignores taps on it until the type-88 branch of
     * handleUI clears the flag.
     */
    private fun sendHideFeedRequest() {
        if (feed!!.isUnseen) {
            markFeedSeen(feed!!, selPosition)
        }
        selPosition = -1
        ProgressDialogHandler.show(activity, getString(R.string.processing_str), true, false, "3")
        FeedsCache.getInstance().updateIsUpdatingFlag(feed!!.feedId, true)
        RequestUtility.sendHideFeedReedRequest(feed, activity as BaseActivity)
    }

    /**
     * The first call builds the adapter and shows the footer only when at least 20 feeds are
     * loaded, e.g. 19 gives no footer and 20 gives one. Later calls reuse the adapter: footer off
     * when isGotEmpty is set or the list is empty, and on otherwise (25 items gives 25 % 20 = 5,
     * which still leads to true). The list is then handed over again with setFeedList.
     */
    fun buildListView() {
        if (feedAdapter == null) {
            feedAdapter = FeedsListRecyclerAdapter(
                activity as BaseActivity,
                requireContext(),
                feedData as ArrayList<Feed?>,
                (activity as BaseActivity).mHandler,
                this, this, this,
                binding.feedList, this
            )
            if (feedData.size >= 20) feedAdapter!!.setFooter(true)
            feedAdapter?.setChartValueSelectedListener(this)
            binding.feedList.adapter = feedAdapter
        } else {
            if (isGotEmpty) feedAdapter!!.setFooter(false)
            else if (feedData.isEmpty()) feedAdapter!!.setFooter(false)
            else if (feedData.size % 20 == 0) feedAdapter!!.setFooter(true)
            else feedAdapter!!.setFooter(true)
            feedAdapter!!.setFeedList(feedData as ArrayList<Feed?>)
        }
        // Pull-to-refresh is switched on after every build, whether or not the adapter already
        // existed.
        binding.swipeRefreshLayout.isEnabled = true
    }

    /**
     * Returns null once the fragment's view is gone, so results that arrive after onDestroyView
     * are not turned into messages. Otherwise it returns the response. Responses already marked
     * isHandled pass through untouched, and the success branches set isHandled so a repeat call
     * with the same response returns at that early check.
     */
    open fun cacheModified(transaction: MTransaction): MResponse? {
        if (view != null) {
            val response = transaction.mResponse
            val type = transaction.requestType

            val handler: Handler = (activity as BaseActivity).mHandler

            if (response.isHandled) {
                return response
            }
            if (response.isError) {
                val reason = response.errorString
                when (type) {
                    // Error for types 6 and 342 posts arg2 = 4 with the error text as obj, and
                    // leaves isHandled unset.
                    6, 342 -> {
                        val message = (activity as BaseActivity).mHandler.obtainMessage(1, type, 4, reason)
                        handler.sendMessage(message)
                    }

                    // Types 7 and 88 close the processing dialog on failure and post a message
                    // with arg2=4.
                    7, 88 -> {
                        response.isHandled = true
                        ProgressDialogHandler.dismiss(activity as BaseActivity, "3")
                        handler.sendMessage(handler.obtainMessage(1, type, 4))
                    }

                    // Error for type 63 posts arg2 = 4 with no obj and without marking the
                    // response handled.
                    63 -> {
                        val message = handler.obtainMessage(1, type, 4)
                        handler.sendMessage(message)
                    }
                }
            } else {
                when (type) {
                    // Success for type 7 posts arg2 = 3 with no obj and closes the processing
                    // dialog shown under key "3".
                    7 -> {
                        response.isHandled = true
                        val message = handler.obtainMessage(1, type, 3)
                        handler.sendMessage(message)
                        ProgressDialogHandler.dismiss(activity as BaseActivity, "3")
                    }

                    // Success for type 63 passes the transaction's extraInfo as the message
                    // object.
                    63 -> {
                        response.isHandled = true
                        val message = handler.obtainMessage(1, type, 3, transaction.extraInfo)
                        handler.sendMessage(message)
                    }

                    // For 88 and 99 the raw response body travels as obj; handleUI's type-88
                    // branch reads it as a map with "success" and "message" keys.
                    88, 99 -> {
                        response.isHandled = true
                        val message = handler.obtainMessage(1, type, 3, transaction.mResponse.response)
                        handler.sendMessage(message)
                    }

                    // 129 is the request type that sendVoteRequest queues for a vote comment.
                    129 -> {
                        response.isHandled = true
                        val message = handler.obtainMessage(1, type, 3)
                        handler.sendMessage(message)
                    }
                }
            }
            return response
        }
        return null
    }

    /**
     * Clears the like lists held in Cache, then launches the member reaction list. On servers with
     * serverVersion16_2 it passes the feed's reaction keys; otherwise it passes six counts in the
     * fixed order like, superlike, haha, yay, wow, sad. selPosition is set to the feed's adapter
     * row so the launcher refreshes that row on return; the !! on getPositionByID means the
     * adapter must exist.
     */
    private fun openReactionList(feedId: String, type: String, feed: Feed) {
        Cache.likeList.clear()
        Cache.allLikeList.clear()

        val cn = Intent(activity as BaseActivity, ListMemberReactionListView::class.java)
        cn.putExtra("feedId", feedId)
        cn.putExtra("type", type)
        cn.putExtra("from", 1)
        val countList = ArrayList<String>()

        if (serverVersion16_2) {
            cn.putStringArrayListExtra("reactionKeyArrayList", ArrayList<String>(feed.reactionModelHashmap.keys))
        } else {
            // Counts go in as strings, e.g. 3 likes and 1 wow give ["3","0","0","0","1","0"].
            countList.add(feed.likeCount.toString())
            countList.add(feed.superlikeCount.toString())
            countList.add(feed.hahaCount.toString())
            countList.add(feed.yayCount.toString())
            countList.add(feed.wowCount.toString())
            countList.add(feed.sadCount.toString())
            cn.putStringArrayListExtra("reactionCount", countList)
        }

        cn.putExtra("inital_reaction_type", type)
        (activity as BaseActivity).isActivityPerformed = true
        selPosition = feedAdapter?.getPositionByID(feedId)!!
        launcher.launch(cn)
    }

    /**
     * The view tag must be a HashMap whose "feed" is a Feed and whose "type" is "do" or "undo"
     * (any case); "do" sends a Haha reaction, "undo" removes it, and any other type only closes
     * the popup.
     */
    private fun handleHaha(view: View) {
        val map = view.tag as HashMap<*, *>
        val feed = map["feed"] as Feed
        val actionType = map["type"] as String
        reactionPopup!!.dismiss()
        if (actionType.equals("do", ignoreCase = true)) {
            sendLike(feed, "Haha")
        } else if (actionType.equals("undo", ignoreCase = true)) {
            sendUndoLike(feed, "Haha")
        }
    }

    /**
     * Same tag contract as handleHaha, but the popup is dismissed only if it exists, so
     * like_layout taps can reach this without a prior long press.
     */
    private fun handleLike(view: View) {
        val map = view.tag as HashMap<*, *>
        val feed = map["feed"] as Feed
        val actionType = map["type"] as String
        if (reactionPopup != null) {
            reactionPopup!!.dismiss()
        }

        if (actionType.equals("do", ignoreCase = true)) {
            sendLike(feed, "Like")
        } else if (actionType.equals("undo", ignoreCase = true)) {
            sendUndoLike(feed, "Like")
        }
    }

    /**
     * Generic form of the per-reaction handlers: the reaction id is passed in, and a missing feed
     * or type in the tag just closes the popup, if any, without sending anything.
     */
    fun handleCommonEmotionClicked(v: View, reactionTypeLike: String) {
        val map = v.tag as HashMap<*, *>
        val feed = map["feed"] as Feed?
        val action_type = map["type"] as String?
        if (reactionPopup != null) {
            reactionPopup!!.dismiss()
        }
        if(feed != null && action_type != null) {
            if (action_type.equals("do", ignoreCase = true)) {
                sendLike(feed,reactionTypeLike)
            } else if (action_type.equals("undo", ignoreCase = true)) {
                sendUndoLike(feed,reactionTypeLike)
            }
        }
    }

    /**
     * Does nothing when offline or when the tag is not a HashMap. The row position comes from the
     * tag keyed by R.id.voteBtn. Polls that allow several votes send at once with an empty
     * comment. Single-vote polls open the comment dialog when comments are allowed, and otherwise
     * send directly.
     */
    fun handleSendVote(v: View) {
        if (Utility.isNetworkAvailable(requireContext())) {
            if (v.tag != null && v.tag is HashMap<*, *>) {
                val map = v.tag as HashMap<*, *>
                val voteFeed = map["feed"] as Feed?
                if(v.getTag(R.id.voteBtn) != null) {
                    selPosition = v.getTag(R.id.voteBtn) as Int
                }
                val optionId = map["optionID"] as String?
                if (voteFeed != null) {
                    if (voteFeed.pollMultiplVoteAllowed) {
                        sendVoteRequest(optionId!!, "", voteFeed)
                    } else {
                        val optionString = map["optionString"] as String?
                        if (voteFeed.pollCommentAllowed) {
                            showPollCommentDialog(optionId!!, optionString!!, voteFeed)
                        } else {
                            sendVoteRequest("" + optionId, "", voteFeed)
                        }
                    }
                }
            }
        }
    }

    /**
     * Messages with what == 1 are dispatched on arg1 (the request type) and arg2 (3 success, 4
     * error, as cacheModified posts them); every other message goes to the host through
     * parentActivity.
     */
    open fun handleUI(message: Message) {
        if (message.what == 1) {
            when (message.arg1) {
                // An error rebuilds the list; a success shows obj as a short toast when it is
                // non-blank after trimming spaces and control characters.
                6, 342 -> {
                    if (message.arg2 == 4) {
                        buildListView()
                    } else if (message.arg2 == 3) {
                        val failureMessage = message.obj as String
                        if (failureMessage.trim { it <= ' ' }.isNotEmpty() && activity != null) {
                            MAToast.makeText(activity, failureMessage, Toast.LENGTH_SHORT)
                        }
                    }
                }

                // On error, hides the toolbar's progress loader when a host listener is attached.
                63 -> {
                    if (message.arg2 == 4) {
                        if (parentActivity != null) {
                            parentActivity!!.getMAToolBar().hideProgressLoaderInUI()
                        }
                    }
                }

                // Clears the updating flag set by sendHideFeedRequest for both outcomes. On
                // success it closes the processing dialog, and if the response map says success =
                // true it shows the hide-feed dialog, whose button reloads the list through
                // setListData(false).
                88 -> {
                    FeedsCache.getInstance().updateIsUpdatingFlag(feed!!.feedId, false)
                    if (message.arg2 == 3) {
                        ProgressDialogHandler.dismiss(activity, "3")
                        val responseMap = message.obj as HashMap<*, *>
                        if (responseMap.containsKey("success") && responseMap.containsKey("message")) {
                            if (responseMap["success"] as Boolean) {
                                UiUtility.showHideFeedDialog(
                                    activity as BaseActivity,
                                    { _, _ -> setListData(false) },
                                    responseMap["message"] as String,
                                    feed!!.feedId,
                                    "3"
                                )
                            }
                        }
                    }
                }

                // Only success closes the processing dialog here; an error leaves it to other
                // code.
                99 -> {
                    if (message.arg2 == 3) {
                        ProgressDialogHandler.dismiss(activity, "3")
                    }
                }

                // On error, a String obj that is non-blank is shown as a toast, and only when a
                // host listener is attached.
                129 -> {
                    if (message.arg2 == 4) {
                        val failureMessage = message.obj
                        if (failureMessage is String) {
                            if (failureMessage.trim { it <= ' ' }.isNotEmpty() && parentActivity != null) {
                                MAToast.makeText(context, failureMessage, Toast.LENGTH_SHORT)
                            }
                        }
                    }
                }

                // On success, shows obj as a toast when its string form is non-empty, then reloads
                // the data and rebuilds the list.
                7, 367 -> {
                    if (message.arg2 == 3) {
                        if (message.obj != null && ("" + message.obj).isNotEmpty()) {
                            MAToast.makeText(context, "" + message.obj, Toast.LENGTH_SHORT)
                        }
                        setListData(false)
                        buildListView()
                    }
                }

                // Reloads only when the activity exists and the network is up.
                514 -> {
                    if (message.arg2 == 3 && activity != null && Utility.isNetworkAvailable(activity)) {
                        setListData(false)
                    }
                }
            }
        } else {
            parentActivity!!.callSuperHandleUI(message)
        }
    }

    /**
     * Sends the mark-as-read request with from = 9, then updates local state at once: clears
     * isUnseen, removes the feed from the primary unread list, refreshes row i (or all rows for
     * -1), and stores the feed in FeedsCache.unreadFeedsList under its id.
     */
    private fun markFeedSeen(selectedFeed: Feed, i: Int) {
        val params: Hashtable<String, Any> = Hashtable()
        params["from"] = 9
        params["isDirectMessage"] = false
        params["fromTab"] = ""
        RequestUtility.sendMarkFeedAsReadRequest(
            activity as BaseActivity,
            activity as BaseActivity,
            selectedFeed.id,
            params
        )
        selectedFeed.isUnseen = false
        markFeedAsRead(selectedFeed.id)
        notifyFeedChanged(i)
        FeedsCache.unreadFeedsList[selectedFeed.id] = selectedFeed
    }

    /**
     * Subclasses load or reload feedData here; it is called from onResume, from several handleUI
     * branches and from the hide-feed dialog.
     */
    abstract fun setListData(showList: Boolean = false)

    abstract override fun onLoadMore()

    private fun handleSad(view: View) {
        val map = view.tag as HashMap<*, *>
        val feed = map["feed"] as Feed
        val actionType = map["type"] as String
        reactionPopup!!.dismiss()
        if (actionType.equals("do", ignoreCase = true)) {
            sendLike(feed, "Sad")
        } else if (actionType.equals("undo", ignoreCase = true)) {
            sendUndoLike(feed, "Sad")
        }
    }

    private fun handleSuperLike(view: View) {
        val map = view.tag as HashMap<*, *>
        val feed = map["feed"] as Feed
        val actionType = map["type"] as String
        reactionPopup!!.dismiss()
        if (actionType.equals("do", ignoreCase = true)) {
            sendLike(feed, "SuperLike")
        } else if (actionType.equals("undo", ignoreCase = true)) {
            sendUndoLike(feed, "SuperLike")
        }
    }

    private fun handleWow(view: View) {
        val map = view.tag as HashMap<*, *>
        val feed = map["feed"] as Feed
        val actionType = map["type"] as String
        reactionPopup!!.dismiss()
        if (actionType.equals("do", ignoreCase = true)) {
            sendLike(feed, "Wow")
        } else if (actionType.equals("undo", ignoreCase = true)) {
            sendUndoLike(feed, "Wow")
        }
    }

    private fun handleYay(view: View) {
        val map = view.tag as HashMap<*, *>
        val feed = map["feed"] as Feed
        val actionType = map["type"] as String
        reactionPopup!!.dismiss()

        if (actionType.equals("do", ignoreCase = true)) {
            sendLike(feed, "Yay")
        } else if (actionType.equals("undo", ignoreCase = true)) {
            sendUndoLike(feed, "Yay")
        }
    }

    /**
     * Removes the feed only from FeedsCache.unreadPrimaryFeedsList; the read request itself is
     * sent by markFeedSeen.
     */
    fun markFeedAsRead(feedId: String) {
        val feedsCache = FeedsCache.getInstance()
        feedsCache.removeFeedFromCollection(feedId, FeedsCache.unreadPrimaryFeedsList)
    }

    /**
     * The clicked view's tag must be the Feed itself; the reaction list opens on the given
     * reaction name.
     */
    private fun reactionClicked(view: View, reactionTypeLike: String) {
        val feed: Feed = view.tag as Feed
            openReactionList(feed.id, reactionTypeLike, feed)
    }

    /**
     * Refreshes one row for a real position and the whole list for -1; does nothing before the
     * adapter is built.
     */
    fun notifyFeedChanged(position: Int) {
        if (feedAdapter != null) {
            if (position != -1) {
                feedAdapter!!.notifyItemChanged(position)
            } else {
                feedAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Dispatches on the clicked view's id, and each branch expects the tag shape the adapter set
     * for that id: a Feed, an Int position, or a HashMap of values.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        v?.let { v ->
            when (v.id) {
                // reaction_count opens the list on the first key that the feed's
                // reactionModelHashmap iterator yields, and opens nothing when the map is empty;
                // the other two ids always open on Like.
                R.id.reaction_like_img, R.id.reaction_count_total, R.id.reaction_count -> {
                    val feed = v.tag as Feed
                    if(v.getId() == R.id.reaction_count)
                    {
                        var reactionModel: ReactionsModel? = null
                        val iterator = feed.reactionModelHashmap.keys.iterator()
                        if (iterator.hasNext()) {
                            reactionModel = feed.reactionModelHashmap[iterator.next()]
                        }
                        if (reactionModel != null) {
                            openReactionList(feed.id, reactionModel.id, feed)
                        }
                    }else{
                        openReactionList(feed.id, "Like", feed)
                    }
                }
                R.id.reaction_like_action -> {
                    handleLike(v)
                }
                R.id.reaction_superlike_action -> {
                    handleSuperLike(v)
                }
                R.id.reaction_haha_action -> {
                    handleHaha(v)
                }
                R.id.reaction_yay_action -> {
                    handleYay(v)
                }
                R.id.reaction_wow_action -> {
                    handleWow(v)
                }
                R.id.reaction_sad_action -> {
                    handleSad(v)
                }
                // The tag is the row position. A position inside feedData opens details when the
                // feed id parses to a positive number; an out-of-range position posts a what = -1
                // message with the "details unavailable" text.
                R.id.smContentView -> {
                    val position = v.tag as Int
                    val id = v.id
                    selPosition = position
                    if (id != -1) {
                        if (position >= 0 && feedData.isNotEmpty() && feedData.size > position) {
                            val feedF = feedData[position]
                            if (feedF.id.toInt() > 0) {
                                openFeedDetails(feedF, false)
                            }
                        } else {
                            (activity as BaseActivity).mHandler.apply {
                                val msg = this.obtainMessage(-1, 0, 0, getString(R.string.feed_details_unavailable))
                                (activity as BaseActivity).mHandler.sendMessage(msg)
                            }
                        }
                    }
                }
                // The row position comes from the tag keyed by R.id.like_layout, or -1. Category 6
                // opens details with comment focus. Category 3 sends an "ALL" reaction and marks
                // it liked locally. Category 4 or acknowledged feeds are marked seen and liked,
                // but never un-liked. Any other feed toggles the default reaction.
                R.id.like_layout -> {
                    if (v.tag != null && v.tag is Feed) {
                        var mFeed: Feed = v.tag as Feed
                        val position: Int
                        if( v.getTag(R.id.like_layout) != null) {
                            position = v.getTag(R.id.like_layout) as Int
                        } else {
                            position = -1
                        }
                        selPosition = position

                        if (mFeed.intCategory != -1 && mFeed.intCategory == 6) {
                            openFeedDetails(mFeed, true)
                            return
                        } else if (mFeed.intCategory != -1 && mFeed.intCategory == 3) {
                            sendLike(mFeed, "ALL")
                            mFeed.isLiked = true
                            notifyFeedChanged(selPosition)
                            return
                        }

                        if (mFeed.intCategory == 4 || mFeed.isAcked) {
                            if (mFeed.isUnseen) {
                                markFeedSeen(mFeed, position)
                            }
                            if (!mFeed.isLiked) {
                                sendLike(mFeed, "Like")
                            }
                        } else {
                            val likedFeed = mFeed
                            val popUpView = View(context)
                            mFeed = v.tag as Feed
                            val tag = HashMap<String, Any?>()
                            tag["feed"] = mFeed
                            val defaultReactionList =
                                ConfigurationCache.defaultReactionsArraylist
                            var reaction: ReactionsModel? = null
                            // On serverVersion16_2 with configured defaults, the first default
                            // reaction decides the toggle: if the feed's map holds it with reacted
                            // = true the type is "undo", otherwise "do". Older servers use isLiked
                            // instead.
                            if (serverVersion16_2 && defaultReactionList.size > 0) {
                                reaction = mFeed.reactionModelHashmap[defaultReactionList[0].id]
                                if (reaction != null) {
                                    tag["type"] = if (!reaction.reacted) "do" else "undo"
                                } else {
                                    tag["type"] = "do"
                                }
                            } else {
                                tag["type"] = if (!likedFeed.isLiked) "do" else "undo"
                            }
                            // popUpView is a throwaway View that only carries the tag map into the
                            // reaction handlers.
                            popUpView.tag = tag

                            if (serverVersion16_2 && defaultReactionList.size > 0) {
                                if (reaction != null) {
                                    handleCommonEmotionClicked(popUpView, reaction.id)
                                } else {
                                    handleCommonEmotionClicked(popUpView, defaultReactionList[0].id)
                                }
                                return
                            }
                            handleLike(popUpView)
                        }
                    }
                }
                // Opens details straight at comment entry; unlike openFeedDetails, it skips the
                // isUpdating check and the unread-list removal.
                R.id.comment_layout -> {
                    if (v.tag != null && v.tag is Feed) {
                        val commentFeed: Feed = v.tag as Feed
                        if (v.getTag(R.id.comment_layout) != null) {
                            selPosition = v.getTag(R.id.comment_layout) as Int
                        }
                        val intent = Intent(activity, FeedDetailsView::class.java)
                        intent.putExtra("feedId", commentFeed.id)
                        intent.putExtra("forCommentEntry", true)
                        (activity as BaseActivity).isActivityPerformed = true
                        launcher.launch(intent)
                    }
                }
                // Goes through openFeedDetails with comment focus; selPosition is not changed, so
                // on return the launcher refreshes whatever row it already held.
                R.id.comment_count_layout -> {
                    if (v.tag != null && v.tag is Feed) {
                        val feed = v.tag as Feed
                        openFeedDetails(feed, true)
                    }
                }
                // Works only on the latest server version. The new category is "U" when the feed
                // is not watched and "N" when it is, and nothing happens if that already equals
                // the stored sub-category. Example: unwatched feed with a null sub-category gives
                // new "U", old defaults to "N", the feed is marked watched with "U", and the
                // request sends "N" then "U".
                R.id.pin_it, R.id.pin_it_btn_parent -> {
                    val mPosition = v.tag as Int
                    selPosition = mPosition
                    val mFeedUnpin = feedData[mPosition]
                    if (Utility.isServerVersionLatest(context)) {
                        val watchedCategory =
                            if (!mFeedUnpin.isWatched) "U"
                            else "N"

                        if (!watchedCategory.equals(mFeedUnpin.watchedSubCategory, ignoreCase = true)) {
                            var watchedSubCategory: String? = mFeedUnpin.watchedSubCategory
                            // A missing previous sub-category is sent to the server as "N".
                            if (watchedSubCategory == null || watchedSubCategory.isEmpty()) watchedSubCategory = "N"

                            // Any new category other than "N" counts as a watch; "N" counts as an
                            // unwatch.
                            val watchRequest = if (!watchedCategory.equals("N", ignoreCase = true)) "Y" else "N"
                            if (watchRequest.equals("Y", ignoreCase = true)) {
                                FeedsCache.getInstance().removeFilteredWatchedFeed(mFeedUnpin)

                                mFeedUnpin.isWatched = true
                                mFeedUnpin.watchedSubCategory = watchedCategory

                                // The local watched lists are only updated when
                                // Cache.watchedFeedRequestResponse is set; the feed goes in at
                                // index 0.
                                if (Cache.watchedFeedRequestResponse) {
                                    val watchedFeedList = FeedsCache.filterWatchedFeedsList[watchedCategory] ?: ArrayList()
                                    FeedsCache.getInstance().addFilteredWatchedFeed(
                                        mFeedUnpin,
                                        watchedFeedList,
                                        0
                                    )
                                    FeedsCache.getInstance().addWatchedFeed(mFeedUnpin, 0)
                                }

                                // Set feed READ if unread
                                if (mFeedUnpin.isUnseen) {
                                    markFeedSeen(mFeedUnpin, selPosition)
                                }
                            } else {
                                if (Cache.watchedFeedRequestResponse) {
                                    FeedsCache.getInstance().removeWatchedFeed(mFeedUnpin)
                                }

                                mFeedUnpin.isWatched = false
                                mFeedUnpin.watchedSubCategory = null
                            }

                            // The row is refreshed before selPosition is cleared, because
                            // notifyFeedChanged reads it.
                            notifyFeedChanged(selPosition)
                            selPosition = -1

                            RequestUtility.sendRequestForWatchUnwatchFeed(
                                watchedSubCategory,
                                watchedCategory,
                                mFeedUnpin,
                                activity as BaseActivity
                            )
                        }
                    }
                }
                // The tag is the row position; only a successful copy posts the what = -1 "copied
                // to clipboard" message.
                R.id.copy_link -> {
                    val feedLink = v.tag as Int
                    val copyfeed = feedData[feedLink]
                    if (Utility.copytext(
                            copyfeed.mLink,
                            context
                        )
                    ) {
                        (activity as BaseActivity).mHandler!!.apply {
                            val msg =
                                this.obtainMessage(-1, 0, 0, getString(R.string.copy_to_clipboard))
                            (activity as BaseActivity).mHandler.sendMessage(msg)
                        }
                    }
                }
                // Toggles read state, and only when online: an unread feed goes through
                // markFeedSeen and returns; a read feed is flagged unseen locally, the unread
                // request is sent, and the row is refreshed.
                R.id.mark_as_read -> {
                    val oldpos = v.tag as Int

                    val msgfeed = feedData[oldpos]

                    if (Utility.isNetworkAvailable(context)) {
                        if (msgfeed.isUnseen) {
                            markFeedSeen(msgfeed, oldpos)
                            return
                        }

                        msgfeed.isUnseen = true
                        RequestUtility.sendMarkFeedAsUnreadRequest(
                            activity as BaseActivity, activity as BaseActivity,
                            msgfeed.id, null
                        )
                        notifyFeedChanged(oldpos)
                    }
                }
                // The tag map carries "pos", "optionList" (numbers compared as string resource
                // ids) and an optional "feedLink". The selected feed is stored in feed so the
                // chosen menu action works on it; delete, hide and link have their own handlers
                // and any other option opens the details view.
                R.id.more_action -> {
                    val tag = v.tag as HashMap<*, *>
                    val position = tag["pos"] as Int
                    val optionList = tag["optionList"] as ArrayList<*>?
                    if (tag["feedLink"] != null)
                        linkList = tag["feedLink"] as ArrayList<Int>
                    val selectedFeed = feedData.get(position)
                    if (optionList!!.isNotEmpty()) {
                        feed = selectedFeed
                        val options : IntArray = IntArray(optionList.size)
                        for (option in optionList.indices) {
                           options[option] = (optionList[option] as Number).toInt()
                        }
                        muteDialog = UiUtility.showMuteDialog(
                            options,
                            activity
                        ) { parent, _, position, _ ->
                            val option = parent.getItemAtPosition(position) as Int
                            muteDialog?.dismiss()
                            when (option) {
                                R.string.str_delete -> handleDeleteFeed()
                                R.string.str_hide -> sendHideFeedRequest()
                                R.string.str_link -> openFeedLink()
                                else -> openDetailsView()
                            }
                        }
                        // The menu is shown only while the activity is still alive.
                        if (UiUtility.isActivityAlive(activity)) {
                            muteDialog!!.show()
                        }
                    }
                }
                R.id.voteBtn -> {
                    handleSendVote(v)
                }
                // These branches match only views whose id was set to the drawable resource id;
                // each opens the reaction list on the named reaction.
                R.drawable.like_high_res_on -> {
                    reactionClicked(v, "Like")
                }
                R.drawable.superlike_high_res_on, R.id.reaction_superlike_img -> {
                    reactionClicked(v, "SuperLike")
                }
                R.drawable.wow_high_res_on, R.id.reaction_wow_img -> {
                    reactionClicked(v, "Wow")
                }
                R.drawable.yay_high_res_on, R.id.reaction_yay_img -> {
                    reactionClicked(v, "Yay")
                }
                R.drawable.sad_high_res_on, R.id.reaction_sad_img -> {
                    reactionClicked(v, "Sad")
                }
                R.drawable.haha_high_res_on, R.id.reaction_haha_img -> {
                    reactionClicked(v, "Haha")
                }
                R.drawable.heart_high_res_on -> {
                    reactionClicked(v, "Heart")
                }
                R.drawable.support_high_res_on -> {
                    reactionClicked(v, "Support")
                }
                R.drawable.taking_a_look_high_res_on -> {
                    reactionClicked(v, "TakingALook")
                }
                R.drawable.insightful_high_res_on -> {
                    reactionClicked(v, "Insightful")
                }
                R.drawable.thumbs_down_high_res_on -> {
                    reactionClicked(v, "ThumbsDown")
                }
                R.drawable.done_high_res_on -> {
                    reactionClicked(v, "Done")
                }
            }
        }
    }

    /**
     * Offline, it shows a long network-error toast and sends nothing. Otherwise it acts only on a
     * feed found in feedData by equality, and sends that list instance with the reaction type
     * before refreshing the selPosition row.
     */
    private fun sendLike(feedT: Feed, reactionType: String) {
        val feedId = feedT.id
        if (Utility.isNetworkAvailable(context)) {
            if (feedData.contains(feedT)) {
                val feed = feedData[feedData.indexOf(feedT)]
                RequestUtility.sendLikeFeedRequest(
                    feed,
                    activity as BaseActivity,
                    reactionType
                )
                notifyFeedChanged(selPosition)
            }
        } else {
            MAToast.makeText(
                context,
                getString(R.string.network_error),
                Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Same flow as sendLike, but it removes the named reaction.
     */
    private fun sendUndoLike(feedT: Feed, removeReactionType: String) {
        val feedId = feedT.id
        if (Utility.isNetworkAvailable(context)) {
            if (feedData.contains(feedT)) {
                val feed = feedData[feedData.indexOf(feedT)]
                RequestUtility.sendUndoLikeFeedRequest(
                    feed,
                    activity as BaseActivity, removeReactionType
                )
                notifyFeedChanged(selPosition)
            }
        } else {
        MAToast.makeText(
            context,
            getString(R.string.network_error),
            Toast.LENGTH_LONG
        )
    }
    }

    /**
     * The host is checked here, once; a host that does not implement FeedListenerForBaseFragment
     * leaves parentActivity null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is FeedListenerForBaseFragment) {
            parentActivity = activity as FeedListenerForBaseFragment
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = HashTagFeedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after the view is destroyed; binding must not be
        // read from now on.
        _binding = null
    }

    /**
     * A second long press while the popup is showing closes it. The popup is rebuilt on every
     * press after that check, and it is assumed to be non-null when shown.
     */
    override fun onLongClick(v: View): Boolean {
           if (v.tag != null && v.tag is Feed) {
               val mFeed = v.tag as Feed
               if (reactionPopup != null) {
                   if (reactionPopup!!.isShowing) {
                       reactionPopup!!.dismiss()
                       return true
                   }
               }
               reactionPopup = UiUtility.showAddaReactionDialog(mFeed, activity, this)
               reactionPopup!!.showOnAnchor(v, 1, 3, true)
               return true
           }
           return false
    }

    /**
     * When the chart reports a deselection, it reopens the comment list for the last selected
     * slice, passing feed id, option id and percentage as strings; it does nothing if no slice was
     * ever selected.
     */
    override fun onNothingSelected() {
        if (selectedPieEntry != null) {
        val intent = Intent(context, PollCommentsList::class.java)
        intent.putExtra("feedId", selectedPieEntry!!.feedId)
        intent.putExtra("optionId", "" + selectedPieEntry!!.getID())
        intent.putExtra("percentage", "" + selectedPieEntry!!.value)
        (activity as BaseActivity).isActivityPerformed = true
        launcher.launch(intent)
        }
    }

    /**
     * Only shows the spinner and clears isGotEmpty; no data request is made in this method.
     */
    override fun onRefresh() {
        binding.swipeRefreshLayout.isRefreshing = true
        isGotEmpty = false
    }

    /**
     * Reloads the list on every resume once the view exists, using setListData's default showList
     * = false.
     */
    override fun onResume() {
        super.onResume()
        if (view != null) {
            setListData()
        }
    }

    /**
     * The emoticon's actionMap becomes the tag of a throwaway view. With configured default
     * reactions, the first label matching case-insensitively sends that reaction's id, and no
     * match sends nothing. Without them, the fixed labels are matched exactly, including "HaHa"
     * and "Super\nLike" with its line break. The popup is closed in both cases.
     */
    override fun onSelectReaction(selectedReaction: String, emotion: ReactionView.Emoticon) {
        val v = View(context)
        v.tag = emotion.actionMap
        if (ConfigurationCache.defaultReactionsArraylist.size > 0) {
            for (reaction in ConfigurationCache.defaultReactionsArraylist) {
                if (reaction.label.equals(selectedReaction, ignoreCase = true)){
                    handleCommonEmotionClicked(v, reaction.id)
                    break
                }
            }
            reactionPopup!!.dismiss()
        } else {
            when (selectedReaction) {
                "Sad" -> {
                    handleSad(v)
                }

                "Wow" -> {
                    handleWow(v)
                }

                "Yay" -> {
                    handleYay(v)
                }

                "HaHa" -> {
                    handleHaha(v)
                }

                "Like" -> {
                    handleLike(v)
                }

                "Super\nLike" -> {
                    handleSuperLike(v)
                }
            }
            reactionPopup!!.dismiss()
        }
    }

    /**
     * Stores the tapped slice so onNothingSelected can reuse it, then opens the comment list for
     * that option; the entry must be a PieEntry.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        selectedPieEntry = e as PieEntry
        val intent = Intent(context, PollCommentsList::class.java)
        intent.putExtra("feedId", selectedPieEntry!!.feedId)
        intent.putExtra("optionId", "" + selectedPieEntry!!.getID())
        intent.putExtra("percentage", "" + selectedPieEntry!!.value)
        (activity as BaseActivity).isActivityPerformed = true
        launcher.launch(intent)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, context)
        UiUtility.setRecyclerDecoration(binding.feedList,R.id.emptyView,activity,null)
        binding.feedList.setEmptyView(binding.emptyViewText)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // Set here, before any clicks can arrive, so every click handler sees the server version
        // check.
        serverVersion16_2 = Utility.isServerVersion16_2(context)
        binding.feedList.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
    }

    /**
     * Uses the feed chosen from the more-actions menu, and opens details only when its feedId
     * parses to a positive number.
     */
    fun openDetailsView() {
        val feedId = feed!!.feedId
        if (feedId.toInt() > 0) {
            val intent = Intent(activity, FeedDetailsView::class.java)
            intent.putExtra("feedId", feed!!.id)
            (activity as BaseActivity).isActivityPerformed = true
            launcher.launch(intent)
        }
    }


    /**
     * Does nothing while the feed is flagged as updating, e.g. while a hide request is pending.
     * Otherwise it writes the flag as false, removes the feed from the primary unread list and
     * opens details, with focusComments controlling where the screen starts.
     */
    private fun openFeedDetails(feed1: Feed, comment_focus: Boolean) {
        val feedId = feed1.feedId
        val isUpdating = FeedsCache.getInstance().isUpdating(feedId)
        if (!isUpdating) {
            val intent = Intent(context, FeedDetailsView::class.java)
            intent.putExtra("feedId", feedId)
            intent.putExtra("focusComments", comment_focus)
            intent.putExtra("fromTab", "")
            FeedsCache.getInstance().updateIsUpdatingFlag(feedId, false)
            markFeedAsRead(feed1.id)
            (activity as BaseActivity).isActivityPerformed = true
            launcher.launch(intent)
        }
    }

    /**
     * Launched with startActivity rather than the launcher, so returning from it does not refresh
     * any row.
     */
    private fun openLinkShare(i: Int) {
        val intent = Intent(activity, LinkShare::class.java)
        intent.putExtra("link", linkList!![i])
        (activity as BaseActivity).isActivityPerformed = true
        startActivity(intent)
    }

    abstract fun sendRequest()

    /**
     * Applies the vote locally before the server confirms it: it builds a comment from the current
     * user with the text and option ids, puts it first, bumps commentCount, sets yourVote and adds
     * 1 to each chosen option's tally. Then it queues a type-129 POST to feeds/<id>/comment.json,
     * refreshes the row and clears selPosition. Example: "2,5" raises options 2 and 5 by one each;
     * the !! means each option must already be a key in pollOptionsValuesMap.
     */
    fun sendVoteRequest(voteBtnId: String, msg: String, myFeed: Feed?) {
        if (myFeed != null) {
            // The request fields go in this order: comment text, option ids, session id, feed id.
            val commentRequestMsg = arrayOf<String?>(
                msg,
                "" + voteBtnId,
                Engage.sessionId,
                myFeed.id
            )
            val comment = Comment(
                "",
                msg,
                Engage.myName,
                "Android",
                "" + System.currentTimeMillis(),
                Engage.felixId
            )
            val myUser = Engage.myUser
            if (myUser != null) {
                val myProfileImgURL = myUser.imageUrl
                if (myProfileImgURL != null) {
                    comment.senderImgURL = myProfileImgURL
                }
            }
            // The image URL is passed through the HD conversion whether or not a profile image was
            // found.
            comment.senderImgURL =
                Utility.convertToHDImage(
                    comment.senderImgURL
                )
            comment.optionID = voteBtnId
            comment.createdAt = comment.updatedAt
            myFeed.comments.insertElementAt(comment, 0)
            myFeed.commentCount++
            myFeed.yourVote = voteBtnId
            val optionDividedWithComma = Utility.decodeString(voteBtnId, ",")
            for (i in optionDividedWithComma.indices) {
                myFeed.pollOptionsValuesMap.put(
                    ("" + optionDividedWithComma[i]).toInt(),
                    myFeed.pollOptionsValuesMap[("" + optionDividedWithComma[i]).toInt()]?.plus(1)!!
                )
            }
            val commentURL = Constants.JSON_GET_URL + "feeds/" + myFeed.id + "/comment.json"
            val cookie = Utility.getCookie()
            val responseHandler = Cache.responseHandler
            // The host activity is cast to HashTagsActivity here, so votes can only be sent from
            // that activity.
            val transaction = Transaction(
                1,
                "POST", commentURL, cookie,
                129, commentRequestMsg,
                responseHandler, activity as HashTagsActivity, comment, 1
            )
            TransactionQManager.getInstance()
                .addRoRToQueue(transaction)

            notifyFeedChanged(selPosition)
            selPosition = -1
        }
    }

    @SuppressLint("CutPasteId")
    fun showPollCommentDialog(voteBtnId: String, label: String, feed: Feed) {
        var context: Context = requireContext()
        votePollDialog =
            AppCompatDialog(context, R.style.AppCompatAlertDialogStyle)
        context = requireContext()

        val title: String = getString(R.string.str_submit_vote_title)
        votePollDialog!!.setContentView(R.layout.edit_task_title_dialog)

        val edtTaskNotesView : View =
            votePollDialog!!.findViewById<View>(R.id.task_edit_notes_view_id)!!
        edtTaskNotesView.visibility = View.GONE

        val editTitleDescription : View =
            votePollDialog!!.findViewById<View>(R.id.description)!!
        editTitleDescription.visibility = View.VISIBLE

        val taskEditLayout : View =
            votePollDialog!!.findViewById<View>(R.id.task_edit_title_view_id)!!
        taskEditLayout.visibility = View.VISIBLE

        votePollDialog!!.setTitle(title)
        val edtTaskTitle : EditText =
            votePollDialog!!.findViewById<View>(R.id.edit_task_title)!! as EditText
        edtTaskTitle.hint = context.getString(R.string.str_submit_vote_hint)

        val voteResponseView : TextView =
            votePollDialog!!.findViewById<View>(R.id.description) as TextView
        voteResponseView.text = String.format(context.getString(R.string.str_vote_response_value), label)

        edtTaskTitle.isFocusable = true

        votePollDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        val btnOk : Button =
            votePollDialog!!.findViewById<View>(R.id.edit_title_btn_ok)!! as Button
        btnOk.setText(R.string.str_submit)

        val btnCancel : Button =
            votePollDialog!!.findViewById<View>(R.id.edit_title_btn_cancel)!! as Button

        btnOk.setOnClickListener {
            sendVoteRequest(voteBtnId, edtTaskTitle.text.toString(), feed)
            votePollDialog!!.dismiss()
        }

        btnCancel.setOnClickListener {
            votePollDialog!!.dismiss()
        }

        edtTaskTitle.backgroundTintList = ColorStateList.valueOf(MAThemeUtil.getThemeColor( requireContext()))

        MAThemeUtil.setEdittextCursorDrawable(edtTaskTitle)

        MAThemeUtil.setDialogTitleColor(votePollDialog!!, title)
        btnOk.setTextColor(
            MAThemeUtil.getThemeColor(
                requireContext()
            ))
        btnCancel.setTextColor(
            MAThemeUtil.getThemeColor(
                requireContext()
            ))

        votePollDialog!!.show()
    }

    companion object {
        /**
         * The same key as the literal "3" that every ProgressDialogHandler show and dismiss call
         * in this class uses.
         */
        const val DIALOG_CHOICE_PROCESSING = "3"
    }
}
