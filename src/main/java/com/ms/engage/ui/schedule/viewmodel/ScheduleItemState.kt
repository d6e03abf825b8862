package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.ShiftDetailsModel

/** States of the shift details sheet, as ScheduleItemViewModel emits them. */
sealed class ScheduleItemState {
    object Empty : ScheduleItemState()

    object Process : ScheduleItemState()

    data class Success(val data: ShiftDetailsModel) : ScheduleItemState()

    data class Failed(val msg: String) : ScheduleItemState()
}
