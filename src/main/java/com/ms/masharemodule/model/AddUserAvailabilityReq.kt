/*
 * Sends the new week's days as one "availability" list in the JSON body.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AddUserAvailabilityReq(
    val availability: ArrayList<DayAvailabilityDataModel>
)
