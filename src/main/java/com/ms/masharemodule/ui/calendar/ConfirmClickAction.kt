package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * variant is stored but not read; every instance behaves the same.
 */
class ConfirmClickAction(
    val onConfirm: (Any, Any) -> Unit,
    val selectedOption: MutableState<String>,
    val textField: MutableState<String>,
    val variant: Int,
) : Function0<Unit> {
    // Every variant confirms with the chosen option and the current text.
    override fun invoke() {
        onConfirm(selectedOption.value, textField.value)
    }
}
