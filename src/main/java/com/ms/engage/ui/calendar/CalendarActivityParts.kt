package com.ms.engage.ui.calendar

import java.lang.ref.SoftReference

/** The screen shows one event's details (opened with an event id) rather than the calendar. */
val CalendarActivity.isEventDetailScreen: Boolean
    get() = eventDetailScreen

/** The calendar's view mode (the "calendar_mode" preference: month, week, day or list). */
val CalendarActivity.mode: Int
    get() = calendarMode

fun CalendarActivity.getInstance(): SoftReference<CalendarActivity> = instance

/** The next screen is this screen's own, so leaving does not count as going to the background. */
fun CalendarActivity.markActivityAsPerformed() {
    isActivityPerformed = true
}

/**
 * A filter was chosen (filterIdentifier: the header index, then "#" and the ids for teams,
 * resources or locations; already saved to the preferences): the screen is built again, reading
 * it back, so the calendar shows the filtered events.
 */
fun CalendarActivity.setFilter(filterIdentifier: String) {
    filterValue = filterIdentifier
    recreate()
}
