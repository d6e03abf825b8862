package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.EventAdditionalInfoModel
import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.model.ReminderMessage
import com.ms.masharemodule.model.ReminderResponseDetails
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus
import kotlinx.datetime.DatePeriod
import kotlinx.serialization.json.Json
import java.time.Instant
import java.time.ZoneId

private val lenientJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
}

/** An event type's settings hash (its JSON) as read. */
@JvmName("parseEventDetailsHash")
fun String.parseEventDetailsHash(): EventDetailsHashModel = lenientJson.decodeFromString(this)

// The call form of the screens that pass the hash as an argument.
@JvmName("parseEventDetailsHashOf")
fun parseEventDetailsHash(hash: String?): EventDetailsHashModel? =
    if (hash.isNullOrEmpty() || !hash.startsWith("{")) null
    else try {
        hash.parseEventDetailsHash()
    } catch (e: IllegalArgumentException) {
        null
    }

/** An event type's additional information (its JSON), or null when there is none or it is no JSON. */
fun parseEventAdditionalInfoData(additionalInfo: String?): EventAdditionalInfoModel? =
    if (additionalInfo.isNullOrEmpty() || !additionalInfo.trim().startsWith("{")) null
    else try {
        lenientJson.decodeFromString<EventAdditionalInfoModel>(additionalInfo)
    } catch (e: IllegalArgumentException) {
        null
    }

/** Each word with its first letter upper case and the rest lower case ("team MEETING" -> "Team Meeting"). */
@JvmName("toCamelCase")
fun String.toCamelCase(): String =
    split(' ').joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.uppercase() } }

// The call form of the screens that pass the text as an argument.
@JvmName("toCamelCaseOf")
fun toCamelCase(text: String): String = text.toCamelCase()

/** The day of an epoch-milliseconds time in the device's zone. */
fun getJobLocalDate(epochMillis: Long): java.time.LocalDate =
    Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalDate()

private fun fill(template: String, vararg values: String): String =
    if (template.contains("%s")) String.format(template, *values) else (listOf(template) + values).joinToString(" ")

private val ordinals = listOf("first", "second", "third", "fourth", "fifth")

/**
 * The monthly recurrence choices for a start day (yyyy-MM-dd): on that day of the month
 * (monthlyOption1, e.g. "on day 15"), on its weekday by its place in the month (monthlyOption2,
 * e.g. "on the third Tuesday") and, when it is the month's last such weekday, on the last one
 * (monthlyOption3). The first choice is selected.
 */
fun setMonthlyOccuranceDataBasedOnDate(
    eventStartDate: String,
    dropdownMonthOptionsArray: MutableState<List<String>>,
    monthlyRecurringOptionSelected: MutableState<String>,
    monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    monthlyOption1: String,
    monthlyOption2: String,
    monthlyOption3: String
) {
    val date = LocalDate.parse(eventStartDate.take(10))
    val weekday = date.dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() }
    val place = (date.dayOfMonth - 1) / 7
    val options = mutableListOf(
        fill(monthlyOption1, date.dayOfMonth.toString()),
        fill(monthlyOption2, ordinals[place], weekday)
    )
    val nextSameWeekday = date.plus(DatePeriod(days = 7))
    if (nextSameWeekday.month != date.month) {
        options.add(fill(monthlyOption3, weekday))
    }
    dropdownMonthOptionsArray.value = options
    monthlyRecurringOptionSelected.value = options[0]
    monthlyRecurringOptionSelectedIndex.value = 0
}

/** A saved reminder's answer when the server only tells something ({"message": ...}). */
fun parseReminderMessage(reminder: String): ReminderMessage = lenientJson.decodeFromString(reminder)

/** A saved reminder's details as the server gives them back. */
fun parseReminderDetailsData(reminder: String): ReminderResponseDetails = lenientJson.decodeFromString(reminder)
