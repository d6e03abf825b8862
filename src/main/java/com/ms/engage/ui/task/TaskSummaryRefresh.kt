package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Called as a list state arrives: the pull-to-refresh indicator (refreshing) is turned off,
 * outside the composition pass (kind 2, the task summary).
 */
class OnTaskListStateUpdated(
    private val scope: CoroutineScope,
    private val refreshing: Any?,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        val state = refreshing as? MutableState<Boolean> ?: return
        scope.launch { state.value = false }
    }
}

/**
 * Pull-to-refresh of the task summary: the indicator is set and the first page is asked again
 * with the current due-date filter, sort option and dates.
 */
class HandleRefresh(
    private val scope: CoroutineScope,
    private val refreshing: Any?,
    private val viewModel: MyTaskSummaryViewModel,
    private val filter: Any?,
    private val sortOption: Any?,
    private val startDate: Any?,
    private val endDate: Any?,
    private val subFilter: String
) : () -> Unit {
    private fun text(state: Any?): String = ((state as? MutableState<*>)?.value ?: "").toString()

    override fun invoke() {
        scope.launch {
            @Suppress("UNCHECKED_CAST")
            (refreshing as? MutableState<Boolean>)?.value = true
            viewModel.getTaskSummaryList(
                isRefreshCalled = true,
                isLoadMore = false,
                filterType = text(filter),
                sortOption = text(sortOption),
                startDate = text(startDate).ifEmpty { viewModel.startDate.value },
                endDate = text(endDate).ifEmpty { viewModel.endDate.value },
                subFilter = subFilter
            )
        }
    }
}
