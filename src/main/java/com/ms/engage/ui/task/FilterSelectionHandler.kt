/*
 * Applies a filter picked in the filter dialog. The chosen date range, code and label are stored
 * in local state and in the view model, the dialog is closed and the list is marked as refreshing.
 * Then the view model is asked for a fresh first page with the current sort and the fixed
 * sub-filter.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.engage.utils.TimeUtility

internal class FilterSelectionHandler(
    private val myTaskSummaryViewModel: MyTaskSummaryViewModel,
    private val startDate: MutableState<String>,
    private val endDate: MutableState<String>,
    private val selectedFilterText: MutableState<String>,
    private val selectedFilter: MutableState<String>,
    private val isFilterDialogShown: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
    private val selectedSortOption: MutableState<String>,
    private val subFilter: String
) : Function4<String, String, Long, Long, Unit> {
    override fun invoke(
        selectedCode: String,
        selectedFormat: String,
        startTime: Long,
        endTime: Long
    ) {
        // The code is matched ignoring case, so custom_date_range also counts. Only in this branch
        // are startTime and endTime read at all.
        if (selectedCode.equals("CUSTOM_DATE_RANGE", true)) {
            // In the custom case the local startDate and endDate are set to the times just
            // formatted, so the request below sends the selected range.
            startDate.value = TimeUtility.formatTimeForTaskDateFilter(startTime)
            endDate.value = TimeUtility.formatTimeForTaskDateFilter(endTime)
            myTaskSummaryViewModel.startDate.value = startDate.value
            myTaskSummaryViewModel.endDate.value = endDate.value
        } else {
            // Any other filter clears both dates, locally and in the view model, so a range left
            // over from an earlier custom pick is not sent with the request.
            startDate.value = ""
            endDate.value = ""
            myTaskSummaryViewModel.startDate.value = ""
            myTaskSummaryViewModel.endDate.value = ""
        }

        selectedFilterText.value = selectedFormat
        // selectedFilter is written before the request because filterType below reads it back from
        // this state.
        selectedFilter.value = selectedCode
        isFilterDialogShown.value = false
        myTaskSummaryViewModel.isFilterDialogShown().value = false
        // refreshing is set to true before the request, and nothing in this handler sets it back
        // to false.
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
