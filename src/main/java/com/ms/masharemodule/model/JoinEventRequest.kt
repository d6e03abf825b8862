/*
 * Outermost join body: EventJoinRequest under ms_request, then event_member, then note.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class JoinEventRequest(
    val ms_request: EventJoinRequest
)
