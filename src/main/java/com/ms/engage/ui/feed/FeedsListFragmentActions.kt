package com.ms.engage.ui.feed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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

/** A details, comment or reader screen came back: the list is built again from the cache. */
fun BaseFeedsListFragment.performOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (view != null) buildFeedsList()
}

/** The view-post button, badge or preview of a feed row opens the feed. */
fun BaseFeedsListFragment.onViewPostClick(v: View) {
    openFeedDetail(v)
}

/**
 * The scroll listener of the feed list; feeds are marked read from their menu and on opening
 * (handleMarkAsReadRequest), so scrolling marks nothing.
 */
fun addScrollingListenerForMarkAsRead(fragment: BaseFeedsListFragment): RecyclerView.OnScrollListener =
    object : RecyclerView.OnScrollListener() {}

/** The cache changed under the list (requestType): on the main thread, the list is built again. */
suspend fun uiStaleTask(requestType: Int, fragment: BaseFeedsListFragment) {
    withContext(Dispatchers.Main) {
        val activity = fragment.getParentActivity() ?: return@withContext
        if (fragment.view == null) return@withContext
        fragment.setFeedListByFilter(activity.selectedFilterPosition)
        fragment.buildFeedsList()
    }
}
