/*
 * Maps the chosen RSVP label to a one-letter code and launches updateRsvp in the given scope with
 * that code, the note and the stored texts and callbacks. The result is applied asynchronously.
 */
package com.ms.masharemodule.ui.calendar

import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RsvpUpdateAction(
        val eventDetails: MSEventDetails?,
        val rsvpOption2: String,
        val rsvpOption3: String,
        val scope: CoroutineScope,
        val viewModel: CalenderViewModel,
        val actionFromNative: String,
        val onDismissRequest: () -> Unit,
        val notRsvpText: String,
        val rsvpAttendingText: String,
        val rsvpNotAttendingText: String,
        val rsvpMaybeAttendingText: String,
        val nativeHandler: NativeMethodHandler?,
        val updatedRsvp: (String) -> Unit,
        val somethingWentWrongError: String
) : (String, String) -> Unit {
    override fun invoke(
            status: String,
            note: String
    ) {
        // Only an event whose current rsvp is "M" can keep "M": there, status rsvpOption2 gives
        // "M", rsvpOption3 gives "N" and anything else gives "Y". Otherwise rsvpOption2 falls
        // through to "Y", so for an event with rsvp "Y", choosing rsvpOption2 sends "Y". A null
        // eventDetails takes the second branch.
        val rsvpValue = when {
            eventDetails?.rsvp == "M" -> {
                when (status) {
                    rsvpOption2 -> "M"
                    rsvpOption3 -> "N"
                    else -> "Y"
                }
            }
            else -> {
                if (status == rsvpOption3) "N" else "Y"
            }
        }
        scope.launch {
            updateRsvp(
                viewModel,
                eventDetails,
                rsvpValue,
                note,
                actionFromNative,
                onDismissRequest,
                notRsvpText,
                rsvpAttendingText,
                rsvpNotAttendingText,
                rsvpMaybeAttendingText,
                nativeHandler,
                updatedRsvp,
                somethingWentWrongError
            )
        }
    }
}
