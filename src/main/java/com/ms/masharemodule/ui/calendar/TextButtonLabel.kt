/*
 * Draws the text as a RowScope composable on a single line, ending any text that overflows with an
 * ellipsis.
 */
package com.ms.masharemodule.ui.calendar

/**
 * Single-line, ellipsized label for a text button.
 */
class TextButtonLabel(
    val text: kotlin.String
) {
    @androidx.compose.runtime.Composable
    fun androidx.compose.foundation.layout.RowScope.Content() {
        androidx.compose.material.Text(
            text = text,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
