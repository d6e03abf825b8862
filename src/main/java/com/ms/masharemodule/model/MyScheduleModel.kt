package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One day of the signed-in user's schedule (my_shifts.json).
 */
@Serializable
data class MyScheduleModel(
    val shiftNo: String? = null,
    val shiftDate: String? = null,
    val shiftStartTime: String? = null,
    val shiftEndTime: String? = null,
    val shiftBreakTime: String? = null,
    val shiftTotalTime: String? = null,
    val shiftType: String? = null,
    val shiftLocation: String? = null,
    val role: String? = null,
    val work_type: String? = null,
    val isPayable: Boolean? = null,
    val isSwap: Boolean? = null,
    val activityList: ArrayList<ShiftActivity>? = null,
    val shift_details: ArrayList<ShiftDetailsListItem>? = null
)
