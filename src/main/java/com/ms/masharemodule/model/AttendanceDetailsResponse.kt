/*
 * One attendance record in full, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceDetailsResponse(
    val ms_response: AttendanceDetailsModel? = null,
    val ms_errors: MsErrors? = null
)
