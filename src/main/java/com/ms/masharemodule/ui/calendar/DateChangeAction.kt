/*
 * Handles a newly picked start date for an event. The date is written as text into both the start
 * and end state, with user-formatted copies made using the colour model's date format, and then
 * the start picker is closed. When the repeat type is monthly, the monthly recurrence options are
 * refreshed from the new start date. Last, the reminder summary text is rebuilt from the current
 * recurrence state. Because the class implements Function1<LocalDate, Unit>, an instance can be
 * passed straight in wherever a date-selected callback is expected.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.formatToUserFormattedDate

import kotlinx.datetime.LocalDate

/**
 * Holds the shared Compose state objects that this action writes and the localized strings it
 * forwards, so all changes show up in whatever composables read the same state.
 */
class DateChangeAction(
    val eventStartDate: MutableState<String>,
    val eventStartDateInUserFormat: MutableState<String>,
    val colorModel: ColorModel,
    val eventEndDate: MutableState<String>,
    val eventEndDateInUserFormat: MutableState<String>,
    val showStartDatePicker: MutableState<Boolean>,
    val repeatType: MutableState<String>,
    val dropdownMonthOptionsArray: MutableState<List<String>>,
    val monthlyRecurringOptionSelected: MutableState<String>,
    val monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    val monthlyOption1: String,
    val monthlyOption2: String,
    val monthlyOption3: String,
    val reminderSummaryText: MutableState<String>,
    val endRecurrenceOption: MutableState<String>,
    val endRecurrenceOptionIndex: MutableState<Int>,
    val repeatEventInterval: MutableState<String>,
    val repeatTypeIndex: MutableState<Int>,
    val weekDayArray: List<String>,
    val weekDaysSelected: MutableState<List<String>>,
    val eventAfterOccurrences: MutableState<String>,
    val eventRecurrenceEndDate: MutableState<String>,
    val dailyText: String,
    val weeklyText: String,
    val monthlyText: String,
    val yearlyText: String,
    val onText: String,
    val dayText: String,
    val everyText: String,
    val annuallyText: String,
    val timesText: String,
    val untilText: String
) : Function1<LocalDate, Unit> {
    override fun invoke(it: LocalDate) {
        // LocalDate.toString gives the ISO year-month-day text that is kept as the canonical
        // value, and the user-format copy is derived from it.
        eventStartDate.value = it.toString()
        eventStartDateInUserFormat.value = eventStartDate.value.formatToUserFormattedDate(
            colorModel.dateformat
        )
        // The end date is reset to the picked start day, which overwrites any end date chosen
        // earlier, so the event never ends before it starts.
        eventEndDate.value = it.toString()
        eventEndDateInUserFormat.value = eventEndDate.value.formatToUserFormattedDate(
            colorModel.dateformat
        )
        showStartDatePicker.value = false
        // The prefix check is case-sensitive, so the monthly options are recomputed only for
        // repeat types written in lower case that begin with "month".
        if (repeatType.value.startsWith("month", ignoreCase = false)) {
            setMonthlyOccuranceDataBasedOnDate(
                eventStartDate.value,
                dropdownMonthOptionsArray,
                monthlyRecurringOptionSelected,
                monthlyRecurringOptionSelectedIndex,
                monthlyOption1,
                monthlyOption2,
                monthlyOption3
            )
        }
        // The summary runs after the start, end and monthly selection have been updated, so it
        // reads the fresh values; the empty string is passed as one of its arguments.
        updateReminderSummaryText(
            reminderSummaryText,
            endRecurrenceOption.value,
            endRecurrenceOptionIndex.value,
            repeatEventInterval.value,
            repeatType.value,
            repeatTypeIndex.value,
            weekDayArray,
            weekDaysSelected.value,
            eventAfterOccurrences.value,
            eventRecurrenceEndDate.value,
            monthlyRecurringOptionSelected.value,
            monthlyRecurringOptionSelectedIndex.value,
            eventStartDate.value, eventEndDate.value,
            colorModel,
            "",
            dailyText,
            weeklyText,
            monthlyText,
            yearlyText,
            onText,
            dayText,
            everyText,
            annuallyText,
            timesText,
            untilText
        )
    }
}
