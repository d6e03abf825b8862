package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The calendar list's position as its tabs and day pickers move it: invoked with a row index (and
 * whether to animate), it scrolls the list there.
 */
class CalendarTabState(
    val listState: LazyListState,
    private val scope: CoroutineScope
) : (Int, Boolean) -> Unit {
    override fun invoke(index: Int, animate: Boolean) {
        scope.launch {
            if (animate) listState.animateScrollToItem(index) else listState.scrollToItem(index)
        }
    }
}
