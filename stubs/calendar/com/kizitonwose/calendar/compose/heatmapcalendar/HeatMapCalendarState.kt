// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// the state of a heat map calendar: week columns from the week holding the first day of startMonth
// to the week holding the last day of endMonth, scrolled through a LazyListState.
package com.kizitonwose.calendar.compose.heatmapcalendar

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import com.kizitonwose.calendar.core.YearMonth
import com.kizitonwose.calendar.core.atEndOfMonth
import com.kizitonwose.calendar.core.atStartOfMonth
import com.kizitonwose.calendar.core.startOfWeek
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.daysUntil

@Stable
class HeatMapCalendarState internal constructor(
    val startMonth: YearMonth,
    val endMonth: YearMonth,
    val firstDayOfWeek: DayOfWeek,
) : ScrollableState {

    /** How many week columns the calendar lays out. */
    class CalendarInfo internal constructor(val indexCount: Int)

    val calendarInfo = CalendarInfo(
        startMonth.atStartOfMonth().startOfWeek(firstDayOfWeek)
            .daysUntil(endMonth.atEndOfMonth().startOfWeek(firstDayOfWeek)) / 7 + 1
    )

    internal val listState = LazyListState()

    override val isScrollInProgress: Boolean
        get() = listState.isScrollInProgress

    override fun dispatchRawDelta(delta: Float): Float = listState.dispatchRawDelta(delta)

    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) =
        listState.scroll(scrollPriority, block)
}

@Composable
fun rememberHeatMapCalendarState(
    startMonth: YearMonth,
    endMonth: YearMonth,
    firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY,
): HeatMapCalendarState = remember(startMonth, endMonth, firstDayOfWeek) {
    HeatMapCalendarState(startMonth, endMonth, firstDayOfWeek)
}
