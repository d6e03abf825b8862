/*
 * Refresh callback that recomputes the task list state by running taskListUiState in a coroutine
 * of the captured refreshScope, using the captured view model, id and filter, sort, date and team
 * states.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TaskListRefreshAction2(
    val refreshScope: CoroutineScope,
    val viewModel: TaskListViewModel,
    val context: Context,
    val id: String,
    val filterState: MutableState<String>,
    val sortingState: MutableIntState,
    val timePeriodState: MutableState<String>,
    val selectedFromDate: MutableState<String>,
    val selectedToDate: MutableState<String>,
    val teamState: MutableIntState,
    val selectedSpecificSelectedTeam: MutableState<String>,
    val sortOrder: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        // invoke returns as soon as the coroutine is launched; the refresh runs later in
        // refreshScope and is cancelled along with that scope.
        refreshScope.launch {
            taskListUiState(
                viewModel, context, id, filterState, sortingState, timePeriodState,
                selectedFromDate, selectedToDate, teamState, selectedSpecificSelectedTeam, sortOrder
            )
        }
    }
}
