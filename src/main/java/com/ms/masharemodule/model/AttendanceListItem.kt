package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One attendance record as listed.
 */
@Serializable
data class AttendanceListItem(
    val id: String? = null,
    val user_id: String? = null,
    val user_name: String? = null,
    val imageUrl: String? = null,
    val date: String? = null,
    val begin_time: String? = null,
    val end_time: String? = null,
    val type: String? = null,
    val reason: String? = null,
    val comment: String? = null,
    val status: String? = null,
    val canned_message: String? = null,
    val manager_note: String? = null
)
