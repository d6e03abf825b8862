package com.ms.engage.ui.task

import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel

class TaskSummaryValueSupplier(
    private val viewModel: MyTaskSummaryViewModel,
    private val function: Int
) : () -> Any? {
    /**
     * Codes 0 to 3 pick a fixed getter; any other value, negative included, falls through to the
     * widget title.
     */
    override fun invoke() = when(function){
        0-> viewModel.isOrderByDialogShown()
        1-> viewModel.isFilterDialogShown()
        2-> viewModel.getStartDate()
        3-> viewModel.getEndDate()
        else -> viewModel.getWidgetTitle()
    }
}
