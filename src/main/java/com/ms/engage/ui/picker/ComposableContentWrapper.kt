/*
 * Shows one of two composables through a single invoke: kind 0 treats payload as a no-argument
 * callback for DropDownDialogUI, and any other kind treats it as a Modifier for ChatCountBubble.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.ms.engage.widget.ChatCountBubble

class ComposableContentWrapper(
    val value: Int,
    // changed flags of the restarted call
    private val changed: Int,
    private val kind: Int,
    private val payload: Any,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                DropDownDialogUI((payload as () -> Unit), value)
            }
            else -> {
                // If payload is not a Modifier, this cast throws ClassCastException during
                // composition.
                ChatCountBubble(payload as Modifier, value)
            }
        }
    }
}
