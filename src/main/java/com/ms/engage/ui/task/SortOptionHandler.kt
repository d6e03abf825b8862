/*
 * Applies a sort option the user picked. It hides the sorting menu, stores the option and marks
 * the list as refreshing. It then reloads the first page with the stored filter, dates and
 * sub-filter.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel

internal class SortOptionHandler(
    private val isSortingIconShown: MutableState<Boolean>,
    private val selectedSortOption: MutableState<String>,
    private val refreshing: MutableState<Boolean>,
    private val myTaskSummaryViewModel: MyTaskSummaryViewModel,
    private val selectedFilter: MutableState<String>,
    private val startDate: MutableState<String>,
    private val endDate: MutableState<String>,
    private val subFilter: String
) : Function1<String, Unit> {
    override fun invoke(sortOption: String)  {
        isSortingIconShown.value = false
        // The option is stored before the request because sortOption below reads it back from this
        // state, not from the parameter.
        selectedSortOption.value = sortOption
        refreshing.value = true
        myTaskSummaryViewModel.getTaskSummaryList(
            isRefreshCalled = true,
            isLoadMore = false,
            filterType = selectedFilter.value,
            sortOption = selectedSortOption.value,
            startDate = startDate.value,
            endDate = endDate.value,
            subFilter = subFilter
        )
      }
}
