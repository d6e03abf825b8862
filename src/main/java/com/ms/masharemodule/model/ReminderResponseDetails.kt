/*
 * A saved reminder's details, the form SetEditReminderData.reminder takes when it is more than a
 * message: its title, source, colour, day, hour and minute, and repeat rule, all kept as nullable
 * text.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ReminderResponseDetails(
    val id: String? = null,
    val success_message: String? = null,
    val value: String? = null,
    val title: String? = null,
    val source: String? = null,
    val source_id: String? = null,
    val color: String? = null,
    val reminder_date: String? = null,
    val reminder_hour: String? = null,
    val reminder_min: String? = null,
    val remind_date_type: String? = null,
    val remind_occurrence_type: String? = null,
    val remind_occurrence_type_interval: String? = null
)
