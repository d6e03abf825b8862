package com.ms.engage.ui.schedule

/** The schedule tab sources the schedule screen knows, and the name it reports itself under. */
object AppConstants {
    const val MY_SCHEDULE = "my_shift"
    const val MANAGER_VIEW = "manager_view"
    const val MY_AVAILABILTY = "availability"
    const val OPEN_SHIFT = "open_shift"
    const val SHIFT_VALET = "shift_valet"
    const val SCHEDULE_SCREEN = "schedule_screen"
}
