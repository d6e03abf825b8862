package com.ms.engage.ui.feed

import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.RequestUtility

/**
 * A choice in the watch dialog of a feed: the unwatch entry stops watching ("N"), any other entry
 * watches under its category (the codes of bookmark_category_types after its first, "all", entry);
 * then the dialog closes and the change is sent.
 */
class LookupClickListener(private val items: Array<String>, private val fragment: BaseFeedsListFragment) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.pendingFeedId = if (items[position] == fragment.getString(R.string.str_unwatch)) "N"
        else CATEGORY_CODES.getOrElse(position) { "U" }
        fragment.alertDialog?.dismiss()
        fragment.updateWatchedSubCategory()
    }

    companion object {
        private val CATEGORY_CODES = arrayOf("U", "P", "W", "I", "E", "O", "Q")
    }
}

/** A tap on the empty list's view asks for the feeds again. */
class FragmentLaunchClickListener(private val fragment: BaseFeedsListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.refreshFeeds(true)
    }
}

/** Runs after the list's layout pass; kind 1 starts the videos in view playing. */
class FeedRefreshRunnable(private val fragment: BaseFeedsListFragment, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> fragment.recyclerView?.let { ExoPlayerUtil.playVideosSmoothly(it) }
        }
    }
}

/**
 * Watches the post highlights above an empty feed list: once laid out, the empty view starts
 * below them, and the watch ends.
 */
class ComposeTitleWatcher(private val fragment: BaseFeedsListFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val activity = fragment.activity ?: return
        val composeTitle = activity.findViewById<View>(R.id.postLite) ?: return
        composeTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val emptyView = fragment.view?.findViewById<View>(R.id.empty_data_layout) ?: return
        emptyView.setPadding(emptyView.paddingLeft, composeTitle.height, emptyView.paddingRight, emptyView.paddingBottom)
    }
}

/** The "feed hidden" notice is acknowledged: the list is built again from the cache, without the feed. */
class HideFeedCallback(private val fragment: BaseFeedsListFragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.getParentActivity()?.let { fragment.setFeedListByFilter(it.selectedFilterPosition) }
        fragment.buildFeedsList()
    }
}

/** The feed list's confirmations; code 1: the delete of the selected feed is confirmed and sent. */
class FeedsListClickListener(private val fragment: BaseFeedsListFragment, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val feed = fragment.selectedFeed ?: return
        when (code) {
            1 -> {
                val activity = fragment.getParentActivity()
                ProgressDialogHandler.show(activity, fragment.getString(R.string.processing_str), true, false, "3")
                FeedsCache.getInstance().updateIsUpdatingFlag(feed.feedId, true)
                RequestUtility.sendDeleteFeedRequest(feed, activity)
            }
        }
    }
}

/**
 * The options dialog of a feed's more button: closes the dialog and runs the chosen option
 * (delete, hide, its links); any other option opens the feed.
 */
class MoreActionDialogListener(private val fragment: BaseFeedsListFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.dialog?.dismiss()
        when (parent.getItemAtPosition(position) as Int) {
            R.string.str_delete -> fragment.showDeleteDialog()
            R.string.str_hide, R.string.str_hide_feed -> fragment.hideFeed()
            R.string.str_link, R.string.str_view_link -> fragment.showLinkChooser()
            else -> fragment.openCurrentFeed()
        }
    }
}
