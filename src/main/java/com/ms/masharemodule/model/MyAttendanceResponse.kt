/*
 * Attendance answer: a list of AttendanceListItem entries and ms_errors, both nullable.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class MyAttendanceResponse(
    val ms_response: ArrayList<AttendanceListItem>? = null,
    val ms_errors: MsErrors? = null
)
