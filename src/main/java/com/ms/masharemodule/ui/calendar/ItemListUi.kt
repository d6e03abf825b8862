package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListLayoutInfo

/** The calendar list's paging state: a further page is loading, or every page is loaded. */
data class ItemListUi(
    val isLoadingMore: Boolean,
    val allItemsLoaded: Boolean
)

/**
 * True when the list shows its last row (or the one before it) while no page is loading and more
 * may follow: the moment to ask for the next page.
 */
fun LazyListLayoutInfo.loadMoreCondition(itemListUi: ItemListUi): Boolean {
    if (itemListUi.isLoadingMore || itemListUi.allItemsLoaded || totalItemsCount == 0) return false
    val lastVisible = visibleItemsInfo.lastOrNull()?.index ?: return false
    return lastVisible >= totalItemsCount - 2
}
