package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * An employee of the store's week (store_schedules.json): who, whether they work in it, and each
 * day's shifts.
 */
@Serializable
data class ScheduleEmployee(
    val id: String? = null,
    val userID: String? = null,
    val userName: String? = null,
    val name: String? = null,
    val isUserPresent: Boolean? = null,
    val mondaySchedule: DaySchedule? = null,
    val tuesdaySchedule: DaySchedule? = null,
    val wednesdaySchedule: DaySchedule? = null,
    val thursdaySchedule: DaySchedule? = null,
    val fridaySchedule: DaySchedule? = null,
    val saturdaySchedule: DaySchedule? = null,
    val sundaySchedule: DaySchedule? = null
)

/** A day's shifts at the store and at other stores, and its non-productive hours. */
@Serializable
data class DaySchedule(
    val scheduleArray: List<ScheduleEntry>? = null,
    val scheduleOtherStoreArray: List<ScheduleEntry>? = null,
    val nonProductiveHoursArray: List<NonProductiveHours>? = null
)

/** A shift ("09:00-17:00"), its break, when it was last changed and (at another store) where. */
@Serializable
data class ScheduleEntry(
    val schedule: String? = null,
    val breakTime: String? = null,
    val changedDateTime: String? = null,
    val storeNumber: String? = null
)

@Serializable
data class NonProductiveHours(
    val hours: String? = null,
    val nonProductiveCode: String? = null,
    val changedDateTime: String? = null
)
