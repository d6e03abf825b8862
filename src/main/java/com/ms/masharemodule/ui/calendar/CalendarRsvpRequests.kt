package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

// The RSVP requests of the calendar's RSVP popups. The answer is "Y", "N" or "M"; the users an
// on-behalf-of answer is sent for are the view model's selectedTags.

/**
 * Sends the RSVP chosen in the calendar list's popup for event. On success the list's entry takes
 * the new answer and the list redraws; a failure shows the server's message, or
 * strDefaultErrorMessage. The popup closes either way.
 */
suspend fun centeredBottomSheetDialog12(
    viewModel: CalenderViewModel,
    event: Event,
    rsvpOption: String,
    note: String,
    onDismissRequest: () -> Unit,
    retry: () -> Unit,
    refreshUIOnClick: MutableState<Boolean>,
    strDefaultErrorMessage: String
) {
    val repo = viewModel.repo ?: return
    val response = repo.sendRSVPNow(
        event.id, viewModel.colorUtil?.loginUserID.orEmpty(), rsvpOption, note, viewModel.selectedTags, ""
    )
    val error = response?.ms_errors?.error
    if (response == null || error != null) {
        viewModel.colorUtil?.showToastMessage?.invoke(error?.message ?: strDefaultErrorMessage)
    } else {
        viewModel.refreshCalendarRSVPItem(event.id, rsvpOption)
        refreshUIOnClick.value = !refreshUIOnClick.value
    }
    onDismissRequest()
}

/**
 * Sends the RSVP chosen in the event details popup (on behalf of the selected users when
 * actionFromNative is "showRSVPOnBehalfOfButtonPopup"). On success updatedRsvp gets the answer's
 * text and the calendar list's entry the answer; a failure is shown through nativeHandler. The popup
 * closes either way.
 */
suspend fun updateRsvp(
    viewModel: CalenderViewModel,
    eventDetails: MSEventDetails?,
    rsvpValue: String,
    note: String,
    actionFromNative: String,
    onDismissRequest: () -> Unit,
    notRsvpText: String,
    rsvpAttendingText: String,
    rsvpNotAttendingText: String,
    rsvpMaybeAttendingText: String,
    nativeHandler: NativeMethodHandler?,
    updatedRsvp: (String) -> Unit,
    somethingWentWrongError: String
) {
    val repo = viewModel.repo
    val eventId = eventDetails?.id?.toString()
    if (repo == null || eventId == null) {
        onDismissRequest()
        return
    }
    val response = repo.sendRSVPNow(
        eventId, viewModel.colorUtil?.loginUserID.orEmpty(), rsvpValue, note, viewModel.selectedTags, actionFromNative
    )
    val error = response?.ms_errors?.error
    if (response == null || error != null) {
        nativeHandler?.showToast(error?.message ?: somethingWentWrongError)
    } else {
        updatedRsvp(
            when (rsvpValue) {
                "Y" -> rsvpAttendingText
                "N" -> rsvpNotAttendingText
                "M" -> rsvpMaybeAttendingText
                else -> notRsvpText
            }
        )
        viewModel.refreshCalendarRSVPItem(eventId, rsvpValue)
    }
    onDismissRequest()
}
