package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.AvailabilityResponse
import com.ms.masharemodule.model.LastWeekAvailabilityResponse

/** States of editing a week's availability, as EditAvailabilityViewModel emits them. */
sealed class EditAvailabilityState {
    object Empty : EditAvailabilityState()

    object Process : EditAvailabilityState()

    data class Failed(val msg: String) : EditAvailabilityState()

    /** The options a day can take (model) and the week's saved days (lastweekData). */
    data class ShowData(val model: AvailabilityResponse, val lastweekData: LastWeekAvailabilityResponse?) : EditAvailabilityState()

    /** The week's saved days; isLoading while a change of one day is on its way. */
    data class Success(val availabilityData: LastWeekAvailabilityResponse, val isLoading: Boolean = false) : EditAvailabilityState()

    /** errorMessage "NetworkError" stands for no connection. */
    data class ErrorData(val errorMessage: String) : EditAvailabilityState()
}
