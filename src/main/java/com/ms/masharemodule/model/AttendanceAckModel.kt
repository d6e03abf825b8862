/*
 * Carries a record's id and the manager's note, encoded as manager_note and empty unless set.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceAckModel(
    val id: String,
    @SerialName("manager_note")
    val managerNote: String = ""
)
