package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A reply to an event: who answers, the answer (yes, no, maybe), a note and, for an organizer
 * answering for others, their ids joined by commas.
 */
@Serializable
data class EventDetails(
    val user_id: String,
    val rsvp: String,
    val note: String,
    val user_ids: String = ""
)
