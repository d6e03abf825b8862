package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * One day of a new week's availability as save_week_availability.json takes it: the day
 * (yyyy-MM-dd), the option (type_id) and, for a time-bound option, start and end ("HH:mm").
 */
@Serializable
data class DayAvailabilityDataModel(
    val date: String,
    val type_id: String,
    val start_time: String? = null,
    val end_time: String? = null
)
