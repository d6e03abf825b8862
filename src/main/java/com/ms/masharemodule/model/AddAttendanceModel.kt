package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * An attendance record to add: the day and the begin and end times as epoch seconds (0 when not
 * given), the picked type and reason ids and the comment.
 */
@Serializable
data class AddAttendanceModel(
    val shift_date: Long = 0,
    val begin_time: Long = 0,
    val end_time: Long = 0,
    val type_id: String,
    val reason_id: String,
    val comment: String = ""
)
