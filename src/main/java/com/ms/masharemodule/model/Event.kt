package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One entry of the calendar list (v2/reminders/calendar.json): an event, reminder or holiday.
 * firstItem, lastItem and manualEntry are set on the app side when a multi-day entry is split
 * into days (start, end and allDay are then set per day), and read as isFirstItem, isLastItem and
 * isManualEntry.
 */
@Serializable
data class Event(
    val id: String = "",
    val title: String? = null,
    val title_for_device: String? = null,
    var start: String? = null,
    var end: String? = null,
    var allDay: Boolean = false,
    var time_zone: String? = null,
    val type: String? = null,
    val color: String? = null,
    val backgroundColor: String? = null,
    var rsvp: String? = null,
    val event_url: String? = null,
    val event_location: String? = null,
    val event_image_url: String? = null,
    val event_tab_name: String? = null,
    val event_detail_hash: String? = null,
    val online_type: String? = null,
    val day_based_flag: Boolean = false,
    val conversation_id: String? = null,
    val is_rsvp_on_behalf_of_enabled: Boolean = false,
    val ms_errors: MsErrors? = null,
    var firstItem: Boolean = false,
    var lastItem: Boolean = false,
    var manualEntry: Boolean = false
) {
    val isFirstItem: Boolean
        get() = firstItem

    val isLastItem: Boolean
        get() = lastItem

    val isManualEntry: Boolean
        get() = manualEntry
}
