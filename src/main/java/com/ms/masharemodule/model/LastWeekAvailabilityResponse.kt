/*
 * The previous week's availability items, null when the server omits them.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class LastWeekAvailabilityResponse(
    val availability: ArrayList<LastWeekAvailabilityItem>? = null
)
