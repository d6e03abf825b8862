/*
 * An event's attending user: id, name, photo and RSVP answer, each nullable.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class EventAttendingUser(
    val id: String? = null,
    val name: String? = null,
    val photo: String? = null,
    val rsvp: String? = null
)
