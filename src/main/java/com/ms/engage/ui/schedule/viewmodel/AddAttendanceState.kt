package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.AttendanceConfig

/** States of the add-attendance form, whose types and reasons come from the attendance settings. */
sealed class AddAttendanceState {
    object Empty : AddAttendanceState()

    object Process : AddAttendanceState()

    data class Failed(val msg: String) : AddAttendanceState()

    data class ShowData(val model: AttendanceConfig) : AddAttendanceState()
}
