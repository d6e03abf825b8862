/*
 * The changed availability days as saved, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EditAvailabilityResponse(
    val ms_response: ArrayList<AvailabilityEmployeeItem>? = null,
    val ms_errors: MsErrors? = null
)
