/*
 * Picks one event popup by comparing popupType with fixed strings and renders it. The stored
 * constructor arguments are wired into the chosen dialog and its confirm and dismiss actions. The
 * class holds no state of its own. invoke is a composable and must be called from composition.
 * Each call builds new action objects, except the dismiss actions that are remembered. Inputs such
 * as scope, viewModel, eventDetails and onDismiss are shared by several action types, so a popup's
 * submit path and its dismiss path are both given the same onDismiss.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

import kotlinx.coroutines.CoroutineScope

/** Content block that shows the event popup matching the requested popup type. */
class EventPopupContent(
    val popupType: String,
    val viewModel: CalenderViewModel,
    val reminderState: MutableState<Boolean>,
    val nativeHandler: NativeMethodHandler?,
    val onDismiss: kotlin.Function0<kotlin.Unit>,
    val eventDetails: MSEventDetails?,
    val eventHashModel: EventDetailsHashModel?,
    val scope: CoroutineScope,
    val eventId: String,
    val eventOwner: String,
    val attendeeId: String,
    val attendeeName: String,
    val hostEmail: String,
    val rsvpStatus: String,
    val onRsvpResult: kotlin.Function1<String, kotlin.Unit>,
    val sessionId: String,
    val onCancelled: kotlin.Function0<kotlin.Unit>
) {

    /**
     * Matching is an exact, case-sensitive string comparison. Any popupType not listed, including
     * an empty one, falls to the else branch and renders nothing.
     */
    @Composable
    operator fun invoke() {
        when {
            popupType == "showDeleteReminderPopup" -> {
                DeleteReminderDialog(viewModel, reminderState,
                    nativeHandler, DialogCallbackAction(0,
                        scope, viewModel, eventDetails, onDismiss), onDismiss)
            }
            (popupType == "showRSVPButtonPopup" || popupType == "showRSVPOnBehalfOfButtonPopup") -> {
                // Both RSVP popup types use this one dialog. popupType is passed on to the dialog
                // and to RsvpUpdateAction, together with the attendee, host, RSVP status, session
                // values and the onRsvpResult callback.
                ShowSelectedEventDetailsRSVPPopup(popupType, viewModel, eventDetails, onDismiss,
                    onSubmit = RsvpUpdateAction(eventDetails, eventId, eventOwner,
                        scope, viewModel, popupType, onDismiss, attendeeId, attendeeName,
                        hostEmail, rsvpStatus,
                        nativeHandler, onRsvpResult, sessionId))
            }
            popupType == "showDeleteEventPopup" -> {
                val colorUtil = viewModel.colorUtil
                // Remember the cancel action, recreating it only when onDismiss changes
                val cancelAction = remember(onDismiss) { DismissAction(onDismiss, 0x08) }
                CancelEventDialog(colorUtil, eventDetails, eventHashModel,
                    onConfirm = EventNoteSubmitAction(
                        scope, viewModel, eventDetails, onDismiss,
                        nativeHandler, onCancelled, sessionId, 0), onDismiss =
                        cancelAction)
            }
            popupType == "showJoinEventPopup" -> {
                // Unlike the delete branch, colorUtil is unwrapped with !!, so this branch throws
                // NullPointerException if it is null.
                val colorUtil = viewModel.colorUtil!!
                // Remember the cancel action, recreating it only when onDismiss changes
                val cancelAction = remember(onDismiss) { DismissAction(onDismiss, 0x09) }
                ShowSendJoinEventRequestDialog(colorUtil, eventDetails, eventHashModel,
                    onConfirm = EventNoteSubmitAction(scope, viewModel, eventDetails,
                        onDismiss, nativeHandler, onCancelled, sessionId, 1),
                    onDismiss = cancelAction)
            }
            else -> Unit
        }
    }
}
