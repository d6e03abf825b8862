package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.AvailabilityResponse
import com.ms.masharemodule.model.LastWeekAvailabilityResponse

/** States of the day-by-day confirm step of adding availability for a week. */
sealed class ConfirmAddAvailabilityState {
    object Empty : ConfirmAddAvailabilityState()

    object Process : ConfirmAddAvailabilityState()

    data class Failed(val msg: String) : ConfirmAddAvailabilityState()

    /** The week's days start blank; model holds the options a day can take. */
    data class ShowAddAvailabilityWeekData(val model: AvailabilityResponse) : ConfirmAddAvailabilityState()

    /** The week's days start as copies of the week before. */
    data class ShowAddAvailabilityWeekDataWithLastWeek(
        val model: AvailabilityResponse,
        val lastWeekData: LastWeekAvailabilityResponse?
    ) : ConfirmAddAvailabilityState()
}
