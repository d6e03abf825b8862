/*
 * Outermost RSVP body: EventRequest under ms_request, the reply under event.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class RSVPRequest(
    val ms_request: EventRequest
)
