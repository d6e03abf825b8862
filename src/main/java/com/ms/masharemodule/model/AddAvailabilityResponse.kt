package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The days as saved.
 */
@Serializable
data class AddAvailabilityResponse(
    val ms_response: ArrayList<AvailabilityEmployeeItem>? = null,
    val ms_errors: MsErrors? = null
)
