package com.ms.assistantcore.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A sheet's dismiss callback taking a flag. Kind 15 (the task summary's order-by sheet): the flag
 * becomes the state that shows the sheet, so false closes it.
 */
class DateSelectionLambda(
    private val state: MutableState<Boolean>,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        if (kind == 15) state.value = flag
    }
}
