/*
 * Holds the coworkers picked so far and pairs them with the list from AttendanceRepo on each
 * getCoworkersList call. The selection is read when the answer arrives, not when the request
 * starts, so setSelectedCoworkersList must run before the answer comes in for its list to appear
 * in ShowList.
 */
package com.ms.engage.ui.schedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.masharemodule.AttendanceRepo
import com.ms.masharemodule.model.CoWorker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The coworker picker: the coworkers from AttendanceRepo and the ones picked. */
class SelectCoworkerViewModel : ViewModel() {
    var _state = MutableStateFlow<CoworkerListState>(CoworkerListState.Process)
    val repo: AttendanceRepo = RepoProvider.getAttendanceRepo()
    /**
     * Stays separate from the state and is only copied into it.
     */
    private val selectedCoworkers = ArrayList<CoWorker>()

    /** The coworkers that start out picked. */
    fun setSelectedCoworkersList(list: ArrayList<CoWorker>) {
        // Cleared first, so a new list replaces the old selection rather than adding to it.
        selectedCoworkers.clear()
        selectedCoworkers.addAll(list)
    }

    fun getCoworkersList() {
        _state.value = CoworkerListState.Process
        viewModelScope.launch {
            val response = repo.getCoworkerList()
            val error = response?.ms_errors?.error
            val list = response?.ms_response
            _state.value = when {
                error != null -> CoworkerListState.Failed(error.message ?: "")
                // An error comes first; a missing response or an empty or missing list all lead to
                // Empty.
                list.isNullOrEmpty() -> CoworkerListState.Empty
                else -> CoworkerListState.ShowList(ArrayList(list), ArrayList(selectedCoworkers))
            }
        }
    }
}
