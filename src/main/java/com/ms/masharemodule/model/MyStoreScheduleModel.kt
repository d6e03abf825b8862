package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One shift of a co-worker at the user's location (location_shifts.json).
 */
@Serializable
data class MyStoreScheduleModel(
    val userId: String? = null,
    val userName: String? = null,
    val imageUrl: String? = null,
    val shiftDate: String? = null,
    val shiftStartTime: String = "",
    val shiftEndTime: String? = null,
    // Minutes.
    val shiftBreakTime: Int = 0,
    // Minutes worked, breaks left out.
    val shiftTotalTime: Int = 0,
    val shiftType: String? = null,
    val role: String? = null,
    val activityList: ArrayList<ShiftActivity>? = null
)
