package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.MyScheduleModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.masharemodule.ScheduleRepo
import com.ms.masharemodule.model.MyScheduleListResponse
import com.ms.masharemodule.model.MyStoreScheduleModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * One shift picked from a schedule list: its details are fetched for the details sheet, which
 * collects _state.
 */
class ScheduleItemViewModel : ViewModel() {
    var _state = MutableStateFlow<ScheduleItemState>(ScheduleItemState.Empty)
    val repo: ScheduleRepo = RepoProvider.getScheduleRepo()

    /** The user's shifts of the range last passed to loadVisibleHours. */
    private var visibleWeek: MyScheduleListResponse? = null

    /** Stores the picked shift and loads its details (user and date of the shift). */
    fun setSelectedSchedule(listItem: MyStoreScheduleModel) {
        _state.value = ScheduleItemState.Process
        viewModelScope.launch {
            val response = repo.getShiftDetails(listItem.userId.toString(), listItem.shiftDate.toString(), null)
            if (response == null) {
                _state.value = ScheduleItemState.Empty
                return@launch
            }
            val error = response.ms_errors?.error
            val details = response.ms_response
            _state.value = when {
                error != null -> ScheduleItemState.Failed(error.message ?: "")
                details != null -> ScheduleItemState.Success(details)
                else -> ScheduleItemState.Empty
            }
        }
    }

    /** Stores one of the signed-in user's own shifts and loads its details. */
    fun setSelectedSchedule(listItem: MyScheduleModel, felixId: String) {
        _state.value = ScheduleItemState.Process
        viewModelScope.launch {
            val response = repo.getShiftDetails(felixId, listItem.shiftDate.toString(), listItem.shiftNo)
            val error = response?.ms_errors?.error
            val details = response?.ms_response
            _state.value = when {
                error != null -> ScheduleItemState.Failed(error.message ?: "")
                details != null -> ScheduleItemState.Success(details)
                else -> ScheduleItemState.Empty
            }
        }
    }

    /**
     * Loads the signed-in user's shifts between the two visible days (both inclusive), so the
     * week strip can show the hours of what is on screen.
     */
    suspend fun loadVisibleHours(startDate: LocalDate, endDate: LocalDate) {
        visibleWeek = repo.getMyScheduleList(false, startDate.toString(), endDate.toString())
    }
}
