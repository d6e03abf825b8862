/*
 * The shown week of a store schedule: each weekday's date as text and the employees with their
 * per-day shifts (ScheduleEmployee), every field nullable.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleWeeksData(
    val dateMonday: String? = null,
    val dateTuesday: String? = null,
    val dateWednesday: String? = null,
    val dateThursday: String? = null,
    val dateFriday: String? = null,
    val dateSaturday: String? = null,
    val dateSunday: String? = null,
    val employees: ArrayList<ScheduleEmployee>? = null
)
