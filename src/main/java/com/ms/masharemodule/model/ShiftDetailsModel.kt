package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A user's day (detailed_shift.json): the day and its shifts.
 */
@Serializable
data class ShiftDetailsModel(
    val userId: String? = null,
    val userName: String? = null,
    val shiftDate: String? = null,
    // The day's first start, epoch seconds (0 with no shift).
    val shiftStartDate: Int? = null,
    val shiftEndDate: String? = null,
    val totalDuration: String? = null,
    val isPayable: Boolean? = null,
    val donotdisturb: Boolean = false,
    val lastupdatedtime: Int? = null,
    val statusexpiretime: String? = null,
    val activityList: ArrayList<ShiftActivity>? = null,
    val shiftDetails: ArrayList<ShiftDetailItem> = arrayListOf()
)
