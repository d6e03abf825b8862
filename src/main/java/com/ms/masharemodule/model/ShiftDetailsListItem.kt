package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One shift of a day as the list shows it.
 */
@Serializable
data class ShiftDetailsListItem(
    val start_time: String? = null,
    val end_time: String? = null,
    val break_time: String? = null,
    val total_time: String? = null,
    val shift_type: String? = null,
    val shift_location: String? = null,
    val work_type: String? = null,
    val leaveReason: String? = null
)
