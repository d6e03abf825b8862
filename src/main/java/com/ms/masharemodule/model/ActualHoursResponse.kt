package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The user's actual hours for a week (actual_hours.json).
 */
@Serializable
data class ActualHoursResponse(
    val actualHoursResponse: ActualHoursData? = null
)

/**
 * The employee (name, number, contract hours), the weeks to choose from (each [start yyyy-MM-dd,
 * end yyyy-MM-dd, week number]), the week shown (its number) and the week's hours.
 */
@Serializable
data class ActualHoursData(
    val employeeName: String? = null,
    val employeeNumber: String? = null,
    val contractHours: String? = null,
    val scheduleWeekArray: ArrayList<ArrayList<String>>? = null,
    val selectedWeek: String? = null,
    val actualHoursWeeksData: ActualHoursWeeksData? = null
)

/** Each day's productive hours, the week's total and the non-productive hours by code. */
@Serializable
data class ActualHoursWeeksData(
    val mondayAHData: ActualHoursDay? = null,
    val tuesdayAHData: ActualHoursDay? = null,
    val wednesdayAHData: ActualHoursDay? = null,
    val thursdayAHData: ActualHoursDay? = null,
    val fridayAHData: ActualHoursDay? = null,
    val saturdayAHData: ActualHoursDay? = null,
    val sundayAHData: ActualHoursDay? = null,
    val total: ActualHoursDay? = null,
    val nonProductiveHours: List<NonProductiveHours>? = null
)

/** A day (yyyy-MM-dd; none for the total) and its hours as shown ("7:30"). */
@Serializable
data class ActualHoursDay(
    val date: String? = null,
    val hours: String? = null
)
