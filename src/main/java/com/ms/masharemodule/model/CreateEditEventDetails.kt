package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateEditEventDetails(
    val title: String,
    val start_datetime: String,
    val end_datetime: String,
    val time_zone: String? = null,
    val all_day_flag: Boolean = false,
    val location: String? = null,
    val agenda: String? = null,
    val privacy: String? = null,
    val conversation_id: String? = null,
    val event_type_id: String? = null,
    val online_type: String? = null,
    val meeting_link: String? = null,
    val rsvp: String? = null
)
