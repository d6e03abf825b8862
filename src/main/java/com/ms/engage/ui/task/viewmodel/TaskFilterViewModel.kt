package com.ms.engage.ui.task.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * The choices of the task filter screen, restored from the launching intent's extras and handed
 * back to the task list when the filter is applied. The selected team is kept as
 * "<projectId>::<name>".
 */
class TaskFilterViewModel : ViewModel() {
    var selectedFilterState: String = ""
    var selectedSortingState: Int = 0
    var selectedSortOrderState: Int = 0
    var selectedTeamState: Int = 0
    var selectedTimePeriodState: String = ""
    var selectedFromDatePicker: String = ""
    var selectedToDatePicker: String = ""
    var selectedSpecificSelectedTeam: String = ""
    val selectedProject: MutableState<String> = mutableStateOf("")

    /** Shows the team restored from the intent as the selected one. */
    fun setDefaultSelectedProject() {
        selectedProject.value = selectedSpecificSelectedTeam
    }

    /** A team picked in the team picker ("id::name"), or "" when the selection was cleared. */
    fun updatedProject(project: String) {
        selectedSpecificSelectedTeam = project
        selectedProject.value = project
    }
}
