// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// the state of a week calendar: a row of weeks from the week holding startDate to the week holding
// endDate, scrolled through a LazyListState.
package com.kizitonwose.calendar.compose.weekcalendar

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.kizitonwose.calendar.core.Week
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.WeekDayPosition
import com.kizitonwose.calendar.core.minusMonths
import com.kizitonwose.calendar.core.now
import com.kizitonwose.calendar.core.plusMonths
import com.kizitonwose.calendar.core.startOfWeek
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

/**
 * In the library, startDate, endDate and firstDayOfWeek are settable; here they are fixed, and
 * rememberWeekCalendarState builds a new state when one changes.
 */
@Stable
class WeekCalendarState internal constructor(
    val startDate: LocalDate,
    val endDate: LocalDate,
    firstVisibleWeekDate: LocalDate,
    val firstDayOfWeek: DayOfWeek,
) : ScrollableState {

    private val firstWeekStart = startDate.startOfWeek(firstDayOfWeek)

    internal val weekCount: Int = firstWeekStart.daysUntil(endDate.startOfWeek(firstDayOfWeek)) / 7 + 1

    internal val listState = LazyListState(firstVisibleItemIndex = weekIndex(firstVisibleWeekDate))

    /** The first week shown, even if only partly. */
    val firstVisibleWeek: Week by derivedStateOf { week(listState.firstVisibleItemIndex) }

    /** The last week shown, even if only partly. */
    val lastVisibleWeek: Week by derivedStateOf {
        week(listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: listState.firstVisibleItemIndex)
    }

    /**
     * A date outside the range scrolls to the first or last week, because weekIndex clamps it; the
     * library skips such a scroll.
     */
    suspend fun scrollToWeek(date: LocalDate) {
        listState.scrollToItem(weekIndex(date))
    }

    suspend fun animateScrollToWeek(date: LocalDate) {
        listState.animateScrollToItem(weekIndex(date))
    }

    internal fun week(index: Int): Week {
        val weekStart = firstWeekStart.plus(index * 7, DateTimeUnit.DAY)
        return Week((0 until 7).map { offset ->
            val date = weekStart.plus(offset, DateTimeUnit.DAY)
            val position = when {
                date < startDate -> WeekDayPosition.InDate
                date > endDate -> WeekDayPosition.OutDate
                else -> WeekDayPosition.RangeDate
            }
            WeekDay(date, position)
        })
    }

    // The index of the week holding the date, kept within the calendar's weeks.
    private fun weekIndex(date: LocalDate): Int =
        (firstWeekStart.daysUntil(date.startOfWeek(firstDayOfWeek)) / 7).coerceIn(0, weekCount - 1)

    override val isScrollInProgress: Boolean
        get() = listState.isScrollInProgress

    override fun dispatchRawDelta(delta: Float): Float = listState.dispatchRawDelta(delta)

    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) =
        listState.scroll(scrollPriority, block)
}

@Composable
fun rememberWeekCalendarState(
    startDate: LocalDate = LocalDate.now().minusMonths(1),
    endDate: LocalDate = LocalDate.now().plusMonths(1),
    firstVisibleWeekDate: LocalDate = LocalDate.now(),
    firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY,
): WeekCalendarState = remember(startDate, endDate, firstDayOfWeek) {
    WeekCalendarState(startDate, endDate, firstVisibleWeekDate, firstDayOfWeek)
}
