package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.formatToUserFormattedDate

/**
 * Rebuilds the recurrence summary shown under the repeat options, e.g. "Weekly on Mon, Wed",
 * "Every 2 month on the first Monday, 5 times" or "Daily until Jan 31, 2027". The unit is read
 * from repeatType ("day", "week", "month", "year"; anything else counts as days); the end option
 * index is 0 for never, 1 after a number of occurrences and 2 on a date (yyyy-MM-dd).
 */
fun updateReminderSummaryText(
    reminderSummaryText: MutableState<String>,
    endRecurrenceOption: String,
    endRecurrenceOptionIndex: Int,
    repeatEventInterval: String,
    repeatType: String,
    repeatTypeIndex: Int,
    weekDayArray: List<*>,
    weekDaysSelected: List<String>,
    eventAfterOccurrences: String,
    eventRecurrenceEndDate: String,
    monthlyRecurringOptionSelected: String,
    monthlyRecurringOptionSelectedIndex: Int,
    eventStartDate: String,
    eventEndDate: String,
    colorModel: ColorModel,
    prefix: String,
    dailyText: String,
    weeklyText: String,
    monthlyText: String,
    yearlyText: String,
    onText: String,
    dayText: String,
    everyText: String,
    annuallyText: String,
    timesText: String,
    untilText: String
) {
    val unit = when {
        repeatType.startsWith("week") -> "week"
        repeatType.startsWith("month") -> "month"
        repeatType.startsWith("year") -> "year"
        else -> "day"
    }
    val interval = repeatEventInterval.trim().toIntOrNull() ?: 1
    val summary = StringBuilder(prefix)
    if (interval <= 1) {
        summary.append(
            when (unit) {
                "week" -> weeklyText
                "month" -> monthlyText
                "year" -> annuallyText.ifEmpty { yearlyText }
                else -> dailyText
            }
        )
    } else {
        summary.append("$everyText $interval ${if (unit == "day") dayText else repeatType}")
    }
    val days = weekDaysSelected.map { it.trim('"') }.filter { it.isNotEmpty() }
    if (unit == "week" && days.isNotEmpty()) {
        summary.append(" $onText ").append(days.joinToString(", "))
    }
    if (unit == "month" && monthlyRecurringOptionSelected.isNotEmpty()) {
        summary.append(" $onText ").append(monthlyRecurringOptionSelected)
    }
    when (endRecurrenceOptionIndex) {
        1 -> if (eventAfterOccurrences.isNotEmpty()) summary.append(", $eventAfterOccurrences $timesText")
        2 -> if (eventRecurrenceEndDate.length >= 10) {
            summary.append(" $untilText ").append(eventRecurrenceEndDate.formatToUserFormattedDate(colorModel.dateformat))
        }
    }
    reminderSummaryText.value = summary.toString().trim()
}
