/*
 * Loads a team shift summary from ScheduleRepo and publishes it through a StateFlow as one
 * TeamShiftSummaryState. Both loaders set Process first, then launch a coroutine in viewModelScope
 * and pass the answer through toState. When calls overlap, whichever answer arrives last decides
 * the state.
 */
package com.ms.engage.ui.schedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.masharemodule.ScheduleRepo
import com.ms.masharemodule.model.TeamShiftSummary
import com.ms.masharemodule.model.TeamShiftSummaryResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Who of the team works, is on break or is off on a day, through ScheduleRepo.getTeamShiftSummary. */
class TeamShiftSummaryViewModel : ViewModel() {
    /**
     * Starts in Process, so a screen that collects before any load shows progress.
     */
    private val _state = MutableStateFlow<TeamShiftSummaryState>(TeamShiftSummaryState.Process)
    val interState: StateFlow<TeamShiftSummaryState> = _state.asStateFlow()
    val repo: ScheduleRepo = RepoProvider.getScheduleRepo()

    /** The summary of date: every activity with its first members. */
    fun getTeamSummaryList(date: String) {
        _state.value = TeamShiftSummaryState.Process
        viewModelScope.launch {
            val response = repo.getTeamShiftSummary(date)
            _state.value = toState(response) { TeamShiftSummaryState.Success(it.toMutableList()) }
        }
    }

    /** All count members of the activity name on date. */
    fun getTeamSummaryListTotal(date: String, name: String, count: String) {
        _state.value = TeamShiftSummaryState.Process
        viewModelScope.launch {
            val response = repo.getTeamShiftSummary(date, activity = name, page = "1", limit = count)
            _state.value = toState(response) { TeamShiftSummaryState.SuccessDetails(it) }
        }
    }

    /**
     * Maps an answer to a state. A server error wins over any list. A null answer or an empty list
     * gives Empty, and only a non-empty list reaches the success builder.
     */
    private fun toState(
        response: TeamShiftSummaryResponse?,
        success: (List<TeamShiftSummary>) -> TeamShiftSummaryState
    ): TeamShiftSummaryState {
        val error = response?.ms_errors?.error
        val list = response?.ms_response
        return when {
            // An error without a message gives Failed with an empty text.
            error != null -> TeamShiftSummaryState.Failed(error.message ?: "")
            list.isNullOrEmpty() -> TeamShiftSummaryState.Empty
            else -> success(list)
        }
    }
}
