/*
 * Opens or closes the task filter dialog. It writes the same flag to a local Compose state and to
 * the view model's own dialog state, so the two always agree.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel

internal class FilterDialogToggle(
    private val isFilterDialogShown: MutableState<Boolean>,
    private val myTaskSummaryViewModel: MyTaskSummaryViewModel,
    private val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        // Mode 0 closes the dialog. Any other mode, including negative numbers, opens it.
        when(mode) {
            0 -> {
                isFilterDialogShown.value = false
                myTaskSummaryViewModel.isFilterDialogShown().value = false
            }
            else -> {
                isFilterDialogShown.value = true
                myTaskSummaryViewModel.isFilterDialogShown().value = true
            }
        }
    }
}
