package com.ms.engage.ui.feed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.FeedsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Redraws the row of the feed at position, or the whole list for -1. */
fun BaseFeedsListFragment.refreshFeedItem(position: Int) {
    val adapter = feedsAdapter ?: return
    if (position >= 0) adapter.notifyItemChanged(position) else adapter.notifyDataSetChanged()
}

/** Opens the selected feed's details, with the comment box in focus when focusComments. */
fun BaseFeedsListFragment.showSelectedFeedDetails(focusComments: Boolean) {
    openFeedDetailsView(selectedFeed, focusComments)
}

/** A details, comment or reader screen came back: the list is built again from the cache (as uiStale builds it). */
fun BaseFeedsListFragment.performOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (view == null) return
    getParentActivity()?.let { setFeedListByFilter(it.selectedFilterPosition) }
    buildFeedsList()
}

/** The view-post button, badge or preview of a feed row opens the feed. */
fun BaseFeedsListFragment.onViewPostClick(v: View) {
    openFeedDetail(v)
}

/**
 * The scroll listener of the feed list: while the user's feed settings mark feeds read on scroll
 * (ConfigurationCache.isFeedMarkAsReadInScroll), each unread feed scrolled up past the top of the
 * list is marked read, once a visit (FeedsCache.unreadFeedsList holds the feeds already sent).
 */
fun addScrollingListenerForMarkAsRead(fragment: BaseFeedsListFragment): RecyclerView.OnScrollListener =
    object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!ConfigurationCache.isFeedMarkAsReadInScroll || dy <= 0) return
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            for (position in minOf(first, fragment.feedsList.size) - 1 downTo 0) {
                val feed = fragment.feedsList[position]
                if (feed.isUnseen && !FeedsCache.unreadFeedsList.containsKey(feed.id)) {
                    fragment.selectedFeed = feed
                    fragment.markFeedAsRead2(position)
                }
            }
        }
    }

/** The cache changed under the list (requestType): on the main thread, the list is built again. */
suspend fun uiStaleTask(requestType: Int, fragment: BaseFeedsListFragment) {
    withContext(Dispatchers.Main) {
        val activity = fragment.getParentActivity() ?: return@withContext
        if (fragment.view == null) return@withContext
        fragment.setFeedListByFilter(activity.selectedFilterPosition)
        fragment.buildFeedsList()
    }
}
