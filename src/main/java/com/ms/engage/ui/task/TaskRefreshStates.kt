package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.MyStaffJourneyViewModel
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import kotlinx.coroutines.flow.first

/**
 * The refresh bodies that the task screens' callbacks (PullRefreshAction, TaskListRefreshAction2,
 * TaskScreenActions) launch on their scopes.
 */

/** Pull-to-refresh of the task summary: reloads its first page with the current filter, sort and dates. */
internal fun pullRefreshStateRefresh(
    refreshing: MutableState<Boolean>,
    myTaskSummaryViewModel: MyTaskSummaryViewModel,
    selectedFilter: MutableState<String>,
    selectedSortOption: MutableState<String>,
    startDate: MutableState<String>,
    endDate: MutableState<String>,
    subFilter: String
) {
    refreshing.value = true
    myTaskSummaryViewModel.getTaskSummaryList(true, false, selectedFilter.value, selectedSortOption.value, startDate.value, endDate.value, subFilter)
    refreshing.value = false
}

/** Reloads the task list's first page with the current filter, sort, date range and team. */
internal fun taskListUiState(
    viewModel: TaskListViewModel,
    context: Context,
    id: String,
    filterState: MutableState<String>,
    sortingState: MutableIntState,
    timePeriodState: MutableState<String>,
    selectedFromDate: MutableState<String>,
    selectedToDate: MutableState<String>,
    teamState: MutableIntState,
    selectedSpecificSelectedTeam: MutableState<String>,
    sortOrder: MutableIntState
) {
    viewModel.getTaskList(
        context, id, filterState.value, sortingState.intValue, timePeriodState.value,
        getFormattedFromDate(selectedFromDate, timePeriodState, viewModel.sdf),
        getFormattedToDate(selectedToDate, timePeriodState, viewModel.sdf),
        teamState.intValue, getTeamID(selectedSpecificSelectedTeam, teamState), sortOrder.intValue,
        isRefresh = true
    )
}

/**
 * Refresh of the my-staff list, as fetchFromScope does it: hides the sorting icon, shows the
 * indicator until the view model has loaded the first page again.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun myStaffTaskListState(
    isSortingIconShown: MutableState<*>,
    scroll: MutableState<*>,
    vModel: MyStaffJourneyViewModel,
    stageState: MutableState<*>,
    statusState: MutableState<*>
) {
    (isSortingIconShown as MutableState<Boolean>).value = false
    (scroll as MutableState<Boolean>).value = true
    vModel.fetchMyStaffList(false, stageState.value as OnBoardingItemStage, statusState.value as OnBoardingItemStage, isSearchClicked = true)
    vModel.loading.first { !it }
    scroll.value = false
}
