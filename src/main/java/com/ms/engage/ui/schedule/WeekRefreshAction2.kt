/*
 * A zero-argument callback that sets the refreshing flag and asks the view model to reload its
 * list for the week now visible in the calendar. Each date is built as a year-month-day string
 * from the formatted parts of one calendar day.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel

class WeekRefreshAction2(
    private val viewModel: MyStoreScheduleViewModel,
    private val calendarState: WeekCalendarState,
    private val refreshingState: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {
    /**
     * Both branches set the flag to true and then reload. The flag is never reset to false in this
     * class.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                refreshingState.value = true
                refresh()
            }
            else -> {
                refreshingState.value = true
                refreshingState.value = true
                refresh()
            }
        }
    }

    /**
     * The start date comes from the first day of the visible week and the end date from visible
     * index 6, so a seven-day span is requested. The leading true is passed straight through to
     * getList.
     */
    private fun refresh() {
        viewModel.getList(
            true,
            CalendarUtils.getFormattedYear(calendarState.firstVisibleWeek.days[0]) + "-" +
                CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0) as WeekDay) + "-" +
                CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0) as WeekDay),
            CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6) as WeekDay) + "-" +
                CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6) as WeekDay) + "-" +
                CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6) as WeekDay)
        )
    }
}
