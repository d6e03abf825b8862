package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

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
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int): Unit {
        // Skips the whole body only when the changed bits report nothing new and the composer
        // allows skipping.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        when {
            // popupType must match one of these literal strings exactly; any other value takes the
            // else branch and draws nothing.
            popupType == "showDeleteReminderPopup" -> {
                // Each branch opens its own replace group with a distinct key, so switching popup
                // type replaces the old dialog's slots instead of reusing them.
                composer.startReplaceGroup(943490826)
                DeleteReminderDialog(viewModel, reminderState,
                    nativeHandler, DialogCallbackAction(0,
                        scope, viewModel, eventDetails, onDismiss), onDismiss,
                composer, 8)
                composer.endReplaceGroup()
            }
            (popupType == "showRSVPButtonPopup" || popupType == "showRSVPOnBehalfOfButtonPopup") -> {
                composer.startReplaceGroup(944460847)
                ShowSelectedEventDetailsRSVPPopup(popupType, viewModel, eventDetails, onDismiss,
                    onTapRSVPButton = RsvpUpdateAction(eventDetails, eventId, eventOwner,
                        scope, viewModel, popupType, onDismiss, attendeeId, attendeeName,
                        hostEmail, rsvpStatus,
                        nativeHandler, onRsvpResult, sessionId), composer, 576)
                composer.endReplaceGroup()
            }
            popupType == "showDeleteEventPopup" -> {
                composer.startReplaceGroup(947987438)
                // This branch passes colorUtil through as it is, while the join branch throws if
                // it is null.
                val colorUtil = viewModel.colorUtil
                composer.startReplaceGroup(169201227)
                // Remember the cancel action, recreating it only when onDismiss changes
                val dismissChanged = composer.changed(onDismiss)
                var cancelAction = composer.rememberedValue()
                // Composer.Empty marks a slot that has never been written, which is the case on
                // first composition.
                if (dismissChanged || cancelAction == Composer.Empty) {
                    cancelAction = DismissAction(onDismiss, 0x08)
                    composer.updateRememberedValue(cancelAction)
                }
                composer.endReplaceGroup()
                // The trailing argument 0 selects the cancel-event behaviour of
                // EventNoteSubmitAction; the join branch passes 1.
                CancelEventDialog(colorUtil, eventDetails, eventHashModel,
                    onUpdatedSelectedEventDetails = EventNoteSubmitAction(
                        scope, viewModel, eventDetails, onDismiss,
                        nativeHandler, onCancelled, sessionId, 0), onCancel =
                        cancelAction as () -> Unit, composer, 72)
                composer.endReplaceGroup()
            }
            popupType == "showJoinEventPopup" -> {
                composer.startReplaceGroup(950591407)
                // Throws if the view model has no colorUtil when the join popup is shown.
                val colorUtil = viewModel.colorUtil!!
                composer.startReplaceGroup(169286187)
                // Remember the cancel action, recreating it only when onDismiss changes
                val dismissChanged = composer.changed(onDismiss)
                var cancelAction = composer.rememberedValue()
                if (dismissChanged || cancelAction == Composer.Empty) {
                    cancelAction = DismissAction(onDismiss, 0x09)
                    composer.updateRememberedValue(cancelAction)
                }
                composer.endReplaceGroup()
                ShowSendJoinEventRequestDialog(colorUtil, eventDetails, eventHashModel,
                    onSubmitAction = EventNoteSubmitAction(scope, viewModel, eventDetails,
                        onDismiss, nativeHandler, onCancelled, sessionId, 1),
                    onCancel = cancelAction as () -> Unit, composer,
                72)
                composer.endReplaceGroup()
            }
            else -> {
                // An empty group still keeps the group structure the same across every popup type.
                composer.startReplaceGroup(953093851)
                composer.endReplaceGroup()
            }
        }
    }
}
