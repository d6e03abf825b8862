package com.ms.engage.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.EngageApp
import com.ms.engage.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

// Dates and times shown in the app, in the user's date and time formats (Engage.dateFormat,
// Engage.timeFormat) and time zone (Engage.timeZone), and the epoch conversions requests need.
object TimeUtility {

    private const val DEFAULT_DATE_FORMAT = "MM/dd/yyyy"
    private const val DEFAULT_TIME_FORMAT = "hh:mm a"

    /** The user's time zone; set when the profile's zone is known. */
    @JvmField
    var timeZoneObject: TimeZone = TimeZone.getDefault()

    private fun dateFormat(): String = Engage.dateFormat?.takeIf { it.isNotEmpty() } ?: DEFAULT_DATE_FORMAT

    private fun timeFormat(): String = Engage.timeFormat?.takeIf { it.isNotEmpty() } ?: DEFAULT_TIME_FORMAT

    private fun format(pattern: String, millis: Long, zone: TimeZone = getTimeZoneObject()): String =
        SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = zone }.format(Date(millis))

    // Seconds (10 digits) are taken as such; the server sends both.
    private fun toMillis(time: Long): Long = if (time in 1..99_999_999_999L) time * 1000 else time

    /** The user's time zone (Engage.timeZone), else the device's. */
    @JvmStatic
    fun getTimeZoneObject(): TimeZone {
        val id = Engage.timeZone
        timeZoneObject = if (id.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(id)
        return timeZoneObject
    }

    @JvmStatic
    fun getTimeZoneObjectDisplayName(): String = getTimeZoneObject().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH)

    /** Schedules show in the location's zone when the configuration asks for it. */
    @JvmStatic
    fun getTimeZoneObjectForSchedule(): TimeZone {
        val location = ConfigurationCache.locationTimeZone
        return if (ConfigurationCache.convertToLocationTimeZone && !location.isNullOrEmpty()) TimeZone.getTimeZone(location)
        else getTimeZoneObject()
    }

    @JvmStatic
    fun getTimeZoneObjectDisplayNameSchedule(): String =
        getTimeZoneObjectForSchedule().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH)

    /** The user's offset from UTC in minutes. */
    @JvmStatic
    fun getTimeZoneOffset(): Int = TimeUnit.MILLISECONDS.toMinutes(getTimeZoneObject().getOffset(System.currentTimeMillis()).toLong()).toInt()

    @JvmStatic
    fun formatTimeOfByUserDate(time: Long): String = format(dateFormat(), toMillis(time))

    @JvmStatic
    fun formatTimeOfByUserDateWithoutTimezone(time: Long): String = format(dateFormat(), toMillis(time), TimeZone.getDefault())

    @JvmStatic
    fun formatTimeOfByUserWithoutTimezone(time: Long): String =
        format(dateFormat() + " " + timeFormat(), toMillis(time), TimeZone.getDefault())

    @JvmStatic
    fun formatTimeOfByUserDateYear(time: Long): String = format(dateFormat(), toMillis(time), TimeZone.getTimeZone("UTC"))

    /** The user's date without the year (birthdays). */
    @JvmStatic
    fun formatTimeOfByUserDateWithoutYear(time: Long): String {
        val pattern = dateFormat().replace(Regex("[/\\-., ]*y+[/\\-., ]*"), " ").trim().ifEmpty { "MMM dd" }
        return format(pattern, toMillis(time), TimeZone.getTimeZone("UTC"))
    }

    @JvmStatic
    fun getDateInUserProfileFormat(time: Long, context: Context?): String = formatTimeOfByUserDate(time)

    /** Date and time, e.g. "03/14/2026 09:30 AM". */
    @JvmStatic
    fun formatTimeOfFeedToString(time: Long): String = format(dateFormat() + " " + timeFormat(), toMillis(time))

    @JvmStatic
    fun formatTimeOfFeedToString(time: Long, timePattern: String?): String =
        format(dateFormat() + " " + (timePattern?.takeIf { it.isNotEmpty() } ?: timeFormat()), toMillis(time))

    @JvmStatic
    fun formatTimeOfFeedToStringSchedule(time: Long): String =
        format(dateFormat() + " " + timeFormat(), toMillis(time), getTimeZoneObjectForSchedule())

    @JvmStatic
    fun formatUpdatedTimeOfFeedForCostco(time: Long): String =
        format("EEE, MMM dd", toMillis(time), getTimeZoneObjectForSchedule())

    @JvmStatic
    fun formatDateOnlyToString(time: Long): String = format(dateFormat(), toMillis(time))

    @JvmStatic
    fun formatTimeOfReminderToStringWithTimeZone(time: Long): String =
        formatTimeOfFeedToString(time) + " " + getTimeZoneObjectDisplayName()

    /** "Just now", "5 min ago", "3 hr ago", then the date and time. */
    @JvmStatic
    fun formatTime(time: Long): String {
        val millis = toMillis(time)
        val elapsed = System.currentTimeMillis() - millis
        val context = EngageApp.baseAppIntsance.get()!!.applicationContext
        return when {
            elapsed < TimeUnit.MINUTES.toMillis(1) -> context.getString(R.string.str_just_now)
            elapsed < TimeUnit.HOURS.toMillis(1) -> context.getString(R.string.str_minutes_ago, TimeUnit.MILLISECONDS.toMinutes(elapsed))
            elapsed < TimeUnit.DAYS.toMillis(1) -> context.getString(R.string.str_hours_ago, TimeUnit.MILLISECONDS.toHours(elapsed))
            else -> formatTimeOfFeedToString(millis)
        }
    }

    /** Today's messages show the time, older ones the date. */
    @JvmStatic
    fun formatMessegeTime(time: Long): String {
        val millis = toMillis(time)
        return if (isSameDay(millis, System.currentTimeMillis())) format(timeFormat(), millis) else format(dateFormat(), millis)
    }

    @JvmStatic
    fun formatChatsListTime(time: Long): String = formatMessegeTime(time)

    /** "Active 5 min ago" style text for a last activity time; the date when older than a day. */
    @JvmStatic
    fun formatActiveAtTime(time: Long, withTime: Boolean): String {
        val millis = toMillis(time)
        return if (isSameDay(millis, System.currentTimeMillis()) || withTime) formatTime(millis) else format(dateFormat(), millis)
    }

    /** When a status or mute ends: the time today, else the date and time. */
    @JvmStatic
    fun getAckFormatTime(time: Long): String {
        val millis = toMillis(time)
        return if (isSameDay(millis, System.currentTimeMillis())) format(timeFormat(), millis) else formatTimeOfFeedToString(millis)
    }

    @JvmStatic
    fun formatTimeForEvent(time: Long): String = format("EEE, MMM dd, yyyy " + timeFormat(), toMillis(time))

    @JvmStatic
    fun formatTimeForEventTitle(time: Long): String = format("MMM dd", toMillis(time))

    /** The clock time of an event given in epoch text. */
    @JvmStatic
    fun getTimeFormateForEventStart(time: String?): String {
        val value = time?.trim()?.toLongOrNull() ?: return ""
        return format(timeFormat(), toMillis(value))
    }

    @JvmStatic
    fun getFormatForEventDate(time: Long): String = format("EEE, MMM dd, yyyy", toMillis(time))

    @JvmStatic
    fun formatTimeForMilestone(time: Long): String = format(dateFormat(), toMillis(time))

    @JvmStatic
    fun formatTimeForColleagueDateFilter(time: Long): String = format("yyyy-MM-dd", toMillis(time))

    @JvmStatic
    fun formatTimeForTaskDateFilter(time: Long): String = format("yyyy/MM/dd", toMillis(time))

    /** A mute end time as the server takes it, in UTC. */
    @JvmStatic
    fun formatTimeForMute(time: Long): String = format("yyyy-MM-dd HH:mm:ss", toMillis(time), TimeZone.getTimeZone("UTC"))

    /** A mute end time (from formatTimeForMute) shown in the user's zone, given in minutes offset. */
    @JvmStatic
    fun formatTimeForMuteNotification(utcTime: String, offsetMinutes: String?): String {
        val millis = parse("yyyy-MM-dd HH:mm:ss", utcTime, TimeZone.getTimeZone("UTC")) ?: return utcTime
        return formatTimeOfFeedToString(millis)
    }

    /** The epoch millis of a mute end time sent by push with its zone offset in minutes. */
    @JvmStatic
    fun getFormattedTimeForMutePush(time: String?, offsetMinutes: String?): Long {
        val millis = parse("yyyy-MM-dd HH:mm:ss", time ?: return 0L, TimeZone.getTimeZone("UTC")) ?: return 0L
        val offset = offsetMinutes?.trim()?.toLongOrNull() ?: 0L
        return millis - TimeUnit.MINUTES.toMillis(offset)
    }

    /** Session cookie expiry text ("Thu, 01 Jan 2026 10:00:00 GMT") to epoch millis. */
    @JvmStatic
    fun formatDateWithZone(text: String): Long =
        parse("EEE, dd MMM yyyy HH:mm:ss zzz", text, TimeZone.getTimeZone("GMT"))
            ?: parse("EEE, dd-MMM-yyyy HH:mm:ss zzz", text, TimeZone.getTimeZone("GMT")) ?: 0L

    @JvmStatic
    fun changeDateFormat(time: String?, pattern: String): String {
        val value = time?.trim()?.toLongOrNull() ?: return time ?: ""
        return format(pattern, toMillis(value))
    }

    /** An epoch time (seconds or millis) in the pattern. */
    @JvmStatic
    fun changeDateFormat(time: Long, pattern: String): String = format(pattern, toMillis(time))

    /** A date in the user's format to epoch millis (0 when it can't be read). */
    @JvmStatic
    fun convertDateToEpochTime(date: String?): Long = parse(dateFormat(), date ?: "", getTimeZoneObject()) ?: 0L

    /** Epoch seconds text to a date in the user's format. */
    @JvmStatic
    fun convertEpochTimeToDate(time: String?): String {
        val value = time?.trim()?.toLongOrNull() ?: return ""
        return format(dateFormat(), toMillis(value))
    }

    /**
     * A time of day ("09:30 AM" or "21:30") on the day of an instant (epoch millis), in the user's
     * time zone, to epoch millis.
     */
    @JvmStatic
    fun convertDateToEpochTimeUserTimeFormat(time: String?, date: Long, is12Hours: Boolean): Long {
        val pattern = dateFormat() + " " + if (is12Hours) "hh:mm a" else "HH:mm"
        return parse(pattern, format(dateFormat(), date) + " " + (time ?: ""), getTimeZoneObject()) ?: 0L
    }

    /** A date (user's format) and a clock time (user's format) to epoch millis. */
    @JvmStatic
    fun getMiliseconds(date: String, time: String): Long =
        parse(dateFormat() + " " + timeFormat(), "$date $time", getTimeZoneObject()) ?: 0L

    @JvmStatic
    fun formatIn12HrTime(hourOfDay: Int, minute: Int): String? {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
        }
        return SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(calendar.time)
    }

    /** Seconds from the first time to the second (negative when the second is earlier). */
    @JvmStatic
    fun dateDifference(from: Long, to: Long): Long = (to - from) / 1000

    @JvmStatic
    fun dateDiffInDays(from: Long, to: Long): Double = (to - from) / TimeUnit.DAYS.toMillis(1).toDouble()

    /** Negative when the day is before today, 0 today, positive after. */
    @JvmStatic
    fun compareDayWithCurrent(time: Long): Int {
        val day = startOfDay(toMillis(time))
        val today = startOfDay(System.currentTimeMillis())
        return day.compareTo(today)
    }

    /** True when the time is more than seven weeks ago. */
    @JvmStatic
    fun isMoreThanSevenWeek(time: Long): Boolean =
        System.currentTimeMillis() - toMillis(time) > TimeUnit.DAYS.toMillis(49)

    @JvmStatic
    fun isMoreThanSevenWeek(time: String?): Boolean = isMoreThanSevenWeek(time?.trim()?.toLongOrNull() ?: 0L)

    /** Repeats the notification poll from the given time while the push socket is down. */
    @JvmStatic
    fun setAlarmForNotificationPolling(context: Context, triggerAt: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC, triggerAt, pollingIntent(context))
    }

    @JvmStatic
    fun cancelAlarmForNotificationPolling(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pollingIntent(context))
    }

    private fun pollingIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(context, 0, Intent("com.ms.pulse.RECONNECT").setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    private fun parse(pattern: String, text: String, zone: TimeZone): Long? = try {
        SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = zone; isLenient = false }.parse(text)?.time
    } catch (e: ParseException) {
        null
    }

    private fun startOfDay(millis: Long): Long = Calendar.getInstance(getTimeZoneObject()).apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun isSameDay(first: Long, second: Long): Boolean = startOfDay(first) == startOfDay(second)
}
