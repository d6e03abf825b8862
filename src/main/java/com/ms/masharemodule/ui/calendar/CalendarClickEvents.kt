package com.ms.masharemodule.ui.calendar

/** The cases of CalendarClickAction that the event details' taps run. */
object CalendarClickEvents {
    /** Opens the tapped attendee's profile (CalendarClickAction(5, colorUtil, user)). */
    const val OPEN_USER_PROFILE = 5

    /** Opens the tapped attachment's link (CalendarClickAction(6, attachment, colorUtil)). */
    const val OPEN_ATTACHMENTS = 6
}
