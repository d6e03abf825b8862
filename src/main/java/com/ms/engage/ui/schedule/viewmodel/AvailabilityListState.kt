package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.AvailabilityEmployeeItem

/** States of the availability list, as AvailabilityViewModel emits them. */
sealed class AvailabilityListState {
    /** Nothing requested yet. */
    class AllEmpty : AvailabilityListState()

    object Empty : AvailabilityListState()

    data class Process(val isRefresh: Boolean) : AvailabilityListState()

    data class Failed(val msg: String?) : AvailabilityListState()

    data class ShowList(val list: ArrayList<AvailabilityEmployeeItem>) : AvailabilityListState()

    object ShowLoading : AvailabilityListState()

    /** The request failed; the cached availability list is shown instead. */
    object ShowErrorSchedule : AvailabilityListState()

    data class AvailabilityListLoaded(val scheduleList: ArrayList<AvailabilityEmployeeItem>) : AvailabilityListState()

    object ShowErrorMsg : AvailabilityListState()
}
