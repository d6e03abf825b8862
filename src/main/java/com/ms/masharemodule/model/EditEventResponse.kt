/*
 * The event as changed, or the server's errors instead.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EditEventResponse(
    val ms_response: EventDetailsData? = null,
    val ms_errors: MsErrors? = null
)
