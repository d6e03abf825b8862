/*
 * Co-worker shifts at the user's location, with the same week summary, work hours and location
 * time zone settings as MyScheduleListData; every field defaults to null, so missing keys still
 * decode.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class MyStoreScheduleListData(
    val shifts: ArrayList<MyStoreScheduleModel>? = null,
    val calendarSummary: ArrayList<CalendarSummary>? = null,
    val workHoursThisWeek: String? = null,
    val lastupdatedtime: Int? = null,
    val convert_to_location_time_zone: Boolean? = null,
    val location_time_zone: String? = null,
    val persistent_text_position: String? = null,
    val persistent_text_schedule: String? = null
)
