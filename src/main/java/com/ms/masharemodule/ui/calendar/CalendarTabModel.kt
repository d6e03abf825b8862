package com.ms.masharemodule.ui.calendar

/**
 * A tab of the calendar screens: the label shown and its source, which says what the tab shows
 * ("week_tab", "month_tab", ... on the calendar; the event type's setting id on the add event
 * form).
 */
data class CalendarTabModel(
    val label: String,
    val source: String
)

// The names the calendar's list and tab pieces give the same types.
typealias MSTab = CalendarTabModel
// A calendar list entry (one day's part of an event, reminder or holiday).
typealias MSCalendarEvent = com.ms.masharemodule.model.Event

/** The tab a calendar list opens on: the first. */
const val defaultIndex = 0
