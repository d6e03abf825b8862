/*
 * Nests the join note under event_member; JoinEventRequest wraps this in turn.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventJoinRequest(
    val event_member: EventMembersJoinDetails
)
