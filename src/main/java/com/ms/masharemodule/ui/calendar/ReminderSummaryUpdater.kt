/*
 * Acts as the callback for choosing a monthly recurrence option. It stores the chosen option text
 * and index in shared Compose state, then rebuilds the reminder summary from every recurrence
 * field. All inputs are MutableState holders owned by the caller and are read at call time, so the
 * summary uses whatever values the other pickers hold at that moment. The localized label strings
 * and the weekday list are fixed at construction.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

import com.ms.masharemodule.ui.common.ColorModel

/**
 * Because it implements (String, Int) -> Unit, an instance can be passed directly wherever a
 * callback taking the option text and its index is expected.
 */
class ReminderSummaryUpdater(
    private val monthlyRecurringOptionSelected: MutableState<String>,
    private val monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    private val reminderSummaryText: MutableState<String>,
    private val endRecurrenceOption: MutableState<String>,
    private val endRecurrenceOptionIndex: MutableState<Int>,
    private val repeatEventInterval: MutableState<String>,
    private val repeatType: MutableState<String>,
    private val repeatTypeIndex: MutableState<Int>,
    private val weekDaysSelected: MutableState<List<String>>,
    private val eventAfterOccurrences: MutableState<String>,
    private val eventRecurrenceEndDate: MutableState<String>,
    private val eventStartDate: MutableState<String>,
    private val eventEndDate: MutableState<String>,
    private val colorUtil: ColorModel,
    private val strDaily: String,
    private val strWeekly: String,
    private val strMonthly: String,
    private val strYearly: String,
    private val strOn: String,
    private val strDay: String,
    private val strEvery: String,
    private val strAnnually: String,
    private val strTimes: String,
    private val strUntil: String,
    private val weekDayArray: List<String>
) : (String, Int) -> Unit {

    override fun invoke(it: String, index: Int) {
        // These two writes must come before the rebuild, because the call below reads the same
        // holders back and must see the new selection rather than the previous one.
        monthlyRecurringOptionSelected.value = it
        monthlyRecurringOptionSelectedIndex.value = index
        // Passes the summary holder itself rather than its value, plus snapshot values of the
        // other states, and a constant empty time-zone id instead of one taken from constructor
        // state.
        updateReminderSummaryText(
            summary = reminderSummaryText,
            endRecurrenceOptionValue     = endRecurrenceOption.value,
            endRecurrenceOptionIndexValue= endRecurrenceOptionIndex.value,
            repeatEventIntervalValue     = repeatEventInterval.value,
            repeatTypeValue              = repeatType.value,
            repeatTypeIndexValue         = repeatTypeIndex.value,
            weekDayArray                 = weekDayArray,
            weekDaysSelectedValue        = weekDaysSelected.value,
            eventAfterOccurrencesValue   = eventAfterOccurrences.value,
            eventRecurrenceEndDateValue  = eventRecurrenceEndDate.value,
            monthlyRecurringOptionSelectedValue = monthlyRecurringOptionSelected.value,
            monthlyRecurringOptionSelectedIndexValue = monthlyRecurringOptionSelectedIndex.value,
            eventStartDateValue          = eventStartDate.value,
            eventEndDateValue            = eventEndDate.value,
            colorUtil                    = colorUtil,
            timeZoneId                   = "",
            strDaily                     = strDaily,
            strWeekly                    = strWeekly,
            strMonthly                   = strMonthly,
            strYearly                    = strYearly,
            strOn                        = strOn,
            strDay                       = strDay,
            strEvery                     = strEvery,
            strAnnually                  = strAnnually,
            strTimes                     = strTimes,
            strUntil                     = strUntil
        )

    }

}
