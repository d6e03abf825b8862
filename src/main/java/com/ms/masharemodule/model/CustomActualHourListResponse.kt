/*
 * A week's actual hours, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CustomActualHourListResponse(
    val ms_response: ActualHoursResponse? = null,
    val ms_errors: MsErrors? = null
)
