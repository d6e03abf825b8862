package com.ms.engage.ui

import android.view.View
import android.widget.AdapterView
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import java.util.Hashtable

/**
 * The direct messages screen's more-options popup: "mark all as read" marks every unread message
 * of the list being shown (all, unread, pinned, drafts, approvals or archived) as read.
 */
class MoreOptionsItemClickListener(val activity: DirectMessagesListView) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        activity.moreOptionsPopup?.dismiss()
        if (parent.getItemAtPosition(position) as Int != R.string.str_mark_all_as_read) return
        // The page shown, not its position: approvals and archived sit at other positions on a
        // 13.1 server and in restricted or limited mode.
        val feeds: List<Feed> = when (activity.currentFragment) {
            is UnreadDmFragment -> FeedsCache.unreadDirectMessagesList
            is PinnedDmFragment -> FeedsCache.pinnedDirectMessagesList
            is DraftDmFragment -> FeedsCache.draftDirectMessagesList
            is ApprovalsDmFragment -> FeedsCache.approvalsDirectMessagesList
            is ArchivedDmFragment -> FeedsCache.archivedDirectMessagesList
            else -> FeedsCache.directMessagesList
        } ?: return
        for (feed in ArrayList(feeds)) {
            if (!feed.isUnseen) continue
            val extra = Hashtable<String, Any>()
            extra["isDirectMessage"] = true
            extra["fromTab"] = ""
            RequestUtility.sendMarkFeedAsReadRequest(activity, activity, feed.id, extra)
            feed.isUnseen = false
        }
    }
}
