package com.ms.engage.ui.schedule.viewmodel

/** States of the add-availability form (its week list comes from the availability settings). */
sealed class AddAvailabilityState {
    object Empty : AddAvailabilityState()

    object Process : AddAvailabilityState()

    data class Failed(val msg: String) : AddAvailabilityState()

    object ShowData : AddAvailabilityState()
}
