/*
 * Maps a chip position to a filter value, writes it into the shared Compose state and copies it
 * into the view model. Positions 0 to 2 set the status filter. Any other index sets the
 * time-period field to the custom-range marker. Instances are no-argument functions, so one can be
 * passed directly as a click handler.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState

import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.Constants

class FilterChipClickAction(
    private val filterState: MutableState<String>,
    private val filterViewModel: TaskFilterViewModel,
    private val branchIndex: Int
) : () -> Unit {

    override fun invoke() {
        when (branchIndex) {
            0 -> {
                filterState.value = Constants.ALL_PENDING_TASK
                filterViewModel.selectedFilterState = filterState.value
            }
            1 -> {
                filterState.value = Constants.STR_PENDING_TASK
                filterViewModel.selectedFilterState = filterState.value
            }
            2 -> {
                filterState.value = Constants.STR_COMPLETED_TASK
                filterViewModel.selectedFilterState = filterState.value
            }
            else -> {
                // Every index other than 0, 1 or 2, including negative ones, lands here and
                // updates the time-period field instead of the status field.
                filterState.value = "CUSTOM_DATE_RANGE"
                filterViewModel.selectedTimePeriodState = filterState.value
            }
        }
    }
}
