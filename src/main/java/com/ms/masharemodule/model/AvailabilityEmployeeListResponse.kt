package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The week's availability entries of the employees (availability.json).
 */
@Serializable
data class AvailabilityEmployeeListResponse(
    val ms_response: ArrayList<AvailabilityEmployeeItem>? = null,
    val ms_errors: MsErrors? = null
)
