package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * Shared handler for the add/edit event and calendar screens: most cases close a menu,
 * dialog, picker, tooltip or bottom sheet by clearing its flag; case 16 toggles it and
 * any other case sets it.
 */
class FlagResetAction(val state: MutableState<Boolean>, val caseId: Int) : () -> Unit {
    override fun invoke() {
        // Cases 0 to 15 and 17 to 19 only close their flag, so running them again has no further
        // effect.
        when (caseId) {
            0 -> state.value = false // RSVP option menu
            1 -> state.value = false
            2 -> state.value = false // advanced tooltip
            3 -> state.value = false // RSVP limit tooltip
            4 -> state.value = false // color dialog
            5 -> state.value = false // link dialog
            6 -> state.value = false // start date picker
            7 -> state.value = false // end date picker
            8 -> state.value = false // recurrence end date picker
            9 -> state.value = false // bottom sheet
            10 -> state.value = false // event type menu
            11 -> state.value = false // online option menu
            12 -> state.value = false // bottom sheet
            13 -> state.value = false // bottom sheet
            14 -> state.value = false // bottom sheet
            15 -> state.value = false // event details bottom sheet
            // Case 16 flips the flag, so one handler both opens and closes that tooltip; two calls
            // leave it unchanged.
            16 -> state.value = !state.value // tooltip
            17 -> state.value = false // tooltip
            18 -> state.value = false // color dialog
            19 -> state.value = false // start date picker
            else -> state.value = true // open start date picker
        }
    }
}
