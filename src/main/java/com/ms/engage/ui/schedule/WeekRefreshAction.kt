/*
 * A callable refresh handler for the week view. Each invocation sets the shared refreshing flag to
 * true, then calls MyScheduleViewModel.getList with true and two year-month-day strings, one for
 * visible day index 0 and one for index 6. Both variant branches send the same request: variant 0
 * builds the strings inline, and other values build them through locals. This class never sets the
 * flag back to false.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel

// Marks the list as refreshing and reloads the schedule from the first to the last visible day.
class WeekRefreshAction(
    val viewModel: MyScheduleViewModel,
    val calendarState: WeekCalendarState,
    val refreshingState: MutableState<Boolean>,
    val variant: Int,
) : () -> Unit {

    override fun invoke() {
        // Variant 0 builds the request inline and returns, and every other value falls through to
        // the step-by-step version below.
        if (variant == 0) {
            refreshingState.value = true
            // The start year comes straight from firstVisibleWeek.days[0], while the start month
            // and day go through getVisibleWeekDay with index 0. All three parts of the end date
            // use index 6, so a week that crosses a month or year boundary yields different months
            // or years in the two strings.
            viewModel.getList(
                true,
                "${CalendarUtils.getFormattedYear(calendarState.firstVisibleWeek.days[0])}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}",
                "${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}"
            )
            // Returning here stops the second branch from sending a second getList call.
            return
        }
        val mutableState = this.refreshingState
        val weekCalendarState = this.calendarState
        val myScheduleViewModel = this.viewModel
        // The flag is raised before any date is built or getList is called.
        mutableState.value = true
        val formattedYear = CalendarUtils.getFormattedYear(weekCalendarState.firstVisibleWeek.days[0])
        var visibleWeekDay = CalendarUtils.getVisibleWeekDay(weekCalendarState, 0)
        val formattedMonth = CalendarUtils.getFormattedMonth(visibleWeekDay)
        // The day for index 0 is looked up again before the day of month is read, and index 6 is
        // fetched three times in the same way below.
        visibleWeekDay = CalendarUtils.getVisibleWeekDay(weekCalendarState, 0)
        val startDate = "$formattedYear-$formattedMonth-${CalendarUtils.getFormattedDayOfMonth(visibleWeekDay)}"
        var visibleWeekDay2 = CalendarUtils.getVisibleWeekDay(weekCalendarState, 6)
        val formattedYear2 = CalendarUtils.getFormattedYear(visibleWeekDay2)
        visibleWeekDay = CalendarUtils.getVisibleWeekDay(weekCalendarState, 6)
        val formattedMonth2 = CalendarUtils.getFormattedMonth(visibleWeekDay)
        visibleWeekDay2 = CalendarUtils.getVisibleWeekDay(weekCalendarState, 6)
        // The call has the same shape as in branch 0: the true flag, then the start string, then
        // the end string.
        myScheduleViewModel.getList(true, startDate, "$formattedYear2-$formattedMonth2-${CalendarUtils.getFormattedDayOfMonth(visibleWeekDay2)}")
    }
}
