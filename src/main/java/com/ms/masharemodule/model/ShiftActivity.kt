package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A part of a shift (break, task) with its times.
 */
@Serializable
data class ShiftActivity(
    val id: String? = null,
    val name: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val color: String = ""
) {
    // As the shift's rows show it: the activity's name and its time ("12:00 - 12:30").
    val title: String get() = name ?: ""
    val time: String get() = if (start_time.isNullOrEmpty()) "" else "$start_time - ${end_time ?: ""}"
}
