/*
 * Turns a tap on a time-period option into a selection. The chosen period name is written to the
 * Compose state and copied into the view model. Then resetToDefault is called with the date picker
 * states, the date states and the view model.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import java.util.Date

import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel

/**
 * Implements a no-argument function type, so an instance can be passed directly wherever a () ->
 * Unit click handler is expected.
 */
class TimePeriodSelectAction(
    val selectedTimePeriodState: MutableState<String>,
    val viewModel: TaskFilterViewModel,
    val selectedFromDatePicker: MutableState<String>,
    val selectedToDatePicker: MutableState<String>,
    val fromDate: MutableState<Date?>,
    val toDate: MutableState<Date?>,
    val caseIndex: Int
) : () -> Unit {

    override fun invoke() {
        // Every branch keeps the same order: set the state, copy its value into the view model,
        // then call resetToDefault, so the view model already holds the new period when
        // resetToDefault runs.
        when (caseIndex) {
            0 -> {
                selectedTimePeriodState.value = "ALL_TIME"
                viewModel.selectedTimePeriodState = selectedTimePeriodState.value
                resetToDefault(selectedFromDatePicker, selectedToDatePicker,
                    fromDate, toDate,viewModel)
            }

            1 -> {
                selectedTimePeriodState.value = "THIS_WEEK"
                viewModel.selectedTimePeriodState = selectedTimePeriodState.value
                resetToDefault(selectedFromDatePicker, selectedToDatePicker,
                    fromDate, toDate,viewModel)
            }

            2 -> {
                selectedTimePeriodState.value = "LAST_WEEK"
                viewModel.selectedTimePeriodState = selectedTimePeriodState.value
                resetToDefault(selectedFromDatePicker, selectedToDatePicker,
                    fromDate, toDate,viewModel)
            }

            3 -> {
                selectedTimePeriodState.value = "THIS_MONTH"
                viewModel.selectedTimePeriodState = selectedTimePeriodState.value
                resetToDefault(selectedFromDatePicker, selectedToDatePicker,
                    fromDate, toDate,viewModel)
            }

            else -> {
                // Any caseIndex outside 0 to 3, such as 4 or -1, selects LAST_MONTH.
                selectedTimePeriodState.value = "LAST_MONTH"
                viewModel.selectedTimePeriodState = selectedTimePeriodState.value
                resetToDefault(selectedFromDatePicker, selectedToDatePicker,
                    fromDate, toDate,viewModel)
            }
        }
    }
}
