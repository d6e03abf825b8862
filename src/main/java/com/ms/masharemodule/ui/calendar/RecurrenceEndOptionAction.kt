/*
 * Handles a tap on one of the recurrence-end choices. It stores the chosen label and index in
 * shared Compose state, then rebuilds the readable recurrence summary from every related state
 * value. The screen holds the same MutableState objects, so writes here drive recomposition there.
 * The label strings pass through untouched to the summary builder.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel

/**
 * caseIndex only picks the stored index, and endOptionLabel supplies the text stored for the
 * choice.
 */
class RecurrenceEndOptionAction(val endRecurrenceOption: MutableState<String>, val endOptionLabel: String, val endRecurrenceOptionIndex: MutableState<Int>, val reminderSummaryText: MutableState<String>, val repeatEventInterval: MutableState<String>, val repeatType: MutableState<String>, val repeatTypeIndex: MutableState<Int>, val weekDayArray: List<String>, val weekDaysSelected: MutableState<List<String>>, val eventAfterOccurrences: MutableState<String>, val eventRecurrenceEndDate: MutableState<String>, val monthlyRecurringOptionSelected: MutableState<String>, val monthlyRecurringOptionSelectedIndex: MutableState<Int>, val eventStartDate: MutableState<String>, val eventEndDate: MutableState<String>, val colorModel: ColorModel, val strDaily: String, val strWeekly: String, val strMonthly: String, val strYearly: String, val strOn: String, val strDay: String, val strEvery: String, val strAnnually: String, val strTimes: String, val strUntil: String, val caseIndex: Int) :
    () -> Unit {
    override fun invoke() {
        endRecurrenceOption.value = endOptionLabel
        // case 0 selects "never" (index 0); any other case selects "after" (index 1)
        endRecurrenceOptionIndex.value = if (caseIndex == 0) 0 else 1
        // Runs after both writes and reads each .value at call time, so the summary reflects the
        // new choice. For example, caseIndex 3 stores index 1, and the summary is built with index
        // 1 and endOptionLabel.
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
