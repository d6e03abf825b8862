/*
 * Routes clicks on the reader post detail screen to actions on a NewReaderPostDetailActivity, with
 * the action code fixed when the listener is built and one listener instance per code. onClick
 * reads the activity's loaded post, dialogs, bindings and view state, then calls back into the
 * activity or into the request, UI and caching helpers. For the options menu (code 1), the clicked
 * view's tag further selects the option. Dialog-based codes dismiss their dialog first, and the
 * delete, duplicate and comment paths show progress before the network request is sent.
 */
package com.ms.engage.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.FeedCommentCreator
import com.ms.engage.model.ReactionsModel
import com.ms.engage.model.getActivityInstance
import com.ms.engage.service.AudioExoService
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hideKeyboard
import com.ms.engage.widget.BottomNavigationBehavior
import java.util.Locale
import ms.imfusion.comm.ICacheModifiedListener

/**
 * Holds the target activity and an action code; several instances with different codes can share
 * one activity, and an unmatched code falls through to dismissing the popup dialog.
 */
class PostDetailActionListener(
    val activity: NewReaderPostDetailActivity,
    val action: Int
) : View.OnClickListener {

    /**
     * Branches only on the constructor's action code; v is read only for the options menu, where
     * its tag selects the option.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The first entry of the default reactions list is treated as the primary reaction
                // for a quick tap.
                val reactionsArrayList = ConfigurationCache.defaultReactionsArraylist
                val reactionsModel: ReactionsModel?
                val TypeView = View(activity.instance.get()).apply {
                    val map = HashMap<String, Any>()
                    map["post"] = activity.mPost
                    // Example: reactions enabled, default list first id "r1", post has a model for
                    // "r1" with reacted true, so type is "undo" and handleReaction gets "r1"; with
                    // no model for "r1" the type is "do" and the id still comes from the list.
                    if (activity.isReactionEnabled && reactionsArrayList.isNotEmpty() && activity.mPost.reactionModelHashmap.isNotEmpty()) {
                        reactionsModel =
                            activity.mPost.reactionModelHashmap[reactionsArrayList.get(0).id]
                        if (reactionsModel != null) map["type"] =
                            if (reactionsModel.reacted) "undo" else "do" else map["type"] = "do"
                    } else {
                        // Without reactions, the post's liked flag decides the toggle direction,
                        // and the id sent below is "Like".
                        reactionsModel = null
                        map["type"] = if (activity.mPost.isLiked) "undo" else "do"
                    }
                    setTag(map)
                }
                if (activity.isReactionEnabled) {
                    if (reactionsModel != null) {
                        activity.handleReaction(TypeView, reactionsModel.id)
                    } else {
                        // With reactions enabled but an empty default list, no reaction is sent at
                        // all.
                        if (reactionsArrayList.isNotEmpty()) {
                            activity.handleReaction(
                                TypeView,
                                reactionsArrayList[0].id
                            )
                        }
                    }
                } else
                    activity.handleReaction(TypeView, "Like")
            }
            1 -> {
                // The bottom sheet is dismissed first, even when the post is not yet available.
                activity.optionsBottomSheet?.dismiss()
                // only when the post has been loaded
                if (runCatching { activity.mPost }.isSuccess) {
                    // The view tag must be an Int; tags not listed here do nothing after the sheet
                    // closes.
                    when (v.tag as Int) {
                        101 -> {
                            // Type 3 posts copy a link built by the activity; other types copy
                            // mLink only when it is non-null and non-empty.
                            if (activity.mPost.type == 3) {
                                activity.copyWikiLink(activity.mPost)
                            } else {
                                if (activity.mPost.mLink != null && activity.mPost.mLink.isNotEmpty()) Utility.copytext(
                                    activity.mPost.mLink,
                                    activity.instance.get()
                                )
                            }
                        }
                        // These requests pass the activity as both listener and context, so it
                        // must implement ICacheModifiedListener or the cast fails.
                        102 -> RequestUtility.sendPinWikiRequest(
                            activity.instance.get() as ICacheModifiedListener,
                            activity.mPost,
                            activity.instance.get()
                        )

                        105 -> UiUtility.handleRenamePost(
                            activity.instance.get(), "3", activity.mPost,
                            activity.instance.get() as ICacheModifiedListener
                        )
                        106 -> {
                            // Progress is shown before the duplicate request, and the listener
                            // callback is expected to close it.
                            ProgressDialogHandler.show(
                                activity.instance.get() as FragmentActivity, activity.getString(
                                    R.string.processing_str
                                ), true, false, "DIALOG"
                            )
                            RequestUtility.sendDuplicateWiki(
                                activity.instance.get() as ICacheModifiedListener,
                                activity.mPost.id, activity.instance.get()
                            )
                        }
                        107 -> {
                            val intent = Intent(activity, MoveWiki::class.java)
                            intent.putExtra("wikiID", activity.mPost.id)
                            // The flag is set before starting MoveWiki so the activity can tell
                            // the launch came from this menu.
                            activity.isActivityPerformed = true
                            activity.startActivity(intent)
                        }
                        108 -> {
                            if (activity.mPost.type == 3) {
                                activity.onWikiOptionSelected()
                            } else {
                                activity.onPostOptionSelected()
                            }
                        }
                    }
                }
            }
            2 ->
                activity.showRemovePostDialog()
            3 ->
            {
                // deleteDialog must be non-null here; the confirmation dialog is closed before the
                // delete request starts.
                activity.deleteDialog!!.dismiss()
                ProgressDialogHandler.show(
                    activity.instance.get() as FragmentActivity, activity.getString(
                        R.string.processing_str
                    ), true, false, "DIALOG"
                )
                // The request is told whether the post is type 3, plus the feed id and delete
                // source from the activity.
                RequestUtility.sendDeletePost(
                    activity.instance.get() as ICacheModifiedListener,
                    activity.mPost.id, activity.instance.get(),
                    activity.mPost.type == 3,
                    activity.feedId,
                    activity.deleteSource
                )
            }
            4 ->
            {
                activity.deleteDialog!!.dismiss()

            }
            6 ->
            {
                // Guarded because this code can run when no popup is showing.
                if (activity.popupDialog !== null) activity.popupDialog!!.dismiss()

            }
            5 -> {
                // The service intent carries the audio URL and title from the activity's current
                // audio state.
                val i = Intent(activity.instance.get(), AudioExoService::class.java)
                i.putExtra(
                    "url",
                    activity.audioUrl
                )
                i.putExtra(
                    "name",
                    activity.audioTitle
                )
                ContextCompat.startForegroundService(activity.instance.get()!!.baseContext, i)
                // The player bar is shown only when no player exists yet and a base activity
                // instance is alive; otherwise the running service's UI is left as is.
                if (AudioExoService.player == null && BaseActivity.baseIntsance.get() != null) activity.showPlayerBottom()
            }
            7 ->

                activity.onOptionClick()
            8 -> {
                UiUtility.openCustomTab(activity, activity.mPost.twitter_share_link)

            }
            9 -> {
                UiUtility.openCustomTab(activity, activity.mPost.linkedin_share_link)
            }
            // The dialog noun is the post singular name for type 2 and the wiki singular name for
            // any other type, lowercased with the root locale.
            10 -> KUtility.showGovernanceDialog(
                getActivityInstance(activity) as Context,
                activity.mPost.governanceModel,
                (if (activity.mPost.type == 2)
                    ConfigurationCache.PostSingularName
                else
                    ConfigurationCache.WikiSingularName).lowercase(
                    Locale.ROOT
                ),
                activity.mPost.govEnabled
            )
            11 -> {
                // The bottom bar is forced visible through its behavior, which requires
                // CoordinatorLayout params with a BottomNavigationBehavior attached.
                activity.binding.bottomNav.apply {
                    ((layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomNavigationBehavior).showBottomNavigationView(
                        activity.binding.bottomNav
                    )
                }
                // Focus goes to the comment box so the user can type right away.
                activity.binding.commentBottomLayout.composeMessageEditText.requestFocus()
            }
            12 -> {
                activity.binding.bottomNav.apply {
                    ((layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomNavigationBehavior).showBottomNavigationView(
                        activity.binding.bottomNav
                    )
                }
                activity.openComments()
            }
            13 -> {
                // The message is captured before the field is cleared below, so the request and
                // the local comment use the same text.
                val composeMessage = UiUtility.getTextFromSpan(
                    activity.binding.commentBottomLayout.composeMessageEditText.text
                )
                // The local comment uses the shared temporary id and the current time in millis
                // until the server returns the real one.
                val commentGetSet = FeedCommentCreator().createComment(
                    Constants.tempId.toString(), composeMessage, Engage.myFullName, "Android",
                    System.currentTimeMillis().toString(), Engage.felixId,
                    if (Engage.myUser != null) Engage.myUser!!.imageUrl else "", false, 0, false
                )
                commentGetSet.msgContentType = "PLAIN"

                //insert in commentList
                if (Engage.commentsOrder.equals("NTO", true)) {
                    activity.commentList.insertElementAt(commentGetSet, 0)
                    Cache.tempCommentList.add(0, commentGetSet)
                } else {
                    activity.commentList.add(commentGetSet)
                    Cache.tempCommentList.add(commentGetSet)
                }
                activity.headerBar?.showProgressLoaderInUI()

                // The list is refreshed before the request, so the comment appears at once.
                activity.notifyCommentAdded()
                // The content type is sent only when the server version check passes; otherwise an
                // empty string is sent.
                RequestUtility.sendFeedCommentRequest(
                    "[]",
                    composeMessage,
                    activity.feedId,
                    commentGetSet,
                    activity.instance.get() as ICacheModifiedListener,
                    if (Utility.isServerVersion13_00(activity.instance.get()))
                        commentGetSet.msgContentType else "",
                    -1
                )
                activity.binding.commentBottomLayout.composeMessageEditText.setText("")   //clear edittext
                activity.binding.postWebView.requestFocus()   //move focus away from edittext
                activity.binding.commentBottomLayout.sendBtnLyt.hideKeyboard() //after sending comment hide keyboard
            }
            else -> {
                // Any other action code closes the popup dialog if one exists.
                activity.popupDialog?.dismiss()
            }
        }
    }
}
