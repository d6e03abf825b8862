package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The days of the week before (get_last_week_availability.json), to copy into a new week.
 */
@Serializable
data class LastWeekAvailabilityListResponse(
    val ms_response: LastWeekAvailabilityResponse? = null,
    val ms_errors: MsErrors? = null
)
