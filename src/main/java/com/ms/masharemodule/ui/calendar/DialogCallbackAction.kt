/*
 * Packs four click handlers into one () -> Unit, chosen by actionKind, and casts the four Any
 * fields to the types that kind needs. Kind 0 deletes an event in a coroutine and then dismisses.
 * Kind 1 applies a chosen color code and dismisses. Kind 2 sets a selected event between two
 * boolean flags, and every other value sets four flags to false. A field of the wrong runtime type
 * throws ClassCastException on invoke.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.ms.masharemodule.model.ColorItem
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DialogCallbackAction(private val actionKind: Int, private val primaryArg: Any, private val secondaryArg: Any, private val tertiaryArg: Any?, private val onDismiss: Any) : (() -> Unit) {
    override fun invoke() {
        when (actionKind) {
            0 -> {
                val viewModel = secondaryArg as CalenderViewModel
                val onDismissRequest = onDismiss as () -> Unit
                // tertiaryArg may be null, and that null goes straight to deleteEvent.
                val eventDetails = tertiaryArg as MSEventDetails?
                (primaryArg as CoroutineScope).launch {
                    viewModel.deleteEvent(eventDetails)
                    // Runs in the same coroutine after deleteEvent returns, so dismissal always
                    // follows the delete call.
                    onDismissRequest()
                }
            }
            1 -> {
                (primaryArg as FocusManager).clearFocus()
                (secondaryArg as (String) -> Unit)((tertiaryArg as ColorItem).code)
                (onDismiss as () -> Unit)()
            }
            2 -> {
                eventCardLambda41(tertiaryArg as MutableState<Boolean>, true)
                (primaryArg as MutableState<Event?>).value = secondaryArg as Event
                eventCardLambda47(onDismiss as MutableState<Boolean>, true)
            }
            else -> {
                // Any actionKind other than 0, 1 or 2, negatives included, lands here.
                eventDetailScreenLambda17(primaryArg as MutableState<Boolean>, false)
                eventDetailScreenLambda20(secondaryArg as MutableState<Boolean>, false)
                eventDetailScreenLambda26(tertiaryArg as MutableState<Boolean>, false)
                eventDetailScreenLambda23(onDismiss as MutableState<Boolean>, false)
            }
        }
    }
}
