package com.ms.engage.ui.calendar

import androidx.compose.runtime.Composable
import com.ms.masharemodule.CalendarRepo

/**
 * The calendar screen's Compose content (set on CalendarActivity's compose view): the calendar
 * with the server version and the teams whose calendars are enabled.
 */
class CalendarComposeContent(
    private val activity: CalendarActivity,
    private val currentVersion: String?,
    private val calendarEnabledProjects: ArrayList<String>,
    private val calendarRepo: CalendarRepo
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FieldClickListener(activity, currentVersion, calendarEnabledProjects, calendarRepo)()
    }
}
