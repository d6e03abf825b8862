package com.ms.masharemodule.model

/**
 * One row of the custom store or my schedule screen: an employee's day (date as shown, day name),
 * the first scheduled shift there and at another store, the non-productive hours, and whether
 * each was changed for a day that is still to come ("new" indicator).
 */
data class EmployeeDataToShow(
    var name: String,
    var date: String,
    var dayName: String,
    var nonProductiveHours: String,
    var nonProductiveCode: String,
    var nonProductiveCodeChangedDateTime: String,
    var schedule: String,
    var scheduleBreakTime: String,
    var scheduleChangedDateTime: String,
    var otherStoreSchedule: String,
    var otherStoreScheduleBreakTime: String,
    var otherStoreScheduleChangedDateTime: String,
    var storeNumber: String,
    var nonProductiveShowNewIndicator: Boolean,
    var scheduleShowNewIndicator: Boolean,
    var otherStoreScheduleShowNewIndicator: Boolean,
    var showToolTip: Boolean,
    var userID: String
) {
    // The rows' keys and cells name the user id so.
    val employeeId: String get() = userID
    val useID: String get() = userID
}
