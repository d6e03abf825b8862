/*
 * Acts as a function object that a date picker calls with the picked LocalDate. It stores that
 * date, derives its display text in the user's date format, hides the picker, and then rebuilds
 * the reminder summary. The summary is built from the current values of many MutableState holders
 * that the class shares with the composables owning them. Every state read is cast to a fixed type
 * at call time, so the owners must keep each holder filled with the expected String, Number or
 * List. A null or a different type makes the cast throw before the summary is updated.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.formatToUserFormattedDate
import kotlinx.datetime.LocalDate

/**
 * Handles a date picked in one of two pickers, selected by [mode].
 *
 * Mode 0 is the event end date picker. Any other mode is the recurrence end date picker:
 * the picked date then goes to [endDateState], and the states from [recurrenceEndDateState]
 * on carry the monthly option, its index, the start date and the end date, in that order.
 */
class EventDatePickedListener(
    private val endDateState: MutableState<Any?>,
    private val endDateDisplayState: MutableState<Any?>,
    private val colorModel: ColorModel,
    private val showDatePickerState: MutableState<Any?>,
    private val reminderSummaryState: MutableState<Any?>,
    private val endRecurrenceOptionState: MutableState<Any?>,
    private val endRecurrenceOptionIndexState: MutableState<Any?>,
    private val repeatIntervalState: MutableState<Any?>,
    private val repeatTypeState: MutableState<Any?>,
    private val repeatTypeIndexState: MutableState<Any?>,
    private val weekDays: List<*>,
    private val weekDaysSelectedState: MutableState<Any?>,
    private val afterOccurrencesState: MutableState<Any?>,
    private val recurrenceEndDateState: MutableState<Any?>,
    private val monthlyOptionState: MutableState<Any?>,
    private val monthlyOptionIndexState: MutableState<Any?>,
    private val startDateState: MutableState<Any?>,
    private val dailyLabel: String,
    private val weeklyLabel: String,
    private val monthlyLabel: String,
    private val yearlyLabel: String,
    private val onLabel: String,
    private val dayLabel: String,
    private val everyLabel: String,
    private val annuallyLabel: String,
    private val timesLabel: String,
    private val untilLabel: String,
    private val mode: Int
) : (LocalDate) -> Unit {
    /**
     * Runs once for each pick. The write to endDateState must come first, because the display text
     * and the summary both read that state back.
     */
    override fun invoke(date: LocalDate) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which is the string the other states
        // are compared against.
        endDateState.value = date.toString()
        // Reads back the string just stored, so this cast always holds. The visible form follows
        // colorModel.dateformat.
        endDateDisplayState.value = formatToUserFormattedDate(
            endDateState.value as String,
           colorModel.dateformat
        )
        // Clears the flag that shows the picker, so it closes after any pick in either mode.
        showDatePickerState.value = false
        // Both branches pass the same labels and an empty string in the same slot. They differ
        // only in the five positions after the after-occurrences value. The mode 0 branch passes
        // recurrence end, monthly option, monthly index, start and end in order. The else branch
        // shifts each of these states one position later, so the monthly option is cast as Number
        // and its index as String.
        when (mode) {
            // Index states are read as any Number and truncated by toInt, so Int and Long values
            // both work. Any other type makes the cast throw.
            0 -> updateReminderSummaryText(reminderSummaryState,
                endRecurrenceOptionState.value as String, (endRecurrenceOptionIndexState.value as Number).toInt(),
                repeatIntervalState.value as String,repeatTypeState.value as String,
                (repeatTypeIndexState.value as Number).toInt(),weekDays, weekDaysSelectedState.value as List<*>,
                afterOccurrencesState.value as String, recurrenceEndDateState.value as String,
                monthlyOptionState.value as String,
                (monthlyOptionIndexState.value as Number).toInt(),startDateState.value as String,
                endDateState.value as String,  colorModel,
                "",dailyLabel,weeklyLabel,monthlyLabel,yearlyLabel,
                onLabel,dayLabel, everyLabel,annuallyLabel,
                timesLabel,untilLabel
            )
            else -> updateReminderSummaryText(reminderSummaryState,
                endRecurrenceOptionState.value as String, (endRecurrenceOptionIndexState.value as Number).toInt(),
                repeatIntervalState.value as String,repeatTypeState.value as String,
                (repeatTypeIndexState.value as Number).toInt(),weekDays, weekDaysSelectedState.value as List<*>,
                afterOccurrencesState.value as String, endDateState.value as String,
                recurrenceEndDateState.value as String,
                (monthlyOptionState.value as Number).toInt(),monthlyOptionIndexState.value as String,
                startDateState.value as String,  colorModel,
                "",dailyLabel,weeklyLabel,monthlyLabel,yearlyLabel,
                onLabel,dayLabel, everyLabel,annuallyLabel,
                timesLabel,untilLabel
            )
        }
    }
}
