package com.ms.masharemodule.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

// Every variant clears focus and opens the sheet the same way.
class FocusAndShowSheetAction(
    private val focusManager: FocusManager,
    private val showSheetDelegate: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") variant: Int,
) : () -> Unit {
    /**
     * Focus is cleared before the sheet opens so the keyboard is dismissed first.
     */
    override fun invoke() {
        focusManager.clearFocus()
        showSheetDelegate.value = true
    }
}
