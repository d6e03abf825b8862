package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The attendance record just added (add_attendance.json): its id, day, times, type, reason,
 * comment and status, and the confirmation text the app shows (canned_message).
 */
@Serializable
data class AddAttendanceData(
    val id: String? = null,
    val user_id: String? = null,
    val date: String? = null,
    val begin_time: String? = null,
    val end_time: String? = null,
    val type: String? = null,
    val reason: String? = null,
    val comment: String? = null,
    val status: String? = null,
    val canned_message: String? = null
)
