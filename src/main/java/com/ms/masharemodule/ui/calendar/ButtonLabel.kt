/*
 * Renders a fixed label string as white text; the row scope it receives is not used.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class ButtonLabel(private val label: String) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(label, color = androidx.compose.ui.graphics.Color.Companion.White)
    }
}
