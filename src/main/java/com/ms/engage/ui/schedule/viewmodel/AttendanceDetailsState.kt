package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.AttendanceDetailsModel

/** States of the attendance details dialog, as AttendanceDetailsViewModel emits them. */
sealed class AttendanceDetailsState {
    object Empty : AttendanceDetailsState()

    object Process : AttendanceDetailsState()

    data class Failed(val msg: String) : AttendanceDetailsState()

    data class ShowData(val model: AttendanceDetailsModel) : AttendanceDetailsState()
}
