/*
 * Turns a no-argument click callback into one of several actions chosen by kind, reading the three
 * untyped fields as different types for each kind. Kinds 0 to 2 write the same value into a
 * selected state and a cached state, and kind 3 hands an item to a callback. Kind 4 and every
 * higher kind build the visible week's start and end dates and ask the availability view model for
 * a fresh list.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.AttendanceReason
import com.ms.masharemodule.model.AttendanceType
import com.ms.masharemodule.model.WeekDayItem

// kind 0-2 store a chosen option, 3 passes a week day item on and closes the dialog,
// 4 and 5 reload the availability list for the visible week
@Suppress("UNCHECKED_CAST")
class ScheduleClickHandler(
    private val selectedOptionState: Any?,
    private val kind: Int,
    private val cacheOptionState: Any?,
    private val payload: Any?
) : () -> Unit {

    /**
     * Typed entry for the state-writing kinds; it only reorders its arguments into the primary
     * constructor, where payload and kind swap places.
     */
    constructor(
        selectedOptionState: MutableState<String>,
        payload: Any?,
        cacheOptionState: MutableState<String>,
        kind: Int
    ) : this(selectedOptionState, kind, cacheOptionState, payload)

    override fun invoke() {
        // Each branch casts the fields without checks, so a kind paired with fields of other types
        // fails with a cast exception when it is clicked, not when it is built.
        when (kind) {
            0 -> {
                val label = payload as String
                (selectedOptionState as MutableState<String>).value = label
                (cacheOptionState as MutableState<String>).value = label
            }
            1 -> {
                val optionModel = payload as AttendanceReason
                (selectedOptionState as MutableState<String>).value = optionModel.id.toString()
                (cacheOptionState as MutableState<String>).value = optionModel.id.toString()
            }
            2 -> {
                val optionModel = payload as AttendanceType
                (selectedOptionState as MutableState<String>).value = optionModel.id.toString()
                (cacheOptionState as MutableState<String>).value = optionModel.id.toString()
                // Only the attendance type choice resets cacheShiftDate, here to 0.
                cacheShiftDate.value = 0L
            }
            3 -> {
                val getSelectedModel = selectedOptionState as (WeekDayItem) -> Unit
                val closeDialog = payload as () -> Unit
                // The item is handed over before the dialog is closed.
                getSelectedModel(cacheOptionState as WeekDayItem)
                closeDialog()
            }
            4 -> {
                val viewModel = selectedOptionState as AvailabilityViewModel
                val calendarState = cacheOptionState as WeekCalendarState
                // The week runs from visible day index 0 to 6 and each bound is built as
                // year-month-day.
                val startDate = "${CalendarUtils.getFormattedYear(calendarState.firstVisibleWeek.days[0])}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}"
                // The end bound reads visible day 6 for all three parts, while the start bound
                // takes its year from the first visible week's first day.
                val endDate = "${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}"
                // The user id must be non-null; a null payload throws at the assertion before any
                // request is made.
                val userId = payload as String?
                viewModel.getList(true, startDate, endDate, userId!!)
            }
            else -> {
                val viewModel = selectedOptionState as AvailabilityViewModel
                val calendarState = cacheOptionState as WeekCalendarState
                val context = payload as Context
                // Every kind other than 0 to 4 lands here. It differs from kind 4 only in taking
                // the user id from the context through Utility.getFelixID.
                val startDate = "${CalendarUtils.getFormattedYear(calendarState.firstVisibleWeek.days[0])}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0))}"
                val endDate = "${CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}-" +
                    "${CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6))}"
                val felixID: String = Utility.getFelixID(context)
                viewModel.getList(true, startDate, endDate, felixID)
            }
        }
    }
}
