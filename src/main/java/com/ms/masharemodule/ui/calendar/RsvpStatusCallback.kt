/*
 * Turns an RSVP choice into a yes/no flag and submits it, with the note, from a coroutine. The
 * dismiss, retry and refresh hooks are passed along unchanged.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RsvpStatusCallback(private val rsvpOption1: String, private val coroutineScope: CoroutineScope, private val viewModel: CalenderViewModel, private val event: Event, private val onDismissRequest: () -> Unit, private val retry:() -> Unit, private val refreshUIOnClick:MutableState<Boolean>, private val strDefaultErrorMessage:String) :
    (String, String) -> Unit {
    override fun invoke(status: String, note: String) {
        // Only an exact match with rsvpOption1 yields "Y". Every other status yields "N".
        val rsvpOption = if (status != rsvpOption1) "N" else "Y"
        coroutineScope.launch {
            centeredBottomSheetDialog12(
                viewModel, event,
                rsvpOption, note, onDismissRequest, retry, refreshUIOnClick, strDefaultErrorMessage
            )
        }
    }
}
