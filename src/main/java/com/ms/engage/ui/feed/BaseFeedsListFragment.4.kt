package com.ms.engage.ui.feed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.R.string
import com.ms.engage.callback.IGotFeedsList
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.Transaction
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.reactions.ReactionView
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView
import kotlin.jvm.JvmField

@SuppressLint("InflateParams")
@StabilityInferred(parameters = 0)
abstract class BaseFeedsListFragment : Fragment(), View.OnClickListener,
    DialogInterface.OnCancelListener, IPushNotifier, IGotFeedsList, SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener, OnChartValueSelectedListener, ReactionView.SelectedReactionListener,
    View.OnLongClickListener {
    @JvmField
    protected var feedID: String? = null
    var pendingFeedId: String? = null
    var feedName: String? = null
    var selectedPosition = -1
    var alertDialog: AlertDialog? = null
    @JvmField
    protected var parentActivity: BaseFeedListActivity? = null
    var selectedFeed: Feed? = null
    var alertDialog2: AppCompatDialog? = null

    // For showing reactions
    var popupWindow: RelativePopupWindow? = null
    var recyclerView: SwipeMenuRecyclerView? = null
    var dialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // parentActivity stays null when the host is not a BaseFeedListActivity, and the !! uses
        // below then throw.
        if (context is BaseFeedListActivity) {
            parentActivity = context
        }
    }

    /**
     * RSVP for this feed
     *
     * @param item
     */
    fun sendEventRsvp(item: Feed, rsvp: Int) {
        // rsvp 0 maps to "Y" and any other value maps to "N", so only 0 counts as accepting.
        val status = if (rsvp == 0) "Y" else "N"
        val comment =
            (alertDialog2!!.findViewById<View>(R.id.ed_comment) as EditText).text.toString()
        // Checked before anything is queued, so repeating the current answer sends no request and
        // leaves the list untouched.
        if (status.equals(item.feedEventRSVPValue, ignoreCase = true)) return
        val args = arrayOf(
            CommonHelper.toStringValue(Engage.felixId),
            status,
            comment,
            item.id
        )
        val headers: HashMap<String, String?> = HashMap<String, String?>()
        // The header carries the status held before this call, because the field is overwritten
        // only after the transaction is queued.
        headers["feed_event_status"] = item.feedEventRSVPValue

        val transaction = Transaction(
            1,
            "POST",
            ("https://" + Engage.domain + "."
                    + Engage.url
                    + "/api/events/" + item.feedEventID + "/rsvp.json"),
            Utility.getCookie(), 130, args, Cache.responseHandler,
            parentActivity, headers, 1
        )

        TransactionQManager.getInstance().addRoRToQueue(transaction)
        // The feed and its row change right after queuing, without waiting for the server reply.
        item.feedEventRSVPValue = Utility.decodeUnicode(status)
        // Refreshes the row at selectedPosition, not a position found from item, so
        // selectedPosition must point at this feed.
        notifyAdapterItemChanged(selectedPosition)
    }

    fun handleReactionTag(view: View, t: String) {
        // The view tag must be a map with "feed" and "type" entries, and a tag of another type
        // makes this cast throw.
        val tagMap: HashMap<String, Any?> = view.tag as HashMap<String, Any?>
        val selectedFeed = tagMap["feed"] as Feed?
        val tagName = tagMap["type"] as String?

        if (selectedFeed == null || tagName == null) return
        // Only "do" and "undo" act, in any letter case, and any other type is ignored.
        if (tagName.equals("do", ignoreCase = true)) {
            likeFeed(selectedFeed, t)
        } else if (tagName.equals("undo", ignoreCase = true)) {
            unlikeFeed(selectedFeed, t)
        }
    }

    fun copyFeedLink() {
        // The confirmation message is posted only when the copy succeeds.
        if (Utility.copytext(selectedFeed!!.mLink, parentActivity)) parentActivity!!.mHandler.sendMessage(
            parentActivity!!.mHandler.obtainMessage(
                -1,
                0,
                0,
                getString(string.copy_to_clipboard)
            )
        )
    }

    /**
     * Show Alert dialog to confirm the delete
     */
    fun showDeleteDialog() {
        val builder = AlertDialog.Builder(parentActivity!!, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(string.str_delete)
        builder.setMessage(string.delete_feed_comments_attachment_dialog_txt)
        // OK goes to FeedsListClickListener with code 1, and cancel uses code 2.
        builder.setPositiveButton(getString(string.ok), FeedsListClickListener(this, 1))
        builder.setNegativeButton(getString(string.cancel_txt), CancelClickListener(2))
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        UiUtility.showThemeAlertDialog(dialog, requireContext(), getString(string.str_delete))
    }

    fun onHahaReaction(view: View) {
        val tagMap: HashMap<String, Any?> = view.tag as HashMap<String, Any?>
        val selectedFeed = tagMap["feed"] as Feed?
        val tagName = tagMap["type"] as String?
        popupWindow!!.dismiss()
        if (selectedFeed == null || tagName == null) return
        if (tagName.equals("do", ignoreCase = true)) {
            likeFeed(selectedFeed, "Haha")
        } else if (tagName.equals("undo", ignoreCase = true)) {
            unlikeFeed(selectedFeed, "Haha")
        }
    }

    fun onLikeReaction(view: View) {
        val tagMap: HashMap<String, Any?> = view.tag as HashMap<String, Any?>
        val selectedFeed = tagMap["feed"] as Feed?
        val tagName = tagMap["type"] as String?
        popupWindow?.dismiss()
        if (selectedFeed == null || tagName == null) return
        if (tagName.equals("do", ignoreCase = true)) {
            likeFeed(selectedFeed, "Like")
        } else if (tagName.equals("undo", ignoreCase = true)) {
            unlikeFeed(selectedFeed, "Like")
        }
    }

    fun prepareFeedUpdate() {
        // id is parsed as an integer, so a non-numeric id throws, and ids of zero or below leave
        // the feed state unchanged.
        if (selectedFeed!!.id.toInt() > 0) {
            feedName = selectedFeed!!.name
            feedID = selectedFeed!!.id
            parentActivity!!.isUpdating = selectedFeed!!.isUpdating
            // The updating flag moves to the activity and is cleared on the feed, so it is handed
            // over only once.
            selectedFeed!!.isUpdating = false
        }
    }
}
