package com.ms.masharemodule.ui.calendar

import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

/**
 * Cancels the event with the organiser's note. On success the dialog closes, the server's message
 * is shown, the details screen is left and the calendar reloads; otherwise the server's error (or
 * the general one) is shown and the dialog stays.
 */
suspend fun cancelEventNoteSubmit(
    viewModel: CalenderViewModel,
    eventDetails: MSEventDetails?,
    eventNote: String,
    onDismissRequest: () -> Unit,
    nativeHandler: NativeMethodHandler?,
    backHandler: () -> Unit,
    somethingWentWrongError: String
) {
    val repo = viewModel.repo ?: return
    val eventID = eventDetails?.id?.toString() ?: return
    val response = repo.cancelEvent(eventID, eventNote)
    val error = response?.ms_errors?.error
    if (response == null || error != null) {
        nativeHandler?.showToast(error?.message?.takeIf { it.isNotEmpty() } ?: somethingWentWrongError)
        return
    }
    onDismissRequest()
    response.ms_response?.message?.takeIf { it.isNotEmpty() }?.let { nativeHandler?.showToast(it) }
    backHandler()
    viewModel.refreshCalendar()
}

/**
 * Sends a request to join the event with the user's note. On success the dialog closes, the
 * server's message is shown and the details reload (the request now shows as queued); otherwise
 * the server's error (or the general one) is shown and the dialog stays.
 */
suspend fun joinEventNoteSubmit(
    viewModel: CalenderViewModel,
    eventDetails: MSEventDetails?,
    eventNote: String,
    onDismissRequest: () -> Unit,
    nativeHandler: NativeMethodHandler?,
    backHandler: () -> Unit,
    somethingWentWrongError: String
) {
    val repo = viewModel.repo ?: return
    val eventID = eventDetails?.id?.toString() ?: return
    val response = repo.sendJoinEventRequest(eventID, eventNote)
    val error = response?.ms_errors?.error
    if (response == null || error != null) {
        nativeHandler?.showToast(error?.message?.takeIf { it.isNotEmpty() } ?: somethingWentWrongError)
        return
    }
    onDismissRequest()
    response.ms_response?.message?.takeIf { it.isNotEmpty() }?.let { nativeHandler?.showToast(it) }
    viewModel.refreshEventDetailScreen()
}
