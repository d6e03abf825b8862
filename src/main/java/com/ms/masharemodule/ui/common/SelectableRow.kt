/*
 * Draws one full-width, clickable menu row holding a text label. When the row is selected, the
 * label turns bold and a check glyph from the supplied icon font appears at the trailing edge.
 * Clicks reach onClick only while enabled is true. Since this class holds no state of its own, the
 * row's look is decided by the selected and enabled flags passed in for each composition.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SelectableRow(
    val enabled: Boolean,
    val onClick: () -> Unit,
    val text: String,
    val selected: Boolean,
    val iconFont: FontFamily
) {

    @Composable
    operator fun invoke() {

        // Keyed on the lambda itself, so passing a different onClick replaces the remembered one
        // on the next recomposition.
        val onClick = remember(onClick) {
            onClick
        }

        // clickable comes before padding, so the touch area and its ripple cover the whole row,
        // including the 15dp padding.
        val modifier = Modifier
            .clickable(
                enabled = enabled,
                onClick = onClick
            )
            .fillMaxWidth()
            .padding(15.dp)

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // SpaceBetween pins the label to the start and the glyph to the end. When the row is
            // not selected, only the label is shown, at the start.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = text,
                    fontSize = 16.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )

                // The glyph is a private-use code point, so it shows correctly only when drawn
                // with iconFont.
                if (selected) {
                    // Check mark glyph from the icon font
                    Text(
                        text = "\uf00c",
                        modifier = Modifier.padding(0.dp),
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iconFont

                    )
                }
            }
        }
    }
}
