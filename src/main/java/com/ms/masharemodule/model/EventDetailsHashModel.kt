/*
 * Holds one event's settings as an immutable record that kotlinx.serialization encodes and
 * decodes, using each property name as its key.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is missing.
 */
@Serializable
data class EventDetailsHashModel(
    val audience: String,
    val invite: String,
    val rsvp: String,
    val datetime_option: String,
    val allow_recurrence: Boolean,
    val icon_class: String,
    val allow_rsvp_limit: Boolean,
    val allow_rsvp_on_behalf_of: Boolean
)
