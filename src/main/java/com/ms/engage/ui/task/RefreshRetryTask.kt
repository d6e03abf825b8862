package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel

/**
 * A time-period row of the task filter that keeps the custom dates: kind 3 is the custom range,
 * which selects "CUSTOM_DATE_RANGE" (its pane opens on that value) in the state and the view
 * model.
 */
internal class RefreshRetryTask(
    private val selectedRange: MutableState<String>,
    private val viewModel: TaskFilterViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> {
                selectedRange.value = "CUSTOM_DATE_RANGE"
                viewModel.selectedTimePeriodState = selectedRange.value
            }
        }
    }
}
