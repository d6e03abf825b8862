package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The types and reasons an attendance record can take.
 */
@Serializable
data class AttendanceConfig(
    val attendance_type: ArrayList<AttendanceType>? = null,
    val attendance_reason: ArrayList<AttendanceReason>? = null,
    val attendance_label: String? = null,
    val manager_label: String? = null,
    val desclaimer_text: String? = null,
    val mobile_url: String? = null
)
