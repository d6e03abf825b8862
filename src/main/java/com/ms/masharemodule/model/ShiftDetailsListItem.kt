package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One shift of a day as the list shows it.
 */
@Serializable
data class ShiftDetailsListItem(
    val start_time: String? = null,
    val end_time: String? = null,
    // Minutes.
    val break_time: Int? = null,
    // Minutes.
    val total_time: Int? = null,
    val shift_type: String? = null,
    val shift_location: String? = null,
    val work_type: String = "",
    val leaveReason: String = ""
)
