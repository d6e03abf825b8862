/*
 * Sends the cancel request under the "ms_request" key of the JSON body.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CancelEventRequest(
    val ms_request: EventCancelRequest
)
