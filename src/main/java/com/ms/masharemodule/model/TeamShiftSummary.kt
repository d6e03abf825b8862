package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The team members of a day in one activity (working, on break, off...).
 */
@Serializable
data class TeamShiftSummary(
    val activity_name: String? = null,
    val total_count: Int = 0,
    val list: ArrayList<TeamSummaryUser> = arrayListOf(),
    // What the group is: 1 working now, other values the rest of the day.
    val type: Int? = null,
    val peersList: ArrayList<TeamSummaryUser?>? = null,
    // An employee's entry of the day's details: who and the hours worked, as shown.
    val employeeId: String = "",
    val employeeName: String? = null,
    val formattedTotalHours: String? = null
)
