// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// the state of a month calendar: months from startMonth to endMonth, scrolled through a
// LazyListState.
package com.kizitonwose.calendar.compose

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.YearMonth
import com.kizitonwose.calendar.core.calendarMonth
import com.kizitonwose.calendar.core.monthsBetween
import com.kizitonwose.calendar.core.yearMonth
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate

/**
 * In the library, startMonth, endMonth and firstDayOfWeek are settable; here they are fixed, and
 * rememberCalendarState builds a new state when one changes.
 */
@Stable
class CalendarState internal constructor(
    val startMonth: YearMonth,
    val endMonth: YearMonth,
    firstVisibleMonth: YearMonth,
    val firstDayOfWeek: DayOfWeek,
) : ScrollableState {

    internal val monthCount: Int = monthsBetween(startMonth, endMonth) + 1

    internal val listState = LazyListState(firstVisibleItemIndex = monthIndex(firstVisibleMonth))

    /** The first month shown, even if only partly. */
    val firstVisibleMonth: CalendarMonth by derivedStateOf { month(listState.firstVisibleItemIndex) }

    suspend fun scrollToMonth(month: YearMonth) {
        listState.scrollToItem(monthIndex(month))
    }

    suspend fun animateScrollToMonth(month: YearMonth) {
        listState.animateScrollToItem(monthIndex(month))
    }

    /** Scrolls to the month holding the date. */
    suspend fun scrollToDate(date: LocalDate) {
        scrollToMonth(date.yearMonth)
    }

    internal fun month(index: Int): CalendarMonth {
        val start = startMonth
        val total = start.month.ordinal + index
        val yearMonth = YearMonth(start.year + total / 12, kotlinx.datetime.Month.entries[total % 12])
        return calendarMonth(yearMonth, firstDayOfWeek)
    }

    /**
     * A month outside the range is clamped to the first or last month, so scrolling lands there;
     * the library skips such a scroll.
     */
    private fun monthIndex(month: YearMonth): Int = monthsBetween(startMonth, month).coerceIn(0, monthCount - 1)

    override val isScrollInProgress: Boolean
        get() = listState.isScrollInProgress

    override fun dispatchRawDelta(delta: Float): Float = listState.dispatchRawDelta(delta)

    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) =
        listState.scroll(scrollPriority, block)
}

@Composable
fun rememberCalendarState(
    startMonth: YearMonth,
    endMonth: YearMonth,
    firstVisibleMonth: YearMonth = startMonth,
    firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY,
): CalendarState = remember(startMonth, endMonth, firstDayOfWeek) {
    CalendarState(startMonth, endMonth, firstVisibleMonth, firstDayOfWeek)
}
