package com.ms.masharemodule.ui.calendar

/**
 * The click handler of an event detail row that is not interactive (location 1, resource 2,
 * teams 3, team 4, RSVP 5, visibility 6): a tap does nothing.
 */
class EventDetailRowLambda(private val code: Int) : () -> Unit {
    override fun invoke() {
    }
}
