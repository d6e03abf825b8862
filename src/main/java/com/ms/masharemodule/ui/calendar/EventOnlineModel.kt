package com.ms.masharemodule.ui.calendar

/**
 * An online meeting option of an event (custom, Microsoft Teams, Zoom, live stream): the label
 * shown and its source key ("custom_event", "microsoft_team_event", "zoom_event", ...).
 */
data class EventOnlineModel(
    val label: String,
    val source: String
)
