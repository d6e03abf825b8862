/*
 * Wraps a user's day, ShiftDetailsModel (detailed_shift.json), with the ms_errors part.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ShiftDetailsResponse(
    val ms_response: ShiftDetailsModel? = null,
    val ms_errors: MsErrors? = null
)
