package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A reminder to set or change (v2/reminders.json): its note, day, time and colour, and the
 * repeat rule.
 */
@Serializable
data class SetReminderRequestData(
    val original_event_ID: String = "",
    val reminder_ID: String = "",
    val source: String = "",
    val group_ID: String = "",
    val remind_note: String = "",
    val timezone_type: String = "",
    val remind_date: String = "",
    val remind_time: String = "",
    val calendar_color: String = "",
    val recurring_reminder: String = "false",
    val repeat_every_interval: String = "",
    val repeat_event_type: String = "",
    val end_recurrence_option: String = "",
    val no_of_events_after: String = "",
    val result: String = "",
    val duration: String = "",
    val timeunit: String = ""
)
