/*
 * The fields of an event to create or change; only title, start and end must be given, and every
 * other field has a default.
 */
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
    val rsvp: String? = null,
    val color: String? = null,
    val embed_url: String? = null,
    val recurring: Boolean = false,
    val repeat_every: String? = null,
    val repeat_type: String? = null,
    val end_recurrence: String? = null,
    val occurrences: String? = null,
    val recurrence_end_date: String? = null,
    val week_days: List<String> = emptyList(),
    val monthly_option: String? = null,
    val notify_invitees: Boolean = false,
    val notify_before: String? = null,
    val notify_unit: String? = null,
    val resource_ids: String? = null,
    val location_group_id: String? = null,
    val rsvp_limit: String? = null,
    val attendee_ids: List<String> = emptyList(),
    val team_ids: String? = null,
    val invitee_emails: List<String> = emptyList()
)
