package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceType(
    val id: Int = 0,
    val name: String? = null,
    // Whether a record of this type needs begin and end times, and for how many days it may run.
    val isTimeRequired: Boolean = false,
    val numberOfDays: String? = null
)
