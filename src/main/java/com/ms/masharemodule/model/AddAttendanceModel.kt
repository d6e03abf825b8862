package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * An attendance record to add: the day (yyyy-MM-dd), times (HH:mm), type, reason and comment.
 */
@Serializable
data class AddAttendanceModel(
    val shift_date: String,
    val begin_time: String,
    val end_time: String,
    val type_id: String,
    val reason_id: String,
    val comment: String = ""
)
