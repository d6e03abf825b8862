/*
 * Sets a filter choice from a fixed mode. It writes 0 or 1 to the shared selection state, then
 * copies that value into the view model field for the mode.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableIntState
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel

internal class FilterOptionClickHandler(
    private val selectedState: MutableIntState,
    private val viewModel: TaskFilterViewModel,
    private val mode: Int
) : () -> Unit {

    /**
     * Mode 0 sets team to 1. Modes 1 and 2 set sorting to 0 and 1. Mode 3 sets sort order to 0,
     * and every other mode sets sort order to 1.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                selectedState.intValue = 1
                viewModel.selectedTeamState = selectedState.intValue
            }
            1 -> {
                selectedState.intValue = 0
                viewModel.selectedSortingState = selectedState.intValue
            }
            2 -> {
                selectedState.intValue = 1
                viewModel.selectedSortingState = selectedState.intValue
            }
            3 -> {
                selectedState.intValue = 0
                viewModel.selectedSortOrderState = selectedState.intValue
            }
            else -> {
                selectedState.intValue = 1
                viewModel.selectedSortOrderState = selectedState.intValue
            }
        }
    }
}
