package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.formatToUserFormattedDate

/**
 * Rebuilds the recurrence summary shown under the repeat options, e.g. "Weekly on Mon, Wed",
 * "Every 2 month on the first Monday, 5 times" or "Daily until Jan 31, 2027". The unit is read
 * from repeatType ("day", "week", "month", "year"; anything else counts as days); the end option
 * index is 0 for never, 1 after a number of occurrences and 2 on a date (yyyy-MM-dd). timeZoneId
 * is not read: the dates are days.
 */
fun updateReminderSummaryText(
    summary: MutableState<in String>,
    endRecurrenceOptionValue: String,
    endRecurrenceOptionIndexValue: Int,
    repeatEventIntervalValue: String,
    repeatTypeValue: String,
    repeatTypeIndexValue: Int,
    weekDayArray: List<*>,
    weekDaysSelectedValue: List<*>,
    eventAfterOccurrencesValue: String,
    eventRecurrenceEndDateValue: String?,
    monthlyRecurringOptionSelectedValue: String,
    monthlyRecurringOptionSelectedIndexValue: Int,
    eventStartDateValue: String,
    eventEndDateValue: String?,
    colorUtil: ColorModel,
    timeZoneId: String,
    strDaily: String,
    strWeekly: String,
    strMonthly: String,
    strYearly: String,
    strOn: String,
    strDay: String,
    strEvery: String,
    strAnnually: String,
    strTimes: String,
    strUntil: String
) {
    val unit = when {
        repeatTypeValue.startsWith("week") -> "week"
        repeatTypeValue.startsWith("month") -> "month"
        repeatTypeValue.startsWith("year") -> "year"
        else -> "day"
    }
    val interval = repeatEventIntervalValue.trim().toIntOrNull() ?: 1
    val text = StringBuilder()
    if (interval <= 1) {
        text.append(
            when (unit) {
                "week" -> strWeekly
                "month" -> strMonthly
                "year" -> strAnnually.ifEmpty { strYearly }
                else -> strDaily
            }
        )
    } else {
        text.append("$strEvery $interval ${if (unit == "day") strDay else repeatTypeValue}")
    }
    val days = weekDaysSelectedValue.map { it.toString().trim('"') }.filter { it.isNotEmpty() }
    if (unit == "week" && days.isNotEmpty()) {
        text.append(" $strOn ").append(days.joinToString(", "))
    }
    if (unit == "month" && monthlyRecurringOptionSelectedValue.isNotEmpty()) {
        text.append(" $strOn ").append(monthlyRecurringOptionSelectedValue)
    }
    when (endRecurrenceOptionIndexValue) {
        1 -> if (eventAfterOccurrencesValue.isNotEmpty()) text.append(", $eventAfterOccurrencesValue $strTimes")
        2 -> if (eventRecurrenceEndDateValue != null && eventRecurrenceEndDateValue.length >= 10) {
            text.append(" $strUntil ").append(eventRecurrenceEndDateValue.formatToUserFormattedDate(colorUtil.dateformat))
        }
    }
    summary.value = text.toString().trim()
}
