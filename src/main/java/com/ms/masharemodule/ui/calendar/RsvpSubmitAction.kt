/*
 * Adapts onSubmit to a no-argument click action that passes the chosen option and note.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

internal class RsvpSubmitAction(
    private val onSubmit: (DropDownItemModel?, String) -> Unit,
    private val selectedOption: MutableState<DropDownItemModel?>,
    private val rsvpNote: MutableState<String>
): ()->Unit{
    /**
     * Both values are read when clicked, not when constructed.
     */
    override fun invoke() { onSubmit(selectedOption.value, rsvpNote.value) }
}
