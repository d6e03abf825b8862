package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * variant is stored but not read; every instance behaves the same.
 */
class ConfirmClickAction(
    val variant: Int,
    val textField: MutableState<String>,
    val onConfirm: (String) -> Unit,
) : Function0<Unit> {
    // Every variant confirms with the current text.
    override fun invoke() {
        onConfirm(textField.value)
    }
}
