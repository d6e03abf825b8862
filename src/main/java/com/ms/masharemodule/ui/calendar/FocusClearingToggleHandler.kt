/*
 * Clears focus and then stores the given expanded flag in state, serving as a toggle callback; all
 * three actionType branches run those same two steps.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

class FocusClearingToggleHandler(
    private val focusManager: FocusManager,
    private val state: MutableState<Boolean>,
    private val actionType: Int,
) : ((Boolean) -> Unit) {
    override fun invoke(expanded: Boolean) {
        when (actionType) {
            0 -> {
                focusManager.clearFocus()
                // The flag is stored as passed, not inverted.
                state.value = expanded
            }
            1 -> {
                focusManager.clearFocus()
                state.value = expanded
            }
            else -> {
                focusManager.clearFocus()
                state.value = expanded
            }
        }
    }
}
