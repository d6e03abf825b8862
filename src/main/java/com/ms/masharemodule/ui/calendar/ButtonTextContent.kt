/*
 * Draws the given label as white text limited to one line, as an extension on RowScope.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.ButtonTextContent(text: String) {
    Text(text = text, color = Color.White, maxLines = 1)
}
