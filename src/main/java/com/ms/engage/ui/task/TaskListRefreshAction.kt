/*
 * Re-requests the task list from the view model with isRefresh = true, building every filter
 * argument from the caller's Compose states. The states are read inside invoke, not in the
 * constructor, so a single instance always sends the values current at the moment it runs. As a
 * Function0<Unit>, it can be passed anywhere a () -> Unit callback is expected.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import kotlin.jvm.functions.Function0

/**
 * These fields point at the caller's own state holders, so any later changes to them show up in
 * the next refresh.
 */
internal class TaskListRefreshAction(
    private val viewModel: TaskListViewModel,
    private val context: Context,
    private val taskId: String,
    private val filterState: MutableState<String>,
    private val sortingState: MutableIntState,
    private val timePeriodState: MutableState<String>,
    private val selectedFromDate: MutableState<String>,
    private val selectedToDate: MutableState<String>,
    private val teamState: MutableIntState,
    private val selectedTeam: MutableState<String>,
    private val sortOrder: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        val vm = viewModel
        val ctx = context
        // Both date arguments are formatted with viewModel.sdf and depend on timePeriodState, and
        // the team id comes from getTeamID using selectedTeam and teamState.
        vm.getTaskList(
            ctx,
            taskId,
            filterState.value,
            sortingState.intValue,
            timePeriodState.value as String?,
            getFormattedFromDate(
                selectedFromDate,
                timePeriodState,
                viewModel.sdf
            ),
            getFormattedToDate(
                selectedToDate,
                timePeriodState,
                viewModel.sdf
            ),
            teamState.intValue,
            getTeamID(selectedTeam, teamState),
            sortOrder.intValue,
            isRefresh = true
        )
    }
}
