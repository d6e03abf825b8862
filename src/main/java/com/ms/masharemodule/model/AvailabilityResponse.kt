package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The options a day can be set to (index = type_id) and the weeks that can be edited.
 */
@Serializable
data class AvailabilityResponse(
    val availabilityOptions: ArrayList<AvailabilityOption>? = null,
    val weeks: ArrayList<WeekDayItem>? = null,
    // The settings' note the availability screen shows.
    val info_txt: String? = null
)
