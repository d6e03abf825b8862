/*
 * The answer to adding an attendance record: the record as saved, or the server's errors.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AddAttendanceResponse(
    val ms_response: AddAttendanceData? = null,
    val ms_errors: MsErrors? = null
)
