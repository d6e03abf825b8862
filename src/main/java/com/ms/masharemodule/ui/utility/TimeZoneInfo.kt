package com.ms.masharemodule.ui.utility

import java.time.Instant
import java.time.ZoneId

/**
 * A time zone an event can be given: its IANA id and the name shown, "(GMT+05:30) Kolkata" (the
 * form getTimeZoneValue reads back).
 */
data class TimeZoneInfo(val id: String, val name: String) {
    override fun toString(): String = name
}

/** Every zone of the device's zone data, by offset then name. */
val timeZoneInfoList: List<TimeZoneInfo> by lazy {
    val now = Instant.now()
    ZoneId.getAvailableZoneIds()
        .filter { it.contains('/') && !it.startsWith("Etc/") && !it.startsWith("SystemV/") }
        .map { id ->
            val offset = ZoneId.of(id).rules.getOffset(now)
            val gmt = if (offset.totalSeconds == 0) "+00:00" else offset.id
            Triple(offset.totalSeconds, id.substringAfterLast('/').replace('_', ' '), TimeZoneInfo(id, "(GMT$gmt) " + id.substringAfterLast('/').replace('_', ' ')))
        }
        .sortedWith(compareBy({ it.first }, { it.second }))
        .map { it.third }
}

/** The zone at an index of timeZoneInfoList. */
fun getTimeZoneInfoObject(index: Int): TimeZoneInfo = timeZoneInfoList[index]
