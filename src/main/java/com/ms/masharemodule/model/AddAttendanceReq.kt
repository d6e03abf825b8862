/*
 * Puts the attendance record to add under an "attendance" key of the JSON body.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AddAttendanceReq(
    val attendance: AddAttendanceModel
)
