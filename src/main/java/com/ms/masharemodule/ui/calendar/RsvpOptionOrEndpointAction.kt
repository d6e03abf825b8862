/*
 * Acts as a no-argument callback that records a chosen RSVP option into Compose state holders
 * owned by the caller. Its fields are typed Any and cast back in invoke, which relies on the
 * constructor having stored exactly those state types.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

class RsvpOptionOrEndpointAction : Function0<Any> {
    private val text: String
    private val backgroundColor: Int
    private val selectedColor: Any
    private val textColor: Any?
    private val onSelect: Any
    private val showDatePicker: Any
    private val kind: Int

    constructor(
        text: String,
        selectedColor: MutableState<String>,
        textColor: MutableState<Int>,
        backgroundColor: Int,
        onSelect: MutableState<Boolean>,
        showDatePicker: MutableState<String>
    ) {
        // This constructor always sets kind to 0, so invoke takes the state-writing branch for
        // every object it builds.
        this.kind = 0
        this.text = text
        this.backgroundColor = backgroundColor
        this.selectedColor = selectedColor
        this.textColor = textColor
        this.onSelect = onSelect
        this.showDatePicker = showDatePicker
    }

    override fun invoke(): Any {
        // Example: text "Maybe" with backgroundColor 5 leaves onSelect false, showDatePicker and
        // selectedColor holding "Maybe", and textColor holding 5.
        if (kind == 0) {
            (onSelect as MutableState<Boolean>).value = false
            (showDatePicker as MutableState<String>).value = text
            (selectedColor as MutableState<String>).value = text
            (textColor as MutableState<Int>).value = backgroundColor
            return Unit
        }
        // Kind 1 (the ktor CIO endpoint) is in RsvpOptionOrEndpointActionLeftOut.kt.
        return Unit
    }
}
