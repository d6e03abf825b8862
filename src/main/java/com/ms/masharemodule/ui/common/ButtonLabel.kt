package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

/**
 * Renders the selected item's label in the collapsed state.
 * The label is taken from the item using a selector lambda.
 */
internal class ButtonLabel(
    val items: List<String?>,
    val index: Int,
    val colorModel: ColorModel,
    val labelSelector: (String) -> String?
) {
    /**
     * Rendered as a RowScope extension so the label sits inside the caller's Row alongside other
     * row content.
     */
    @Composable
    operator fun RowScope.invoke() {
        // Safely retrieve the selected item
        val selectedItem = items.getOrNull(index)

        // An index outside the list and a null entry both give an empty label rather than
        // throwing.
        val labelText = if (selectedItem == null) {
            ""
        } else {
            // A selector that returns null also falls back to an empty string, so Text always gets
            // a non-null value.
            labelSelector(selectedItem) ?: ""
        }

        Text(
            text = labelText,
            color = colorModel.black_dark.toComposeColor(),
            textAlign = TextAlign.Start
        )
    }
}
