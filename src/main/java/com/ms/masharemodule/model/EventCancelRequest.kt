/*
 * Request body placing the cancel note under the JSON key event.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventCancelRequest(
    val event: EventCancelDetails
)
