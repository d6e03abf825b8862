package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One attendance record as listed.
 */
@Serializable
data class AttendanceListItem(
    val id: Int = 0,
    val user_id: String? = null,
    val user_name: String = "",
    val imageUrl: String? = null,
    val date: String? = null,
    val begin_time: String? = null,
    val end_time: String? = null,
    val type: String = "",
    val reason: String = "",
    val comment: String? = null,
    val status: String? = null,
    // Whether the record carries the manager's note (the row shows a comment icon).
    val canned_message: Boolean = false,
    val manager_note: String? = null
)
