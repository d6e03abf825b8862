package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A store's schedule for a week (store_schedules.json): the store, the weeks to choose from (each
 * [start yyyy-MM-dd, end yyyy-MM-dd, week number]), the week shown [start, end] and the week's data,
 * or a message code when there is nothing to show.
 */
@Serializable
data class StoreScheduleListResponse(
    val storeName: String? = null,
    val storeNumber: String? = null,
    val selectedWeek: ArrayList<String>? = null,
    val isLogisticUser: Boolean? = null,
    val messagecode: String? = null,
    val scheduleWeekArray: ArrayList<ArrayList<String>>? = null,
    val scheduleWeeksData: ScheduleWeeksData? = null
)
