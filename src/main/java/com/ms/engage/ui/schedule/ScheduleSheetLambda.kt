package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.masharemodule.model.AvailabilityEmployeeItem

// Bottom sheet content showing the selected availability item; closing it hides the sheet.
internal fun ScheduleSheetLambda(
    visibleState: MutableState<AvailabilityEmployeeItem>,
    text: String,
    viewModel: String,
    callback: AvailabilityViewModel,
    handler: String,
    stateHolder: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {

    ShowAvailabilityItemCard(
        item = visibleState.value,
        weekStartDate = text,
        weekEndDate = viewModel,
        viewModel = callback,
        felixID = handler,
        closeDialog = {
            stateHolder.value = false
        }
    )

}
