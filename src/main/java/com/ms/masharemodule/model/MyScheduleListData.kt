package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The answer of my_shifts.json: the week's shifts, its summary and the location settings.
 */
@Serializable
data class MyScheduleListData(
    val shifts: ArrayList<MyScheduleModel>? = null,
    val calendarSummary: ArrayList<CalendarSummary>? = null,
    val workHoursThisWeek: String? = null,
    val lastupdatedtime: Int? = null,
    val convert_to_location_time_zone: Boolean? = null,
    val location_time_zone: String? = null,
    val persistent_text_position: String? = null,
    val persistent_text_schedule: String? = null
)
