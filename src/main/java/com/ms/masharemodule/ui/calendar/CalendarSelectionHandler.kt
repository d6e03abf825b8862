/*
 * Records a list selection into Compose state or scrolls a lazy list, choosing by kind how to read
 * its two untyped constructor arguments and the item it receives.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.ui.utility.TimeZoneInfo
import com.ms.masharemodule.ui.utility.getTimeZoneInfoObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Selection callback shared by several lists, chosen by [kind]:
 * 0, 1 and 3 store a company resource, 2 a location group, 4 a time zone;
 * any other kind scrolls the calendar list.
 */
internal class CalendarSelectionHandler(
    private val kind: Int,
    private val indexStateOrScope: Any,
    private val itemStateOrListState: Any,
): (Int, Any?)->Unit {
    /**
     * The state casts are unchecked because generic types are erased at runtime, so a state that
     * holds another value type is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        index: Int,
        item: Any?
    ) {
        // In the three storing branches, a null or mismatched item makes the first cast throw
        // before any state is written.
        when (kind) {
            0, 1, 3 -> {
                val model = item as CompanyResourceModel
                (indexStateOrScope as MutableState<Int>).value = index
                (itemStateOrListState as MutableState<CompanyResourceModel?>).value = model
            }
            2 -> {
                val model = item as LocationGroupModel
                (indexStateOrScope as MutableState<Int>).value = index
                (itemStateOrListState as MutableState<LocationGroupModel?>).value = model
            }
            4 -> {
                // This cast only checks the item's type; the stored time zone is looked up by
                // index through getTimeZoneInfoObject.
                item as TimeZoneInfo
                (indexStateOrScope as MutableState<Int>).value = index
                (itemStateOrListState as MutableState<TimeZoneInfo?>).value = getTimeZoneInfoObject(index)
            }
            else -> {
                val scrollOffset = item as Int
                val scope = indexStateOrScope as CoroutineScope
                val listState = itemStateOrListState as LazyListState
                // scrollToItem suspends, so it runs in a coroutine on the given scope, and invoke
                // returns before the scroll finishes.
                scope.launch { listState.scrollToItem(index, scrollOffset) }
            }
        }
    }
}
