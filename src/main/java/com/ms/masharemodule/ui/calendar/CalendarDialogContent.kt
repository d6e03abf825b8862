/*
 * Bundles the inputs of the calendar event dialog into one object so it can be built in one place
 * and drawn later. Calling the instance inside a composition passes each stored value unchanged to
 * CenteredBottomSheetDialog.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

class CalendarDialogContent(
    val isAllDay: Boolean,
    val event: Event?,
    val viewModel: CalenderViewModel,
    val isEditable: Boolean,
    val isSelected: Boolean,
    val isNetworkAvailable: MutableState<Boolean>,
    val nativeMethodHandler: NativeMethodHandler?,
    val onDismissRequest: () -> Unit,
    val retry: () -> Unit,
    val refreshUIOnClick: MutableState<Boolean>,
) {
    /**
     * Must be called from a composable context. The two MutableState fields are passed as the same
     * objects, so writes made through them are shared with whoever created this instance.
     */
    @Composable
    operator fun invoke() {
        CenteredBottomSheetDialog(
            isAllDay = isAllDay,
            event = event,
            viewModel = viewModel,
            isEditable = isEditable,
            isSelected = isSelected,
            isNetworkAvailable = isNetworkAvailable,
            nativeMethodHandler = nativeMethodHandler,
            onDismissRequest = onDismissRequest,
            retry = retry,
            refreshUIOnClick = refreshUIOnClick
        )
    }
}
