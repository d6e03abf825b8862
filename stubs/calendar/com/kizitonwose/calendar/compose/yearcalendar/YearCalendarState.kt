// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// the state of a year calendar: years from startYear to endYear, scrolled through a LazyListState.
package com.kizitonwose.calendar.compose.yearcalendar

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.kizitonwose.calendar.core.CalendarYear
import com.kizitonwose.calendar.core.calendarYear
import kotlinx.datetime.DayOfWeek

@Stable
class YearCalendarState internal constructor(
    val startYear: Int,
    val endYear: Int,
    firstVisibleYear: Int,
    val firstDayOfWeek: DayOfWeek,
) : ScrollableState {

    internal val listState = LazyListState(firstVisibleItemIndex = (firstVisibleYear - startYear).coerceIn(0, endYear - startYear))

    /** The first year shown, even if only partly. */
    val firstVisibleYear: CalendarYear by derivedStateOf {
        calendarYear(startYear + listState.firstVisibleItemIndex, firstDayOfWeek)
    }

    suspend fun scrollToYear(year: Int) {
        // Out-of-range years scroll to the nearest end here; the library leaves the list unmoved.
        listState.scrollToItem((year - startYear).coerceIn(0, endYear - startYear))
    }

    override val isScrollInProgress: Boolean
        get() = listState.isScrollInProgress

    override fun dispatchRawDelta(delta: Float): Float = listState.dispatchRawDelta(delta)

    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) =
        listState.scroll(scrollPriority, block)
}

/**
 * Plain remember loses the state on configuration change, unlike the library's rememberSaveable.
 */
@Composable
fun rememberYearCalendarState(
    startYear: Int,
    endYear: Int,
    firstVisibleYear: Int = startYear,
    firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY,
): YearCalendarState = remember(startYear, endYear, firstDayOfWeek) {
    YearCalendarState(startYear, endYear, firstVisibleYear, firstDayOfWeek)
}
