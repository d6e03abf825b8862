package com.ms.engage.ui.schedule

/** The kinds of [ScheduleActionFunction] that screens start by name. */
object ACTIONS {
    /** Opens the team member picker for the team attendance list. */
    const val SHOW_USER_FILTER = 3
}
