package com.ms.masharemodule.ui.utility

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toJavaLocalTime
import kotlinx.datetime.toLocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

// Dates and times of the calendar screens. The user's formats come from the server in java.time
// style ("hh:mm a", "MMM dd, yyyy") or in its own upper-case style ("hh:mm A", "MMM DD, YYYY").
// An event's times are picked from 96 quarter-hour slots of a day (index 0 = 00:00).

private const val SLOTS_IN_DAY = 96

private fun zoneOf(timeZone: String): TimeZone =
    if (timeZone.isEmpty()) TimeZone.currentSystemDefault() else TimeZone.of(getTimeZoneValue(timeZone))

/** The user's date format as a java.time pattern ("MMM DD, YYYY" reads as "MMM dd, yyyy"). */
private fun datePattern(dateFormat: String): String =
    dateFormat.ifEmpty { "MMM dd, yyyy" }.replace("YYYY", "yyyy").replace("DD", "dd").replace("Do", "d")

private fun is12Hour(timeFormat: String): Boolean = timeFormat.contains('a') || timeFormat.contains('A')

private fun timeFormatter(timeFormat: String): DateTimeFormatter =
    DateTimeFormatter.ofPattern(if (is12Hour(timeFormat)) "hh:mm a" else "HH:mm", Locale.US)

/** The slot's time as shown in the user's format ("09:15 AM" or "09:15"). */
@JvmName("getEventTimeObject")
fun Int.getEventTimeObject(timeFormat: String): String {
    val slot = coerceIn(0, SLOTS_IN_DAY - 1)
    return java.time.LocalTime.of(slot / 4, (slot % 4) * 15).format(timeFormatter(timeFormat))
}

// The call form of the screens that pass the slot as an argument.
@JvmName("getEventTimeObjectOf")
fun getEventTimeObject(index: Int, timeFormat: String): String = index.getEventTimeObject(timeFormat)

/** The day's 96 slots as shown in the user's format. */
fun getEventTimeArray(timeFormat: String): List<String> = (0 until SLOTS_IN_DAY).map { it.getEventTimeObject(timeFormat) }

private fun parseTime(time: String): java.time.LocalTime? {
    val text = time.trim().uppercase(Locale.US)
    for (pattern in listOf("hh:mm a", "h:mm a", "HH:mm:ss", "HH:mm", "H:mm")) {
        try {
            return java.time.LocalTime.parse(text, DateTimeFormatter.ofPattern(pattern, Locale.US))
        } catch (e: java.time.format.DateTimeParseException) {
            // try the next form
        }
    }
    return null
}

/** The slot of a time (shown in either format, or "HH:mm[:ss]"), or -1 when it is no time. */
fun getTimeIndex(time: String, timeFormat: String): Int {
    val parsed = parseTime(time) ?: return -1
    return parsed.hour * 4 + parsed.minute / 15
}

/** A time shown in the user's format as the server takes it, "HH:mm". */
fun convertTo24HourFormat(time: String, timeFormat: String): String =
    parseTime(time)?.format(DateTimeFormatter.ofPattern("HH:mm", Locale.US)) ?: time

/** A reminder's hour and minute as shown in the user's format. */
fun getFormattedTime(hour: String, minute: String, timeFormat: String): String =
    java.time.LocalTime.of(hour.trim().toInt(), minute.trim().toInt()).format(timeFormatter(timeFormat))

/** Now in the user's zone, rounded up to the next quarter hour (23:45 at the latest). */
fun getRoundedTime(timeZone: String): LocalTime {
    val now = Clock.System.now().toLocalDateTime(zoneOf(timeZone)).time
    val slot = ((now.hour * 60 + now.minute + 14) / 15).coerceAtMost(SLOTS_IN_DAY - 1)
    return LocalTime(slot / 4, (slot % 4) * 15)
}

/** A time with a java.time pattern ("hh:mm a", "HH:mm:ss"). */
fun timeToString(time: LocalTime, pattern: String): String =
    time.toJavaLocalTime().format(DateTimeFormatter.ofPattern(pattern, Locale.US))

/** A yyyy-MM-dd day in the user's date format. */
@JvmName("formatToUserFormattedDate")
fun String.formatToUserFormattedDate(dateFormat: String): String =
    LocalDate.parse(take(10)).toJavaLocalDate().format(DateTimeFormatter.ofPattern(datePattern(dateFormat), Locale.US))

// The call form of the screens that pass the day as an argument.
@JvmName("formatToUserFormattedDateOf")
fun formatToUserFormattedDate(date: String, dateFormat: String): String = date.formatToUserFormattedDate(dateFormat)

/** A yyyy-MM-dd day as a date, or today in the user's zone when it is empty or no date. */
fun getDateInLocalDateFormat(date: String, timeZone: String): LocalDate =
    try {
        LocalDate.parse(date.take(10))
    } catch (e: IllegalArgumentException) {
        Clock.System.now().toLocalDateTime(zoneOf(timeZone)).date
    }

