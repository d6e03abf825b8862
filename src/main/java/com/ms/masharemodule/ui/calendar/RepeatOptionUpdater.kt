/*
 * Stores an incoming value into a shared Compose state, then rebuilds the reminder summary. It
 * reads every recurrence state, casts it, and passes it to updateReminderSummaryText together with
 * the label strings. The constructor-fixed kind selects one of two argument layouts for that call.
 * Implementing Function1 lets an instance be handed over wherever a one-argument callback
 * returning Any is expected.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel

/**
 * Stores an edited repeat option and refreshes the reminder summary text.
 *
 * For kind 0 the received value is the list of selected week days and is stored in
 * [weekDaysSelected]. For any other kind the two states swap roles: [weekDaysSelected]
 * receives the "after occurrences" string and [eventAfterOccurrences] supplies the
 * selected week days.
 */
class RepeatOptionUpdater(
    val weekDaysSelected: MutableState<Any?>,
    val reminderSummaryText: MutableState<Any?>,
    val endRecurrenceOption: MutableState<Any?>,
    val endRecurrenceOptionIndex: MutableState<Any?>,
    val repeatEventInterval: MutableState<Any?>,
    val repeatType: MutableState<Any?>,
    val repeatTypeIndex: MutableState<Any?>,
    val weekDayArray: List<Any?>,
    val eventAfterOccurrences: MutableState<Any?>,
    val eventRecurrenceEndDate: MutableState<Any?>,
    val monthlyRecurringOptionSelected: MutableState<Any?>,
    val monthlyRecurringOptionSelectedIndex: MutableState<Any?>,
    val eventStartDate: MutableState<Any?>,
    val eventEndDate: MutableState<Any?>,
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
    val untilText: String,
    val kind: Int
) : kotlin.jvm.functions.Function1<Any?, Any> {
    /**
     * Each state is read with a hard cast, so a null or wrongly typed value throws before the
     * summary is refreshed. Index states are cast to Number and then truncated with toInt, so an
     * Int, Long or Double is accepted; for example, 2.0 becomes 2.
     */
    override fun invoke(weekDays: Any?): Any {
        // Kind never changes after construction, and any value other than 0, such as 1 or -3,
        // takes the else branch.
        when (kind) {
            0 -> {
                // The assignment happens before the read below, so the summary sees the new value.
                // If a later cast throws, the state is still left updated.
                weekDaysSelected.value = weekDays
                // The cast to List<String> checks only that the value is a List. Its element types
                // stay unchecked until the callee uses them.
                updateReminderSummaryText(
                    reminderSummaryText,
                    endRecurrenceOption.value as String,
                    (endRecurrenceOptionIndex.value as Number).toInt(),
                    repeatEventInterval.value as String,
                    repeatType.value as String,
                    (repeatTypeIndex.value as Number).toInt(),
                    weekDayArray,
                    weekDaysSelected.value as List<String>,
                    eventAfterOccurrences.value as String,
                    eventRecurrenceEndDate.value as String,
                    monthlyRecurringOptionSelected.value as String,
                    (monthlyRecurringOptionSelectedIndex.value as Number).toInt(),
                    eventStartDate.value as String,
                    eventEndDate.value as String,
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
                // Returning Unit satisfies the non-null Any result required by Function1<Any?,
                // Any>.
                return Unit
            }
            else -> {
                // In this branch the stored value is read back below as a String, so callers of a
                // non-zero kind must pass a string.
                weekDaysSelected.value = weekDays
                // This layout requires eventAfterOccurrences to hold a List. If it holds anything
                // else, the cast throws after the assignment above has already taken effect.
                updateReminderSummaryText(
                    reminderSummaryText,
                    endRecurrenceOption.value as String,
                    (endRecurrenceOptionIndex.value as Number).toInt(),
                    repeatEventInterval.value as String,
                    repeatType.value as String,
                    (repeatTypeIndex.value as Number).toInt(),
                    weekDayArray,
                    eventAfterOccurrences.value as List<String>,
                    weekDaysSelected.value as String,
                    eventRecurrenceEndDate.value as String,
                    monthlyRecurringOptionSelected.value as String,
                    (monthlyRecurringOptionSelectedIndex.value as Number).toInt(),
                    eventStartDate.value as String,
                    eventEndDate.value as String,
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
                // Like the kind 0 branch, this branch ends with Unit regardless of what the
                // summary update did.
                return Unit
            }
        }
    }
}
