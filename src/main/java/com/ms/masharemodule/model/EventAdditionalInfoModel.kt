package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/** The lines of an event type's additional information: who it is for, invites and RSVP. */
@Serializable
data class EventAdditionalInfoModel(
    val additional_info_audience: String? = null,
    val additional_info_invite: String? = null,
    val additional_info_rsvp: String? = null,
    val additional_info_rsvp_organizer: String? = null
)
