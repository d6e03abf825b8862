package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The availability settings (get_schedule_availability.json).
 */
@Serializable
data class AvailabilityListResponse(
    val ms_response: AvailabilityResponse? = null,
    val ms_errors: MsErrors? = null
)
