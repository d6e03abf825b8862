package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

// Every variant behaves the same: it hides the software keyboard.
class KeyboardDoneAction(private val keyboardController: SoftwareKeyboardController?, private val variant: Int) : (KeyboardActionScope) -> Unit {
    /**
     * The action scope is ignored. A null controller makes this a no-op.
     */
    override fun invoke(scope: KeyboardActionScope) {
        keyboardController?.hide()
    }
}
