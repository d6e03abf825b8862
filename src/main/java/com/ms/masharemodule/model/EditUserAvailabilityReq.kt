/*
 * Sends the saved days to change as one "availability" list in the JSON body.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EditUserAvailabilityReq(
    val availability: ArrayList<EditAvailabilityDataModel>
)
