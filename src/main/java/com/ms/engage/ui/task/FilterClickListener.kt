package com.ms.engage.ui.task

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel

/**
 * Tap on the team filter's "All teams" row: selects index 0 and drops the specific team picked
 * before, so the filter covers every team again.
 */
internal class FilterClickListener(
    private val selectedTeamState: MutableIntState,
    private val viewModel: TaskFilterViewModel,
    private val dialogState: MutableState<String>,
    private val activity: TaskFilterActivity
) : () -> Unit {
    override fun invoke() {
        selectedTeamState.intValue = 0
        viewModel.selectedTeamState = selectedTeamState.intValue
        viewModel.updatedProject("")
    }
}
