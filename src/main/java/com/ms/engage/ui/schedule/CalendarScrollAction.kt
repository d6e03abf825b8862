/*
 * Each invocation starts an animated scroll in a new coroutine and returns at once without waiting
 * for it. Variant 0 targets the current week, 1 the previous week, and any other value the next
 * week.
 */
package com.ms.engage.ui.schedule

import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.now
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Scrolls the week calendar from the given scope; the variant picks where to.
class CalendarScrollAction(
    val scope: CoroutineScope,
    val state: WeekCalendarState,
    val variant: Int,
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                // Scrolls to the week that contains today's date.
                scope.launch { state.animateScrollToWeek(LocalDate.now()) }
            }
            1 -> {
                // The target is one week before the first day of the first visible week; if that
                // first day is the 10th of a month, the target week holds the 3rd.
                scope.launch { state.animateScrollToWeek(state.firstVisibleWeek.days.first().date.minus(1, DateTimeUnit.WEEK)) }
            }
            else -> {
                scope.launch { state.animateScrollToWeek(state.firstVisibleWeek.days.first().date.plus(1, DateTimeUnit.WEEK)) }
            }
        }
    }
}
