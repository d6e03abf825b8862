package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * An event in full (events/{id}/edit.json).
 */
@Serializable
data class MSEventDetails(
    val id: String? = null,
    val title: String? = null,
    val agenda: String? = null,
    val location: String? = null,
    val start_datetime: String? = null,
    val end_datetime: String? = null,
    val custom_start_date: String? = null,
    val custom_end_date: String? = null,
    val all_day_flag: Boolean = false,
    val day_based_flag: Boolean = false,
    val event_category: String? = null,
    val event_kind: String? = null,
    val event_detail_hash: String? = null,
    val privacy: String? = null,
    val user_id: String? = null,
    val organizer_name: String? = null,
    val conversation_id: String? = null,
    val conversation_name: String? = null,
    val carrier_feed_id: String? = null,
    val online_type: String? = null,
    val meeting_link: String? = null,
    val meeting_link_text: String? = null,
    val embed_meeting_link: Boolean = false,
    val meeting_response_json: MeetingResponseJson? = null,
    val rsvp: String? = null,
    val rsvp_limit: String? = null,
    val attending_count: Int = 0,
    val is_member: Boolean = false,
    val is_event_admin: Boolean = false,
    val is_past: Boolean = false,
    val is_queued: Boolean = false,
    val is_recurrence: Boolean = false,
    val recurrece_rule: String? = null,
    // The next occurrence of a recurring event, epoch milliseconds.
    val next_recurrence_on: Long? = null,
    val is_reminder: Boolean = false,
    val reminder_id: String? = null,
    val is_event_present_for_today: Boolean = false,
    val is_rsvp_on_behalf_of_enabled: Boolean = false,
    val is_show_multiple_team_event: Boolean = false,
    val show_join_request_action: Boolean = false,
    val attachmets: ArrayList<EventAttachmentModel>? = null,
    val space_resources: ArrayList<CompanyResourceModel>? = null,
    val other_resources: ArrayList<CompanyResourceModel>? = null,
    // The custom event type the event was made with (its setting id).
    val event_type_id: String? = null
)
