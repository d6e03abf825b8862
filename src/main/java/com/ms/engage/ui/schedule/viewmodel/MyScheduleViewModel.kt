/*
 * Fetches the signed-in user's shifts for a date range through ScheduleRepo and turns each answer
 * into a ShiftListState on a single StateFlow. The last good shifts, calendar summary, week hours
 * and update time are kept in public fields, so a refresh can show them at once while the request
 * runs. An answer can also change shared configuration: changed location time zone settings go
 * into ConfigurationCache and are saved through ConfigurationPreferencesManager, and persistent
 * text settings are copied into ConfigurationCache. setServerVersion19 must run before getList for
 * its flag to reach the request.
 */
package com.ms.engage.ui.schedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.communication.RepoProvider
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.masharemodule.ScheduleRepo
import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.MyScheduleModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The signed-in user's own shifts for the visible week, fetched through ScheduleRepo; works like
 * MyStoreScheduleViewModel does for the store's shifts.
 */
class MyScheduleViewModel : ViewModel() {
    var myScheduleModels: ArrayList<MyScheduleModel>? = null
    var calendarSummaryList: ArrayList<CalendarSummary>? = null
    var lastUpdatedTime: Int? = null
    /**
     * "-1" while no week with shifts has loaded, and it is set back to "-1" after a week without
     * shifts.
     */
    var workHoursThisWeek: String? = "-1"
    /**
     * Passed as the last argument of every getMyScheduleList call.
     */
    private var serverVersion19: Boolean = false
    /**
     * Numbers each getList call, so an answer can tell whether a newer call has been made since it
     * was requested.
     */
    private var latestRequestId: Int = 0
    var _state = MutableStateFlow<ShiftListState>(ShiftListState.Process(false))
    val stateExpose: StateFlow<ShiftListState> = _state.asStateFlow()

    val repo: ScheduleRepo = RepoProvider.getScheduleRepo()

    fun setServerVersion19(isServerVersion19: Boolean) {
        serverVersion19 = isServerVersion19
    }

    /**
     * Lets the screen put a state on the flow directly, outside of a request.
     */
    fun setState(state: ShiftListState) {
        _state.value = state
    }

    fun getList(isRefresh: Boolean, startDate: String, endDate: String) {
        // A refresh shows the cached list again while the request runs.
        val cached = myScheduleModels
        // A first load has no cached list, so it always shows Process; a refresh shows Process
        // only when nothing was cached.
        if (cached != null && isRefresh) {
            _state.value = ShiftListState.RefreshList(cached, calendarSummaryList ?: arrayListOf(), workHoursThisWeek, lastUpdatedTime)
        } else {
            _state.value = ShiftListState.Process(isProgress = isRefresh)
        }
        // For example, week A is requested as 1 and week B as 2; if A's answer arrives after B was
        // asked for, 1 differs from 2 and A's answer is dropped.
        val requestId = ++latestRequestId
        viewModelScope.launch {
            // A null answer ends the coroutine and leaves the state set above.
            val mResponseData = repo.getMyScheduleList(isRefresh, startDate, endDate, serverVersion19) ?: return@launch
            if (requestId != latestRequestId) return@launch
            // A reported error takes precedence over any data in the same answer.
            if (mResponseData.ms_errors != null && mResponseData.ms_errors!!.error != null) {
                _state.value = ShiftListState.Failed(mResponseData.ms_errors!!.error!!.message ?: "")
                return@launch
            }
            val response = mResponseData.ms_response
            if (response == null) {
                _state.value = ShiftListState.Failed("Internal server Error")
                return@launch
            }
            lastUpdatedTime = response.lastupdatedtime
            // Only a non-null flag that differs from the cached one is written, so preferences
            // change only on a real change; == true turns the nullable value into a plain Boolean.
            if (response.convert_to_location_time_zone != null &&
                response.convert_to_location_time_zone != ConfigurationCache.convertToLocationTimeZone) {
                ConfigurationCache.convertToLocationTimeZone = response.convert_to_location_time_zone == true
                ConfigurationPreferencesManager.getInstance().setValue(
                    "convert_to_location_time_zone",
                    ConfigurationCache.convertToLocationTimeZone
                )
            }
            // An empty or missing zone keeps the cached zone rather than clearing it.
            if (!response.location_time_zone.isNullOrEmpty() && ConfigurationCache.locationTimeZone != response.location_time_zone) {
                ConfigurationCache.locationTimeZone = response.location_time_zone
                ConfigurationPreferencesManager.getInstance().setValue(
                    "location_time_zone",
                    ConfigurationCache.locationTimeZone
                )
            }
            if (!response.persistent_text_position.isNullOrEmpty()) {
                // "0" means the text goes below the schedule; any other non-empty value means it
                // does not.
                ConfigurationCache.isPersistentTextBelowSchedule = response.persistent_text_position.equals("0")
            }
            if (!response.persistent_text_schedule.isNullOrEmpty()) {
                ConfigurationCache.schedule_advanced_setting_persistent_text = response.persistent_text_schedule
            }
            if (response.shifts.isNullOrEmpty()) {
                // Nothing is kept from an earlier week, so a later refresh cannot show stale shifts.
                myScheduleModels = arrayListOf()
                calendarSummaryList = arrayListOf()
                workHoursThisWeek = "-1"
                _state.value = ShiftListState.Empty
            } else {
                // Copied into new lists, so the cached fields do not share a list object with the
                // response.
                myScheduleModels = ArrayList(response.shifts!!)
                // A missing summary becomes an empty list.
                calendarSummaryList = ArrayList(response.calendarSummary ?: arrayListOf())
                workHoursThisWeek = response.workHoursThisWeek
                _state.value = ShiftListState.ShowList(
                    myScheduleModels!!,
                    calendarSummaryList!!,
                    workHoursThisWeek ?: "",
                    lastUpdatedTime
                )
            }
        }
    }
}
