package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One attendance record in full (attendance_detail.json).
 */
@Serializable
data class AttendanceDetailsModel(
    val id: String? = null,
    val user_id: String? = null,
    val user_name: String? = null,
    val imageUrl: String? = null,
    val date: String? = null,
    val begin_time: String? = null,
    val end_time: String? = null,
    val type: String? = null,
    val reason: String = "",
    val comment: String? = null,
    val status: String? = null,
    val manager_note: String? = null,
    val ack_message: String? = null,
    val userImage: String? = null,
    // The time away, epoch seconds.
    val out_from: Long = 0,
    val out_until: Long = 0,
    val reference_number: String = ""
)
