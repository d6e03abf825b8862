package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One shift of a user's day in detail.
 */
@Serializable
data class ShiftDetailItem(
    val userId: String? = null,
    val userName: String? = null,
    val shiftDate: String? = null,
    val shiftStartDate: String? = null,
    val shiftEndDate: String? = null,
    val start: String = "",
    val end: String = "",
    // Minutes.
    val totalDuration: Int = 0,
    val type: String = "",
    val isBreak: Boolean = false,
    val workType: String? = null,
    val location: String? = null,
    val location_name: String? = null,
    val isPayable: Boolean? = null,
    val donotdisturb: Boolean? = null,
    val lastupdatedtime: Int? = null,
    val statusexpiretime: String? = null,
    val activityList: ArrayList<ShiftActivity>? = null
)
