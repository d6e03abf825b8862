/*
 * Runs a pull-to-refresh by launching pullRefreshStateRefresh in the given coroutine scope. It
 * passes the refresh flag, the view model, the current filter, sort, date range and sub-filter.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PullRefreshAction(
    private val refreshScope: CoroutineScope,
    private val refreshing: MutableState<Boolean>,
    private val myTaskSummaryViewModel: MyTaskSummaryViewModel,
    private val selectedFilter: MutableState<String>,
    private val selectedSortOption: MutableState<String>,
    private val startDate: MutableState<String>,
    private val endDate: MutableState<String>,
    private val subFilter: String
) : Function0<Unit> {
    override fun invoke() {

        // invoke returns as soon as the coroutine is launched. The states are passed as
        // MutableState objects rather than their values, so the refresh can read them when it
        // actually runs.
        refreshScope.launch {
            pullRefreshStateRefresh(
                refreshing,
                myTaskSummaryViewModel,
                selectedFilter,
                selectedSortOption,
                startDate,
                endDate,
                subFilter
            )
        }
    }
}
