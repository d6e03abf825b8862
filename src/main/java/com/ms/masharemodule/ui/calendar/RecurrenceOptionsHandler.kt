/*
 * Reacts to a choice in the repeat-type dropdown of the event form, receiving the chosen label and
 * its index. It writes the choice into shared Compose state, then shows or hides the weekday
 * picker and the monthly option list according to the index, resetting whichever controls no
 * longer apply. Index 1 and index 2 each have their own branch, and every other index clears both
 * controls. After any branch, it rebuilds the reminder summary text from the current state of all
 * recurrence fields, so the summary follows the new choice.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.getDayOfDate

class RecurrenceOptionsHandler(
    val repeatType: MutableState<String>,
    val repeatTypeIndex: MutableState<Int>,
    val showWeekDaysSelection: MutableState<Boolean>,
    val weekDaysSelected: MutableState<List<String>>,
    val eventStartDate: MutableState<String>,
    val viewModel: CalenderViewModel,
    val dropdownMonthOptionsArray: MutableState<List<String>>,
    val showMonthlyOptions: MutableState<Boolean>,
    val monthlyRecurringOptionSelected: MutableState<String>,
    val monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    val monthlyOption1: String,
    val monthlyOption2: String,
    val monthlyOption3: String,
    val reminderSummaryText: MutableState<String?>,
    val endRecurrenceOption: MutableState<String>,
    val endRecurrenceOptionIndex: MutableState<Int>,
    val repeatEventInterval: MutableState<String>,
    val weekDayArray: List<String>,
    val eventAfterOccurrences: MutableState<String>,
    val eventRecurrenceEndDate: MutableState<String?>,
    val eventEndDate: MutableState<String?>,
    val colorModel: ColorModel,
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
) : Function2<String, Int, Unit> {
    override operator fun invoke(selected: String, index: Int) {
        this.repeatType.value = selected
        this.repeatTypeIndex.value = index
        // The branches test the state that was just written, so they always agree with the index
        // argument.
        if (repeatTypeIndex.value == 1) {
            showWeekDaysSelection.value = true
            val eventDate: String = eventStartDate.value
            var colorUtil = viewModel.colorUtil
            // The picker starts with the event's start day, found in the colour util's time zone
            // and wrapped in literal double-quote characters. colorUtil must not be null here, or
            // !! throws.
            weekDaysSelected.value = listOf("\"" + getDayOfDate(eventDate, colorUtil!!.timeZone) + "\"")
            // The month options are reset to a list holding one empty string rather than to an
            // empty list, and the selection is cleared to index 0.
            dropdownMonthOptionsArray.value = listOf("")
            showMonthlyOptions.value = false
            monthlyRecurringOptionSelected.value = ""
            monthlyRecurringOptionSelectedIndex.value = 0
        } else if (repeatTypeIndex.value == 2) {
            showWeekDaysSelection.value = false
            weekDaysSelected.value = emptyList()
            showMonthlyOptions.value = true
            // The monthly list is built from the start date and the three option strings; the
            // selection state and its index are passed in together with the list state.
            setMonthlyOccuranceDataBasedOnDate(
                eventStartDate.value,
                dropdownMonthOptionsArray,
                monthlyRecurringOptionSelected,
                monthlyRecurringOptionSelectedIndex,
                monthlyOption1,
                monthlyOption2,
                monthlyOption3
            )
        } else {
            // Any other index, such as 0 or 3, hides both the weekday and the monthly controls and
            // resets their values.
            showWeekDaysSelection.value = false
            weekDaysSelected.value = emptyList()
            dropdownMonthOptionsArray.value = listOf("")
            showMonthlyOptions.value = false
            monthlyRecurringOptionSelected.value = ""
            monthlyRecurringOptionSelectedIndex.value = 0
        }
        // This runs after every branch, so it reads the values that branch has just written. The
        // empty string is passed unchanged, and the label strings supply the words for each repeat
        // type and end option.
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
            eventStartDate.value,
            eventEndDate.value,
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
