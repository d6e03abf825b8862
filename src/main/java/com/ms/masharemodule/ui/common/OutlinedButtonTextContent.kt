/*
 * Draws the selected item's label as Text inside a button row, coloured with
 * colorModel.black_dark. When selectedIndex is out of range, for example -1 or items.size,
 * getOrNull yields null and an empty string is shown, and labelProvider is not called.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class OutlinedButtonTextContent(
    val items: List<Any>,
    val selectedIndex: Int,
    val colorModel: ColorModel,
    val labelProvider: LabelProvider) : Function3<RowScope, Composer?, Int, Unit> {

    override fun invoke(
        p1: RowScope,
        p2: Composer?,
        p3: Int,
    ) {
        val text = items.getOrNull(selectedIndex)?.let { item -> labelProvider(item) } ?: ""
        val content: @Composable () -> Unit = { Text(text = text, color = colorModel.black_dark.toComposeColor()) }
        // Drawn with the composer this lambda is given, as a composable lambda is.
        val draw = content as (Composer?, Int) -> Unit
        draw(p2, 0)
    }

}
