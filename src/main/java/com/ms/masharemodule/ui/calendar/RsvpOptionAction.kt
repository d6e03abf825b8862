package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * The RSVP dropdown's option click (DropdownOptionsContent) in the order that list hands its
 * states: the option's text becomes the selected and the pressed option, its index the clicked
 * item, and the dropdown closes. The list's items take it as their click (() -> Unit).
 */
fun RsvpOptionOrEndpointAction(
    text: String,
    selectedOption: MutableState<String>,
    optionPressed: MutableState<String>,
    index: Int,
    clickNewItem: MutableState<Int>,
    detailsExpanded: MutableState<Boolean>
): () -> Unit {
    val action = RsvpOptionOrEndpointAction(text, selectedOption, clickNewItem, index, detailsExpanded, optionPressed)
    return { action() }
}
