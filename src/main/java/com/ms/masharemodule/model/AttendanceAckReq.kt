/*
 * Puts the id and the note under an "attendance" key of the JSON body.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceAckReq(
    val attendance: AttendanceAckModel
)
