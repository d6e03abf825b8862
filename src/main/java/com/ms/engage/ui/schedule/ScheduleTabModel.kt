package com.ms.engage.ui.schedule

/**
 * One configured schedule tab: its data source ("my_shift", "my_location_shift", "availability",
 * "my_attendance", ...), the name the server gives it and its place among the tabs.
 */
class ScheduleTabModel(
    var source: String = "",
    var tabName: String? = null,
    var position: Int = 0
) {
    /** The text a tab shows: its name, or its source when the server sent no name. */
    val label: String
        get() = if (tabName.isNullOrEmpty()) source else tabName!!
}
