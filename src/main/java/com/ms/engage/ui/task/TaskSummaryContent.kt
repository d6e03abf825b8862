/*
 * Sets up the task summary screen by clearing the cached master summary list, binding a
 * MyTaskSummaryViewModel to the activity, and copying the activity's date range and widget
 * settings into it. It then renders MyTaskSummaryView with the activity's filters.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.engage.Cache.Cache
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel

@Composable
fun TaskSummaryContent(activity: TaskSummaryActivity) {
    // This runs on every recomposition, not only the first, so the cached list is emptied each
    // time.
    Cache.masterMyTaskSummaryList.clear()
    val taskSummaryViewModel = viewModel<MyTaskSummaryViewModel>()
    // remember keeps the first instance across recompositions.
    val viewModel = remember { taskSummaryViewModel }
    activity.viewModel = viewModel
    viewModel.startDate.value = activity.startDate
    viewModel.endDate.value = activity.endDate
    viewModel.setMobileWidget(activity.isMobileWidget)
    viewModel.setWidgetId(activity.widgetId)
    MyTaskSummaryView(
        viewModel = viewModel,
        dueDateFilter = activity.dueDateFilter,
        owner = activity.projectOrderBy,
        subFilter = activity.subFilter
    )
}
