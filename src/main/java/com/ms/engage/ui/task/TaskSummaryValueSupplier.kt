/*
 * Returns one state holder from the summary view model, chosen by function: 0 order-by dialog
 * flag, 1 filter dialog flag, 2 start date, 3 end date, otherwise widget title.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState

import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel

class TaskSummaryValueSupplier<T>(
    private val viewModel: MyTaskSummaryViewModel,
    private val function: Int
) : () -> MutableState<T> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MutableState<T> = when(function){
        0-> viewModel.isOrderByDialogShown()
        1-> viewModel.isFilterDialogShown()
        2-> viewModel.getStartDate()
        3-> viewModel.getEndDate()
        else -> viewModel.getWidgetTitle()
    } as MutableState<T>
}
