package com.ms.masharemodule.ui.utility

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toLocalDateTime

/**
 * The IANA id of a zone the server names: an IANA id stays, a city name ("Kolkata", "New York",
 * with or without a "(GMT+05:30) " prefix) becomes the id that ends in it, anything else UTC.
 */
fun getTimeZoneValue(timeZone: String): String {
    val name = timeZone.substringAfter(") ").trim()
    if (name in TimeZone.availableZoneIds) return name
    val city = "/" + name.replace(' ', '_')
    return TimeZone.availableZoneIds.sorted().firstOrNull { it.endsWith(city, ignoreCase = true) } ?: "UTC"
}

private fun zoneOf(timeZone: String): TimeZone =
    if (timeZone.isEmpty()) TimeZone.currentSystemDefault() else TimeZone.of(getTimeZoneValue(timeZone))

/** The yyyy-MM-dd day of an ISO instant ("2026-12-14T09:00:00Z") or date in the user's zone. */
fun formatToYYYYMMDDDate(dateTime: String, timeZone: String): String =
    if (dateTime.length == 10) dateTime
    else Instant.parse(dateTime).toLocalDateTime(zoneOf(timeZone)).date.toString()

/** Today in the user's zone, yyyy-MM-dd. */
fun getTodayDateFormatted(timeZone: String): String =
    Clock.System.now().toLocalDateTime(zoneOf(timeZone)).date.toString()

fun getCurrentEpochMillis(): Long = Clock.System.now().toEpochMilliseconds()

/** The start (UTC midnight) of a yyyy-MM-dd day, in epoch milliseconds. */
fun getEpochMillisFromDate(date: String): Long = parseDateStringToInstant(date).toEpochMilliseconds()

/** A yyyy-MM-dd day (all-day events give only the date) as the instant of its UTC midnight. */
fun parseDateStringToInstant(date: String): Instant = LocalDate.parse(date).atStartOfDayIn(TimeZone.UTC)

/** The day formatted with a java.time pattern such as "dd/MM/yyyy". */
fun LocalDate.toWatFormat(pattern: String): String =
    toJavaLocalDate().format(java.time.format.DateTimeFormatter.ofPattern(pattern))

// The call form of the screens that pass the day as an argument.
@JvmName("toWatFormatOf")
fun toWatFormat(date: LocalDate, pattern: String): String = date.toWatFormat(pattern)

/** A DayOfWeek name ("MONDAY") as shown ("Monday"). */
fun String.toDayName(): String = lowercase().replaceFirstChar { it.uppercase() }

@JvmName("toDayNameOf")
fun toDayName(dayOfWeekName: String): String = dayOfWeekName.toDayName()
