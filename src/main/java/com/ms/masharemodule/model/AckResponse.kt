/*
 * Wraps one attendance record as listed, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AckResponse(
    val ms_response: AttendanceListItem? = null,
    val ms_errors: MsErrors? = null
)
