/*
 * Renders the body of the event-details bottom sheet inside a ColumnScope, choosing between the
 * details view and a centred dialog from shared MutableState flags. The holder keeps its
 * constructor arguments, so the composable reads the current flag values on each recomposition.
 * When none of the four tested flags is set, it shows the details. Otherwise it names one popup
 * with a string and passes that name, with its callbacks, to the dialog. Callback objects are
 * wrapped in remember so that the same instance survives recompositions.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import kotlin.jvm.internal.Ref

class EventDetailsBottomSheetContent(
    val eventDetails: MSEventDetails,
    val detailsHolder: Ref.ObjectRef<*>,
    val viewModel: CalenderViewModel,
    val selectedState: MutableState<Boolean>,
    val nativeMethodHandler: NativeMethodHandler?,
    val onDismissRequest: () -> Unit,
    val showBottomSheet: MutableState<Boolean>,
    val showDeleteReminderPopup: MutableState<Boolean>,
    val showDeleteEventPopup: MutableState<Boolean>,
    val showJoinEventPopup: MutableState<Boolean>,
    val showRsvpOnBehalfPopup: MutableState<Boolean>,
    val showRsvpDialog: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // showRsvpOnBehalfPopup and showRsvpDialog are not tested here, so setting either of them
        // alone still shows the details view.
        if (!showBottomSheet.value &&
            !showDeleteReminderPopup.value &&
            !showDeleteEventPopup.value &&
            !showJoinEventPopup.value
        ) {
            // The first argument is passed as null; the dismiss and toggle actions are remembered
            // without keys, so each keeps its first instance.
            ShowSelectedEventDetails(
                null,
                viewModel.colorUtil,
                remember { PopupDismissAction(showRsvpDialog, showBottomSheet, 1) },
                remember {
                    PopupToggleAction(
                        showRsvpDialog,
                        showBottomSheet,
                        showDeleteReminderPopup,
                        2
                    )
                }
            )
        } else {
            val whichPopupToShow: String
            // The flags are checked in priority order and the first one that is set wins. For
            // example, with both the on-behalf and delete-reminder flags set, the on-behalf popup
            // is chosen. When only showBottomSheet is set, nothing matches and the RSVP popup is
            // the fallback.
            if (showRsvpOnBehalfPopup.value) {
                whichPopupToShow = "showRSVPOnBehalfOfButtonPopup"
            } else if (showDeleteReminderPopup.value) {
                whichPopupToShow = "showDeleteReminderPopup"
            } else if (showDeleteEventPopup.value) {
                whichPopupToShow = "showDeleteEventPopup"
            } else if (showJoinEventPopup.value) {
                whichPopupToShow = "showJoinEventPopup"
            } else {
                whichPopupToShow = "showRSVPButtonPopup"
            }
            // detailsHolder must already hold an EventDetailsHashModel here, or the cast throws.
            // remember(onDismissRequest) builds a new dismiss action whenever a different callback
            // is passed in.
            CenteredBottomSheetEventDetailsDialog(
                showRsvpDialog.value,
                eventDetails,
                detailsHolder.element as EventDetailsHashModel,
                viewModel,
                whichPopupToShow,
                remember {
                    // A keyless remember keeps the first instance. Because that instance holds the
                    // MutableState objects, it still sees later changes to their values.
                    DialogCallbackAction(
                        3,
                        showRsvpDialog,
                        showBottomSheet,
                        showDeleteReminderPopup,
                        showRsvpOnBehalfPopup
                    )
                },
                selectedState,
                nativeMethodHandler,
                CalendarEventCallbacks(3, viewModel, eventDetails),
                remember(onDismissRequest) { DismissAction(onDismissRequest, 10) }
            )
        }
    }
}
