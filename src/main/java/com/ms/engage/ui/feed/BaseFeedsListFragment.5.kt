package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.AppResources
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DirectMessage
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.communication.PushService
import com.ms.engage.model.ReactionsModel
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.ui.LikeMembersListView
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField
import ms.imfusion.model.MModel

@SuppressLint("InflateParams")
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener,
    DialogInterface.OnCancelListener, IPushNotifier, IGotFeedsList,
    SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnChartValueSelectedListener,
    ReactionView.SelectedReactionListener, View.OnLongClickListener {
    @JvmField
    var feedsList: ArrayList<Feed> = ArrayList()
    protected var feedsAdapter: FeedsListRecyclerAdapter? = null
    var recyclerView: SwipeMenuRecyclerView? = null
    @JvmField
    protected var feedID: String? = null
    private var selectedFeed: Feed? = null
    var selectedPosition: Int = -1
    var currentFeedId: String? = null
    var contextFeedId: Long = 0
    var pendingFeedId: String? = null
    protected var alertDialog: AlertDialog? = null
    protected var alertDialog2: AppCompatDialog? = null
    protected var secondaryDialog: AppCompatDialog? = null
    protected var dialog: Dialog? = null
    protected var mutedMenuList: List<*>? = null
    @JvmField
    var instance: WeakReference<BaseFeedsListFragment>? = null

    @JvmField
    var isNoFeedsAvailable: Boolean = false
    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    @JvmField
    protected var isOlderFeedsRequested: Boolean = false

    lateinit var activityLauncher: ActivityResultLauncher<Intent>

    companion object {
        @JvmField
        val TAG: String = ""
    }

    /**
     * Single click handler for every clickable view in the feed list and its dialogs; branches go
     * by view id, and ids not matched here fall through to the parent activity's onClick.
     */
    @SuppressLint("ResourceType")
    override fun onClick(v: View) {
        if (v.getId() == AppResources.ViewIds.exit_yes_btn_id) {
            // Going offline is done only when the stored presence is not already "Offline", so a
            // repeated exit does not clear the push tables or stop the listener twice.
            val b = PulsePreferencesUtility.get(parentActivity!!)
            if (b.getString("self_presence", "Offline") != "Offline") {

                Cache.makeColleaguesOffline(MAColleaguesCache.allColleagues)
                val editor = b.edit()
                editor.putString("self_presence", "Offline")
                // The last known presence is written through the same editor before apply(), so
                // both values are saved together.
                Cache.getInstance().storeMyLastKnownPresence(editor, "Offline")
                editor.apply()

                val slf = Engage.myUser
                if (slf != null) {
                    slf.presence = 2
                    slf.presenceStr = "Offline"
                    val pushService = PushService.getPushService()
                    pushService?.stopPushListener()

                }
                // Push id tables are cleared after the push listener stops, so ids seen in this
                // session are not kept once the user is offline.
                FeedsCache.pushFeedsIdTable.clear()
                Cache.pushMsgIdTable.clear()
                Cache.pushAckMsgIdTable.clear()
            }

            parentActivity!!.exitApp()
            // The flag is set after exitApp(), so it is only raised once exitApp() returns without
            // throwing.
            parentActivity!!.isActivityPerformed = true
        } else if (v.getId() == AppResources.ViewIds.exit_no_btn_id) {
            throw NullPointerException()
        } else if (v.getId() == AppResources.ViewIds.remain_online_btn_id) {
            parentActivity!!.exitApp()
        } else if (v.getId() == AppResources.ViewIds.skip_checkbox) {
            throw NullPointerException()
        } else if (v.getId() == AppResources.ViewIds.activity_title_logo || v.getId() == AppResources.ViewIds.app_header_logo) {
            if (parentActivity!!.mMenuDrawer != null) parentActivity!!.mMenuDrawer.toggleMenu()
        } else if (v.getId() == AppResources.ViewIds.comment_layout) { // comment writer

            if (v.getTag() != null && v.getTag() is Feed) {
                var fmodel: MModel?
                fmodel = v.getTag() as Feed
                if (v.getTag(AppResources.ViewIds.comment_layout) != null)
                    selectedPosition = v.getTag(AppResources.ViewIds.comment_layout) as Int
                val i = Intent(parentActivity, FeedDetailsView::class.java)
                i.putExtra("feedId", fmodel.id)
                i.putExtra("forCommentEntry", true)
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(i)
            }
        } else if (v.getId() == AppResources.ViewIds.like_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel = v.getTag() as Feed
                var reaction: ReactionsModel? = null
                // remember the clicked position
                selectedPosition = if (v.getTag(AppResources.ViewIds.like_layout) != null)
                    v.getTag(AppResources.ViewIds.like_layout) as Int
                else -1
                // Category 3 sends a like to "ALL" and marks the feed liked locally before
                // redrawing the row; category 6 opens the details screen instead of reacting.
                when (fmodel.intCategory) {
                    3 -> {
                        likeFeed(fmodel, "ALL")
                        fmodel.isLiked = true
                        notifyAdapterItemChanged(selectedPosition)
                    }

                    6 -> {
                        openFeedDetailsView(fmodel, true)
                    }

                    else -> if (fmodel.intCategory != 4 && !fmodel.isAcked) {
                        // a detached view carries the tag for the reaction handlers

                        val view = View(parentActivity)
                        // The bundle mirrors what the reaction handlers read from a reaction
                        // view's tag: the feed under "feed" and "do" or "undo" under "type".
                        val bundle = HashMap<String, Any?>()
                        val feed1 = v.getTag() as Feed
                        bundle.put("feed", feed1)

                        // Throws if the default reaction list was never loaded; an empty list
                        // means plain likes without reactions.
                        val arrayListReactions = ConfigurationCache.defaultReactionsArraylist!!
                        if (arrayListReactions.isNotEmpty()) {
                            if (!feed1.reactionModelHashmap.isNullOrEmpty())
                                reaction =
                                    feed1.reactionModelHashmap[arrayListReactions.get(0).id]
                            if (reaction != null) { // reaction present on the feed
                                if (!reaction.reacted) bundle.put("type", "do")
                                else bundle.put("type", "undo")
                            } else bundle.put("type", "do") // reaction not found
                        } else { // plain like without reactions
                            if (!fmodel.isLiked) bundle.put("type", "do")
                            else bundle.put("type", "undo")
                        }

                        view.setTag(bundle)
                        // Same emptiness test as above, so a feed with reactions goes through
                        // handleReactionTag and one without goes through onLikeReaction.
                        if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
                            if (reaction != null) handleReactionTag(view, reaction.id)
                            else if (arrayListReactions.isNotEmpty()) handleReactionTag(
                                view,
                                arrayListReactions.get(0).id
                            )
                        } else onLikeReaction(view)
                    } else {
                        // Category 4 and acknowledged feeds are marked read first when unseen,
                        // then liked only if not already liked, so a second tap sends nothing.
                        if (fmodel.isUnseen) {
                            selectedFeed = fmodel
                            markFeedAsRead2(selectedPosition)
                        }
                        if (!fmodel.isLiked) likeFeed(fmodel, "Like")
                    }
                }
            }
        } else if (v.getId() == AppResources.ViewIds.old_feeds_list_layout_id) {
            val listsize = feedsList.size
            var firstServer = 0

            // Paging offset is the number of feeds already held; with 0 feeds updatedFrom stays
            // empty and paging starts from the top.
            if (listsize > 0) firstServer = listsize

            // From 400 shown feeds on, the full list is opened in the browser
            if (firstServer < 400) {
                // A new page is requested only when none is pending, or when the last answer said
                // no feeds were available, so repeated taps do not send duplicate requests.
                if ((!isOlderFeedsRequested) || isNoFeedsAvailable) {
                    isOlderFeedsRequested = true
                    var updatedFrom: String? = ""
                    // The last feed's updatedAt is the cursor for the next page; for example, with
                    // 25 feeds shown the request is offset 25 from feedsList[24].updatedAt.
                    if (firstServer != 0) updatedFrom = feedsList[listsize - 1].updatedAt
                    sendOldFeedsRequest(firstServer, updatedFrom)
                }
            } else {
                val url = "https://" + Engage.domain + "." + Engage.url
                val engageIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                parentActivity!!.isActivityPerformed = true
                startActivity(engageIntent)
            }
        } else if (v.getId() == AppResources.ViewIds.click_to_reload) {
            if (Utility.isNetworkAvailable(parentActivity)) refreshFeeds(true)
            else MAToast.makeText(
                parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG
            )
        } else if (v.getId() == AppResources.ViewIds.view_all) {
            parentActivity!!.manualChanged = true
            Cache.selectedFilterTeam.clear()
            // Clearing the team filter and redrawing the filter list before
            // handleListFilterActions(1), so the list shown matches the empty filter.
            if (parentActivity!!.teamFilterAdapter != null && parentActivity != null) parentActivity!!.teamFilterAdapter!!.notifyDataSetChanged()

            parentActivity!!.handleListFilterActions(1)
        } else if (v.getId() == AppResources.ViewIds.edit_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel = v.getTag() as Feed
                // remember the clicked position
                if (v.getTag(AppResources.ViewIds.edit_layout) != null)
                    selectedPosition = v.getTag(AppResources.ViewIds.edit_layout) as Int
                val i = Intent(parentActivity, ShareScreen::class.java)
                // Opens the share screen in edit mode for this feed with its current message
                // filled in.
                i.putExtra("shareValue", 217)
                i.putExtra("feedId", fmodel.id)
                i.putExtra("data", fmodel.feedMessage)
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(i)
            }
        } else if (v.getId() == AppResources.ViewIds.add_to_calendar) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel = v.getTag() as Feed
                val calIntent = Intent(Intent.ACTION_EDIT)
                // The item type for a calendar event is set so the intent resolves to the calendar
                // app's event editor.
                calIntent.type = "vnd.android.cursor.item/event"
                calIntent.putExtra(CalendarContract.Events.TITLE, fmodel.feedEventTitle)
                calIntent.putExtra(
                    CalendarContract.Events.EVENT_LOCATION, fmodel.feedEventLocation
                )
                calIntent.putExtra(CalendarContract.Events.DESCRIPTION, fmodel.feedMessage)
                // With no event location, the meeting URL is used when it starts with "http",
                // otherwise the embedded URL; decodeTags must return non-null here or this throws.
                if (fmodel.feedEventLocation.isEmpty()) {
                    val mUrl = Utility.decodeTags(fmodel.meetingUrl)!!
                    calIntent.putExtra(
                        CalendarContract.Events.EVENT_LOCATION,
                        if (mUrl.startsWith("http")) mUrl else Utility.decodeTags(fmodel.embeddedUrl)
                    )
                }
                // Explicit add-to-calendar dates take priority and are parsed as epoch
                // milliseconds; a non-numeric value throws NumberFormatException.
                if (fmodel.feedEventAddToCalendarStartDate.isNotEmpty()) {
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        fmodel.feedEventAddToCalendarStartDate.toLong()
                    )
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_END_TIME,
                        fmodel.feedEventAddToCalendarEndDate.toLong()
                    )
                } else {
                    // Without those dates, the event start and end dates are used, each falling
                    // back to the current time when null.
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        (if (fmodel.feedEventStartDate != null) fmodel.feedEventStartDate!!.toLong() else System.currentTimeMillis())
                    )
                    calIntent.putExtra(
                        CalendarContract.EXTRA_EVENT_END_TIME, (if ((fmodel.feedEventEndDate != null)) fmodel.feedEventEndDate!!.toLong() else System.currentTimeMillis())
                    )
                }

                parentActivity!!.isActivityPerformed = true
                // startActivity throws when no app handles the calendar intent; a short toast is
                // shown instead.
                try {
                    startActivity(calIntent)
                } catch (ex: Exception) {
                    MAToast.makeText(
                        requireContext(), getString(R.string.url_app_not_available), Toast.LENGTH_SHORT
                    )
                }
            }
        } else if (v.getId() == AppResources.ViewIds.rsvp_now) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                // remember the clicked position
                if (v.getTag(AppResources.ViewIds.rsvp_now) != null) selectedPosition = v.getTag(AppResources.ViewIds.rsvp_now) as Int
                // The dialog's buttons report back through this fragment's onClick, reached
                // through the weak instance reference, which must be set before this runs.
                alertDialog2 = UiUtility.showRSVPDialog(
                    parentActivity, instance!!.get() as View.OnClickListener?, fmodel
                )
                alertDialog2?.show()
            }
        } else if (v.getId() == AppResources.ViewIds.rsvp_btn_cancel) {
            // Throws if the cancel button is clicked without the RSVP dialog ever having been
            // created.
            alertDialog2!!.dismiss()
        } else if (v.getId() == AppResources.ViewIds.view_post_btn || v.getId() == AppResources.ViewIds.badge_img || v.getId() == AppResources.ViewIds.postPreviewImage) {
            onViewPostClick(v)
        } else if (v.getId() == AppResources.ViewIds.like_img) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                // Cached like lists are cleared before the members screen opens, so it does not
                // show the previous feed's likers.
                Cache.likeList.clear()
                Cache.allLikeList.clear()
                val peopleListIntent = Intent(parentActivity, LikeMembersListView::class.java)
                peopleListIntent.putExtra("feedId", fmodel.id)
                // For acknowledged feeds the members screen is told to list acknowledgements
                // instead of likes.
                if (fmodel.isAcked) peopleListIntent.putExtra("isAck", true)
                parentActivity!!.isActivityPerformed = true
                parentActivity!!.startActivity(peopleListIntent)
            }


        } else if (v.getId() == AppResources.ViewIds.comment_count_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                // Categories that allow a comment list open it directly; others, and feeds with no
                // category, open the full details screen.
                if (fmodel.category != null && Utility.canShowCommentListView(fmodel.category)) openCommentList(
                    fmodel
                )
                else openFeedDetailsView(fmodel, true)
            }
        } else if (v.getId() == AppResources.ViewIds.voteBtn) {
            // Vote for poll action button ---
            if (Utility.isNetworkAvailable(parentActivity) && v.getTag() != null && v.getTag() is HashMap<*, *>) {
                // The vote button's tag carries the feed, the option id and the option text;
                // nothing happens without network.
                val bundle = v.getTag() as HashMap<*, *>
                val obj = bundle["feed"] as Feed?
                if (v.getTag(AppResources.ViewIds.voteBtn) != null)
                    selectedPosition = v.getTag(AppResources.ViewIds.voteBtn) as Int
                val optionID = bundle["optionID"] as String?
                if (obj != null) {
                    // Multi-vote polls submit the option at once with an empty comment;
                    // single-vote polls ask for a comment first only when the poll allows
                    // comments.
                    if (obj.pollMultiplVoteAllowed) addPollVoteComment(optionID, "", obj)
                    else {
                        val optionString = bundle["optionString"] as String?

                        if (obj.pollCommentAllowed) {
                            secondaryDialog = AppCompatDialog(
                                parentActivity!!,
                                AppResources.style.AppCompatAlertDialogStyle
                            )
                            val dialogTitle = getString(R.string.str_submit_vote_title)
                            secondaryDialog!!.setContentView(AppResources.layout.edit_task_title_dialog)
                            val titleTxt = secondaryDialog!!.findViewById<View?>(
                                AppResources.ViewIds.task_edit_notes_view_id
                            )
                            titleTxt?.hide()

                            secondaryDialog!!.findViewById<View>(AppResources.ViewIds.description)!!
                                .show()
                            val taskTitleLayout = secondaryDialog!!.findViewById<View?>(
                                AppResources.ViewIds.task_edit_title_view_id
                            )
                            if (taskTitleLayout != null) taskTitleLayout.show()

                            secondaryDialog!!.setTitle(dialogTitle)

                            val edView =
                                secondaryDialog!!.findViewById<EditText>(AppResources.ViewIds.edit_task_title)!!
                            edView.hint = getString(R.string.str_submit_vote_hint)
                            val desc = secondaryDialog!!.findViewById<TextView?>(
                                AppResources.ViewIds.description
                            )
                            desc?.let {
                                it.text = String.format(
                                    getString(R.string.str_vote_response_value),
                                    optionString
                                )
                            }

                            edView.isFocusable = true
                            // Keeps the keyboard open as the comment dialog appears, since the
                            // text box is the only input.
                            secondaryDialog!!.window!!.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            )
                            val okBtn = secondaryDialog!!.findViewById<Button>(
                                AppResources.ViewIds.edit_title_btn_ok
                            )!!
                            okBtn.setText(R.string.str_submit)
                            val cancelBtn = secondaryDialog!!.findViewById<Button?>(
                                AppResources.ViewIds.edit_title_btn_cancel
                            )
                            okBtn.setOnClickListener {
                                // The comment is trimmed; an empty comment still submits the vote.
                                addPollVoteComment(optionID, edView.text.toString().trim(), obj)
                                secondaryDialog?.dismiss()
                            }
                            cancelBtn!!.setOnClickListener { secondaryDialog?.dismiss() }
                            val themeColor = MAThemeUtil.getThemeColor(requireContext())
                            edView.backgroundTintList = ColorStateList.valueOf(themeColor)
                            MAThemeUtil.setEdittextCursorDrawable(edView)

                            MAThemeUtil.setDialogTitleColor(secondaryDialog!!, dialogTitle)
                            okBtn.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
                            cancelBtn.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
                            secondaryDialog!!.show()
                        } else {
                            // A null option id becomes the text "null" here.
                            val pollmsg = "" + optionID
                            addPollVoteComment(pollmsg, "", obj)
                        }
                    }
                }
            }
        } else if (v.id == AppResources.ViewIds.poll_result_item_layout) {
            if (v.getTag() != null && v.getTag() is Intent) {
                parentActivity!!.isActivityPerformed = true
                activityLauncher.launch(v.getTag() as Intent)
            }
        } else if (v.id == AppResources.ViewIds.reaction_like_img || v.id == AppResources.ViewIds.reaction_count_total || v.id == AppResources.ViewIds.reaction_count) {
            // The tag must be a Feed or this cast throws.
            val feedModel = v.getTag() as Feed
            if (v.id == AppResources.ViewIds.reaction_count) {
                // the first reaction of the feed
                val keyIterator = feedModel.reactionModelHashmap.keys.iterator()
                val reactionsModel: ReactionsModel? =
                    if (keyIterator.hasNext()) feedModel.reactionModelHashmap[keyIterator.next()] else null
                if (reactionsModel != null)
                    showReactionList(feedModel.id, reactionsModel.id, feedModel)
            } else
            // Like click
                showReactionList(feedModel.id, "Like", feedModel)
        } else if (v.id == AppResources.ViewIds.reaction_like_action) {
            onLikeReaction(v)
        } else if (v.id == AppResources.ViewIds.reaction_superlike_action) {
            onSuperLikeReactionClick(v)
        } else if (v.id == AppResources.ViewIds.reaction_haha_action) {
            onHahaReaction(v)
        } else if (v.id == AppResources.ViewIds.reaction_yay_action) {
            handleYayReaction(v)
        } else if (v.id == AppResources.ViewIds.reaction_wow_action) {
            handleWowReaction(v)
        } else if (v.id == AppResources.ViewIds.reaction_sad_action) {
            onSadReactionClick(v)
        } else if (v.id == AppResources.ViewIds.comment_view_layout) {
            if (v.getTag() != null && v.getTag() is Feed) {
                val fmodel: Feed
                fmodel = v.getTag() as Feed
                if (fmodel.category != null && Utility.canShowCommentListView(fmodel.category)) openCommentList(
                    fmodel
                )
                else openFeedDetailsView(fmodel, true)
            }

        } else if (v.id == AppResources.ViewIds.smContentView) {
            // The row's tag holds its list position; positions outside feedsList post a "details
            // unavailable" message instead.
            if (v.getTag() != null && v.getTag() is Int) {
                val position: Int
                position = (v.getTag() as Int?)!!
                val viewId = v.getId()
                selectedPosition = position
                if (viewId != -1) {
                    if (recyclerView != null) ExoPlayerUtil.onScroll(recyclerView!!)
                    if (position >= 0 && !feedsList.isEmpty() && feedsList.size > position) {
                        val feed = feedsList[position]
                        // Server feeds have positive ids and open their details; a negative id
                        // with request response 3 is a local post that gets reopened for editing.
                        if (feed.id.toInt() > 0) openFeedDetailsView(feed, false)
                        else if (feed.id.toInt() < 0 && feed.feedRequestResponse == 3) {
                            notifyAdapterItemChanged(selectedPosition)
                            // The row is redrawn before selectedPosition is reset to -1, so no row
                            // stays marked as selected.
                            selectedPosition = -1
                            // Local feed (negative id): reopen it in the share screen
                            if (feed.feedType.equals("FAV", true)) {
                                val intent = Intent(parentActivity, ShareScreen::class.java)
                                intent.putExtra("FILTER_STRING", getString(R.string.share_an_update))
                                intent.putExtra("feedId", feed.id)
                                startActivity(intent)
                                parentActivity!!.isActivityPerformed = true
                            } else if (feed.feedType.equals("WAL", true)) {
                                val i = Intent(parentActivity, ShareScreen::class.java)
                                i.putExtra("shareValue", 203)
                                i.putExtra("feedId", feed.id)
                                i.putExtra("felixId", feed.toUserId)
                                startActivity(i)
                                parentActivity!!.isActivityPerformed = true
                            } else if (feed.feedType.equals("GRP", true)) {
                                val category = feed.category
                                // A GRP post with an empty category reopens only when its team is
                                // still in the cache.
                                if (category != null && category.equals("", true)) {
                                    val project = MATeamsCache.getProject(feed.convId)
                                    if (project != null) {
                                        val intent = Intent(parentActivity, ShareScreen::class.java)
                                        intent.putExtra(
                                            "FILTER_STRING", getString(R.string.share_an_update)
                                        )
                                        intent.putExtra("feedId", feed.id)
                                        intent.putExtra("projectId", project.id)
                                        startActivity(intent)
                                        parentActivity!!.isActivityPerformed = true
                                    }
                                } else if (category != null && category.equals("Q", true)) {
                                    val intent = Intent(parentActivity, ShareScreen::class.java)
                                    intent.putExtra("FILTER_STRING", getString(R.string.str_ask_a_question))
                                    intent.putExtra("feedId", feed.id)
                                    if (feed.convId != null && !feed.convId.equals("", true)) {
                                        val project = MATeamsCache.getProject(feed.convId)
                                        if (project != null) intent.putExtra("projectId", project.id)
                                    }
                                    startActivity(intent)
                                    parentActivity!!.isActivityPerformed = true
                                } else if (category != null && category.equals("I", true)) {
                                    val intent = Intent(parentActivity, ShareScreen::class.java)
                                    intent.putExtra("FILTER_STRING", getString(R.string.post_an_idea))
                                    intent.putExtra("feedId", feed.id)
                                    startActivity(intent)
                                    parentActivity!!.isActivityPerformed = true
                                }
                            } else {
                                // Any other feed type is treated as a direct message; the cast
                                // throws when the object is not a DirectMessage.
                                val dObj = feed as DirectMessage
                                val intent = Intent(parentActivity, ShareScreen::class.java)
                                intent.putExtra(
                                    "FILTER_STRING", getString(R.string.send_direct_messages)
                                )
                                intent.putExtra("feedId", dObj.id)
                                intent.putExtra("isDirectMessage", true)
                                intent.putStringArrayListExtra("userIDList", dObj.toUserIDList)
                                startActivity(intent)
                                parentActivity!!.isActivityPerformed = true
                            }
                        }
                    } else {
                        val msg = parentActivity!!.mHandler.obtainMessage(
                            -1, 0, 0, getString(R.string.feed_details_unavailable)
                        )
                        parentActivity!!.mHandler.sendMessage(msg)
                    }
                }
            }
        } else if (v.getId() == AppResources.ViewIds.mark_as_read) {
            if (!feedsList.isEmpty()) {
                val position = v.getTag() as Int
                // A stale position at or past the list size is ignored; the swipe menu is also
                // left open then.
                if (position < feedsList.size) {
                    selectedFeed = feedsList[position]
                    feedID = selectedFeed!!.id
                    if (Utility.isNetworkAvailable(context)) {
                        if (selectedFeed!!.isUnseen) markFeedAsRead2(position)
                        else {
                            // Read feeds become unread locally at once, before the unread request
                            // returns, and the row is redrawn.
                            selectedFeed!!.isUnseen = true
                            RequestUtility.sendMarkFeedAsUnreadRequest(
                                parentActivity, parentActivity, selectedFeed!!.id, null
                            )
                            notifyAdapterItemChanged(position)
                        }
                    } else MAToast.makeText(
                        parentActivity, getString(R.string.network_error), Toast.LENGTH_LONG
                    )
                    closeSwipeMenu(position)
                }
            }
        } else if (v.getId() == AppResources.ViewIds.copy_link) {
            if (!feedsList.isEmpty()) {
                val position = v.getTag() as Int
                // The position is not range-checked here, unlike mark_as_read.
                selectedFeed = feedsList[position]
                feedID = selectedFeed!!.id
                copyFeedLink()
                closeSwipeMenu(position)
            }
        } else if (v.getId() == AppResources.ViewIds.pin_it || v.getId() == AppResources.ViewIds.pin_it_btn_parent) {
            selectedPosition = v.getTag() as Int
            val position: Int
            position = v.getTag() as Int
            if (position < feedsList.size) {
                selectedFeed = feedsList[position]
                feedID = selectedFeed!!.id

                if (Utility.isServerVersionLatest(parentActivity)) {
                    // Newer servers toggle the watch state directly, "N" when already watched and
                    // "U" otherwise; older servers show the bookmark category dialog.
                    this.pendingFeedId = if (selectedFeed!!.isWatched) "N" else "U"
                    updateWatchedSubCategory()
                } else showBookmarkCategoryDialog()
                closeSwipeMenu(position)
            }
        } else if (v.getId() == AppResources.ViewIds.more_action) {
            val bundle = v.getTag() as HashMap<*, *>
            val position = bundle["pos"] as Int
            // Only Int entries of the option list are kept; the dialog shows only when at least
            // one option and a feed at that position exist.
            val optionList = (bundle["optionList"] as ArrayList<*>?)?.filterIsInstance<Int>()
            mutedMenuList = bundle["feedLink"] as MutableList<*>?
            contextFeedId = v.getId().toLong()
            selectedFeed = feedsAdapter!!.getItemByPosition(position)
            prepareFeedUpdate()
            if (optionList != null && selectedFeed != null && optionList.isNotEmpty()) {
                val index = IntArray(optionList.size)
                for (i in index.indices) index[i] = optionList[i]

                dialog = UiUtility.showMuteDialog(
                    index, parentActivity, MoreActionDialogListener(this)
                )
                // The dialog is shown only while the activity is alive, so a finishing activity
                // does not get a window added to it.
                if (UiUtility.isActivityAlive(parentActivity) && dialog != null) dialog!!.show()
            }
        } else if (v.getId() == AppResources.ViewIds.milestone_status_layout) {
            val position = v.getTag() as Int
            val intent = Intent(
                getParentActivity(), IdeaCampaignDetailActivity::class.java
            )
            intent.putExtra("id", feedsList[position].ideaCampId)
            parentActivity!!.isActivityPerformed = true
            startActivity(intent)
            showAnimation(parentActivity!!, AppResources.anim.slide_in_to_top_fast, 0)
        } else if (v.id == AppResources.ViewIds.submit_btn) {
            if (alertDialog2 != null) {
                val feed: Feed
                feed = v.getTag() as Feed
                // RSVP answers map to 0 for the first option and 1 for the third; with neither
                // picked, a toast asks for a choice and the dialog stays open.
                val groupId = alertDialog2!!.findViewById<RadioGroup>(AppResources.ViewIds.rsvp_radio)!!.checkedRadioButtonId
                if (groupId == AppResources.ViewIds.opt1) {
                    alertDialog2!!.dismiss()
                    sendEventRsvp(feed, 0)
                } else if (groupId == AppResources.ViewIds.opt3) {
                    alertDialog2!!.dismiss()
                    sendEventRsvp(feed, 1)
                } else MAToast.makeText(
                    instance!!.get()!!.parentActivity,
                    getString(R.string.str_select_RSVP),
                    Toast.LENGTH_SHORT
                )
            }
        } else if (v.id == AppResources.drawable.like_high_res_on) handleReactionClick(
            v, "Like"
        )
        else if (v.id == AppResources.drawable.superlike_high_res_on || v.id == AppResources.ViewIds.reaction_superlike_img) handleReactionClick(
            v, "SuperLike"
        )
        else if (v.id == AppResources.drawable.wow_high_res_on || v.id == AppResources.ViewIds.reaction_wow_img) handleReactionClick(
            v, "Wow"
        )
        else if (v.id == AppResources.drawable.yay_high_res_on || v.id == AppResources.ViewIds.reaction_yay_img) handleReactionClick(
            v, "Yay"
        )
        else if (v.id == AppResources.drawable.sad_high_res_on || v.id == AppResources.ViewIds.reaction_sad_img) handleReactionClick(
            v, "Sad"
        )
        else if (v.id == AppResources.drawable.haha_high_res_on || v.id == AppResources.ViewIds.reaction_haha_img) handleReactionClick(
            v, "Haha"
        )
        else if (v.id == AppResources.drawable.heart_high_res_on) handleReactionClick(
            v, "Heart"
        )
        else if (v.id == AppResources.drawable.support_high_res_on) handleReactionClick(
            v, "Support"
        )
        else if (v.id == AppResources.drawable.taking_a_look_high_res_on) handleReactionClick(
            v, "TakingALook"
        )
        else if (v.id == AppResources.drawable.insightful_high_res_on) handleReactionClick(
            v, "Insightful"
        )
        else if (v.id == AppResources.drawable.thumbs_down_high_res_on) handleReactionClick(
            v, "ThumbsDown"
        )
        else if (v.id == AppResources.drawable.done_high_res_on) handleReactionClick(
            v, "Done"
        )
        else parentActivity!!.onClick(v)
    }
}
