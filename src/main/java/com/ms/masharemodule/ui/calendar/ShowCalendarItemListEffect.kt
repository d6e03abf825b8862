/*
 * Collects the list's layout snapshots until cancelled and calls onLoadMore each time
 * loadMoreCondition holds for the view model's current items, so it must run inside a coroutine.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

suspend fun ShowCalendarItemListEffect(
    listState: LazyListState,
    viewModel: CalenderViewModel,
    onLoadMore: () -> Unit
) {
    snapshotFlow { listState.layoutInfo }
        .collect { layoutInfo ->
            if (layoutInfo.loadMoreCondition(viewModel.itemListUi.value)) {
                onLoadMore()
            }
        }
}
