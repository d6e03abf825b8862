package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One day of the signed-in user's schedule (my_shifts.json).
 */
@Serializable
data class MyScheduleModel(
    val role: String? = null,
    val shiftType: String? = null,
    // Minutes.
    val shiftBreakTime: Int = 0,
    // The shift's start, epoch seconds (0 when the server gives only the day).
    val shiftDateTime: Long = 0,
    val shiftEndTime: String? = null,
    val shiftLocation: String = "",
    val shiftStartTime: String? = null,
    // Minutes worked, breaks left out.
    val shiftTotalTime: Int = 0,
    val shiftNo: String? = null,
    val shiftDate: String? = null,
    val start_date: String? = null,
    val work_type: String = "",
    val isPayable: Boolean? = null,
    val isSwap: Boolean? = null,
    val activityList: ArrayList<ShiftActivity>? = null,
    val shift_details: ArrayList<ShiftDetailsListItem>? = null
)
