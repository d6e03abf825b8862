/*
 * Places an EventDetails reply under event; RSVPRequest wraps it under ms_request.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventRequest(
    val event: EventDetails
)
