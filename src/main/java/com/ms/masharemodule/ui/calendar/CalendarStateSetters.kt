package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

// Setters of the calendar screens' remembered state, called by the shared click and value
// handlers (DialogCallbackAction, StateSetterLambda) in place of the screens' own assignments.

/** Shows or hides the event card's first popup flag. */
fun eventCardLambda41(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Shows or hides the event card's bottom sheet flag. */
fun eventCardLambda47(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** The event details screen's popup flags, cleared together when a popup closes. */
fun eventDetailScreenLambda17(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun eventDetailScreenLambda20(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun eventDetailScreenLambda23(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun eventDetailScreenLambda26(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** The RSVP option and note chosen in the calendar list's RSVP popup. */
fun setSelectedEventRsvpOption(state: MutableState<Any?>, value: String) {
    state.value = value
}

fun setSelectedEventRsvpNote(state: MutableState<Any?>, value: String) {
    state.value = value
}

/** The RSVP option and note chosen in the event details screen's RSVP popup. */
fun setSelectedEventDetailsRsvpOption(state: MutableState<Any?>, value: String) {
    state.value = value
}

fun setSelectedEventDetailsRsvpNote(state: MutableState<Any?>, value: String) {
    state.value = value
}

/** A tap outside the calendar's text fields takes the focus away, closing the keyboard. */
fun onTap(focusManager: FocusManager, offset: Offset) {
    focusManager.clearFocus()
}
