/*
 * The day's team groups by activity (TeamShiftSummary), plus the ms_errors part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamShiftSummaryResponse(
    val ms_response: ArrayList<TeamShiftSummary>? = null,
    val ms_errors: MsErrors? = null
)
