// Stand-in for chaintech kmp-date-time-picker (not served here):
// the time format and view kinds and the time helpers, handing formatting on to java.time.
package network.chaintech.kmp_date_time_picker.utils

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

enum class TimeFormat { HOUR_12, HOUR_24 }

/** How a picker is shown: in a bottom sheet or in a dialog. */
enum class DateTimePickerView { BOTTOM_SHEET_VIEW, DIALOG_VIEW }

/** The hour on a 12-hour clock, 1 to 12. */
fun LocalTime.localTimeToAmPmHour(): Int = if (hour % 12 == 0) 12 else hour % 12

fun LocalDateTime.withHour(hour: Int): LocalDateTime = LocalDateTime(date, LocalTime(hour, minute, second, nanosecond))

fun LocalDateTime.withMinute(minute: Int): LocalDateTime = LocalDateTime(date, LocalTime(hour, minute, second, nanosecond))

/** The time written with a java.time pattern such as "HH:mm" or "hh:mm a". */
fun timeToString(time: LocalTime, format: String): String =
    time.toJavaLocalTime().format(DateTimeFormatter.ofPattern(format, Locale.getDefault()))
