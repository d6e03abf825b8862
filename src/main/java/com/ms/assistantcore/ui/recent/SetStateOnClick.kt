package com.ms.assistantcore.ui.recent

import androidx.compose.runtime.MutableState

/**
 * A dialog button's click. Kind 0: the dialog (shown while state is true) closes and the callback
 * hears that the choice was confirmed.
 */
class SetStateOnClick(
    private val kind: Int,
    private val state: MutableState<Boolean>,
    private val callback: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        state.value = false
        callback(kind == 0)
    }
}