/** A reminder's date (an ISO instant, or a day) as yyyy-MM-dd in the user's zone. */
fun parseReminderDateToFormattedDate(reminderDate: String, timeZone: String, format: String): String =
    formatToYYYYMMDDDate(reminderDate, timeZone)

/** The instant of an event's time: an ISO instant, a local "yyyy-MM-ddTHH:mm[:ss]", or a day. */
private fun instantOf(dateTime: String, timeZone: String = ""): Instant = when {
    dateTime.length == 10 -> LocalDate.parse(dateTime).let { LocalDateTime(it, LocalTime(0, 0)) }.toInstant(zoneOf(timeZone))
    dateTime.endsWith("Z") || Regex("[+-]\\d\\d:\\d\\d$").containsMatchIn(dateTime) -> Instant.parse(dateTime)
    else -> LocalDateTime.parse(dateTime.replace(' ', 'T')).toInstant(zoneOf(timeZone))
}

/** An event's time in epoch milliseconds. */
fun getEpochMillis(dateTime: String): Long = instantOf(dateTime).toEpochMilliseconds()

/** An event's day in the user's date format, in the user's zone. */
fun formatToCustomDate(dateTime: String, timeZone: String, dateFormat: String): String =
    formatToYYYYMMDDDate(if (dateTime.length == 10) dateTime else instantOf(dateTime, timeZone).toString(), timeZone)
        .formatToUserFormattedDate(dateFormat)

/** An event's time of day in the user's format, in the user's zone. */
fun formattedTime(dateTime: String, timeZone: String, timeFormat: String): String =
    instantOf(dateTime, timeZone).toLocalDateTime(zoneOf(timeZone)).time.toJavaLocalTime().format(timeFormatter(timeFormat))

/** Whether an event's time is still ahead. */
@JvmName("isFutureTime")
fun String.isFutureTime(): Boolean = instantOf(this) > Clock.System.now()

// The call form of the screens that pass the time as an argument.
@JvmName("isFutureTimeOf")
fun isFutureTime(dateTime: String): Boolean = dateTime.isFutureTime()

/** Epoch milliseconds (as text) as an instant. */
fun getLocalDateFromEpochMills(epochMillis: String): Instant = Instant.fromEpochMilliseconds(epochMillis.trim().toLong())

/** Epoch milliseconds (as text) as the day in the user's date format, in the user's zone. */
fun getDateFromEpochMills(epochMillis: String, timeZone: String, dateFormat: String): String =
    getLocalDateFromEpochMills(epochMillis).toLocalDateTime(zoneOf(timeZone)).date.toString().formatToUserFormattedDate(dateFormat)

/** Epoch milliseconds (as text) as the time of day in the user's format, in the user's zone. */
fun getTimeFromEpochMills(epochMillis: String, timeZone: String, timeFormat: String): String =
    getLocalDateFromEpochMills(epochMillis).toLocalDateTime(zoneOf(timeZone)).time.toJavaLocalTime().format(timeFormatter(timeFormat))

/**
 * Whether the chosen start (a yyyy-MM-dd day and a slot time in the user's format; the day alone
 * for a day-based event) is later than now in the user's zone.
 */
fun isStartDateTimeInFuture(startDate: String, startTime: String, dayBasedFlag: Boolean, timeZone: String, timeFormat: String): Boolean {
    val now = Clock.System.now().toLocalDateTime(zoneOf(timeZone))
    val day = LocalDate.parse(startDate.take(10))
    if (dayBasedFlag) return day >= now.date
    val time = parseTime(startTime) ?: return day > now.date
    return LocalDateTime(day, LocalTime(time.hour, time.minute)) > now
}

/** The day of the week of a yyyy-MM-dd day, as the recurrence rule names it ("MONDAY"). */
fun getDayOfDate(date: String, timeZone: String): String = getDateInLocalDateFormat(date, timeZone).dayOfWeek.name

/**
 * Whether the chosen end (a yyyy-MM-dd day and a slot time in the user's format; the days alone
 * for a day-based event, where the same day counts) is later than the chosen start.
 */
fun isEndDateTimeGreater(
    startDate: String,
    startTime: String,
    endDate: String,
    endTime: String,
    dayBasedFlag: Boolean,
    timeZone: String,
    timeFormat: String
): Boolean {
    val startDay = LocalDate.parse(startDate.take(10))
    val endDay = LocalDate.parse(endDate.take(10))
    if (dayBasedFlag) return endDay >= startDay
    val start = parseTime(startTime) ?: return endDay > startDay
    val end = parseTime(endTime) ?: return endDay > startDay
    return LocalDateTime(endDay, LocalTime(end.hour, end.minute)) > LocalDateTime(startDay, LocalTime(start.hour, start.minute))
}
