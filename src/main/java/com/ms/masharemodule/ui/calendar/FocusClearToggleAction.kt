package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/**
 * Click handler that clears focus and then either toggles [toggleState] or sets it to true.
 * [actionId] selects which of the shared handlers runs.
 */
class FocusClearToggleAction(
    val focusManager: FocusManager,
    val toggleState: MutableState<Boolean>,
    val actionId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Every listed id except 5, 1, 4, 2, 6 behaves like the else branch and flips the state;
        // those five always set it to true, so repeating the click never closes.
        when (actionId) {
            3, 10, 9, 8, 7, 0, 11 ->
                {
                    // Focus is cleared first so an open keyboard or focused field is dismissed
                    // before the state changes.
                    focusManager.clearFocus(force = false)
                    toggleState.value = !toggleState.value
                }

            5, 1, 4, 2, 6 ->
                {
                    focusManager.clearFocus(force = false)
                    toggleState.value = true
                }

            else ->
                {
                    focusManager.clearFocus(force = false)
                    toggleState.value = !toggleState.value
                }
        }
    }
}
