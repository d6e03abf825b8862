package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

/**
 * A tapped event card (CalendarCallbackAction kind 0): the card is marked selected, its details
 * load with the shimmer, and the bottom sheet that shows them opens.
 */
suspend fun eventCardUpdate(
    selectedEventCard: MutableState<Boolean?>,
    event: Event,
    viewModel: CalenderViewModel,
    showBottomSheet: MutableState<Boolean?>
) {
    selectedEventCard.value = true
    val repo = viewModel.repo
    if (repo != null && event.id.isNotEmpty()) {
        viewModel.getEventDetails(repo, event.id, true)
    }
    showBottomSheet.value = true
}

/**
 * The centered event dialog's update (CalendarCallbackAction kind 1): with no event left to show
 * it is dismissed; otherwise its details reload quietly, and retry runs when they can't be loaded
 * (no repository).
 */
suspend fun centeredBottomSheetDialogUpdate(
    viewModel: CalenderViewModel,
    event: Event?,
    onDismissRequest: () -> Unit,
    retry: () -> Unit
) {
    if (event == null || event.id.isEmpty()) {
        onDismissRequest()
        return
    }
    val repo = viewModel.repo
    if (repo == null) retry() else viewModel.getEventDetails(repo, event.id, false)
}
