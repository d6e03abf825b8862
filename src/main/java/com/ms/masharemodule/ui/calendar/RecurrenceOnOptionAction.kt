/*
 * Handles a tap on the recurrence-end choice labelled by strOn. It stores that label with index 2
 * in shared Compose state and rebuilds the recurrence summary from all related state. It follows
 * the same steps as the end-option action, but uses a fixed label and index instead of a
 * caseIndex.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel

class RecurrenceOnOptionAction(val endRecurrenceOption: MutableState<String>, val endRecurrenceOptionIndex: MutableState<Int>, val reminderSummaryText: MutableState<String>, val repeatEventInterval: MutableState<String>, val repeatType: MutableState<String>, val repeatTypeIndex: MutableState<Int>, val weekDaysSelected: MutableState<List<String>>, val eventAfterOccurrences: MutableState<String>, val eventRecurrenceEndDate: MutableState<String>, val monthlyRecurringOptionSelected: MutableState<String>, val monthlyRecurringOptionSelectedIndex: MutableState<Int>, val eventStartDate: MutableState<String>, val eventEndDate: MutableState<String>, val colorModel: ColorModel, val strOn: String, val strDaily: String, val strWeekly: String, val strMonthly: String, val strYearly: String, val strDay: String, val strEvery: String, val strAnnually: String, val strTimes: String, val strUntil: String, val weekDayArray: List<String>) :
    () -> Unit {
    override fun invoke() {
        endRecurrenceOption.value = strOn
        // Index 2 differs from the 0 and 1 that the end-option action writes to this same state.
        endRecurrenceOptionIndex.value = 2
        // Called after both writes so the summary sees the new label and index. strOn is passed
        // twice, once as the stored label and once as its own argument.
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
            strDaily,
            strWeekly,
            strMonthly,
            strYearly,
            strOn,
            strDay,
            strEvery,
            strAnnually,
            strTimes,
            strUntil
        )
    }
}
