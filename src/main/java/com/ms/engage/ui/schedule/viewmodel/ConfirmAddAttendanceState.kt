package com.ms.engage.ui.schedule.viewmodel

/** States of submitting an attendance record. */
sealed class ConfirmAddAttendanceState {
    object Empty : ConfirmAddAttendanceState()

    object Process : ConfirmAddAttendanceState()

    data class Failed(val msg: String) : ConfirmAddAttendanceState()

    /** The record was taken: its reference number, when it was raised and the reminder text. */
    data class ShowData(val refNumber: String, val requestRaisedOn: String, val reminder: String) : ConfirmAddAttendanceState()
}
