/*
 * Handles pointer input by clearing focus from whichever element holds it on every tap.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectTapClearFocus(
    focusManager: FocusManager
) {
    // This call keeps suspending for as long as pointer input is being handled.
    detectTapGestures(
        onTap = {
            focusManager.clearFocus()
        }
    )
}
