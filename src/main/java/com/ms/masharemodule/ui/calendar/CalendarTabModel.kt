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
typealias MShareCalendarEvent = java.time.DayOfWeek
typealias DayOfWeek = java.time.DayOfWeek
// A calendar list entry (one day's part of an event, reminder or holiday), a loaded day of the
// list as its yyyy-MM-dd text, and the list's redraw counter that the week strip watches.
typealias MSCalendarEvent = com.ms.masharemodule.model.Event
typealias SharedEvent = String
typealias CalendarView = Int

/** The tab a calendar list opens on: the first. */
const val defaultIndex = 0
