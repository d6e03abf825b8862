/*
 * Shows a full-width tappable text row that marks the selected choice by bolding the label and
 * adding a tick at the far right. Taps go to onClick and are ignored while enabled is false;
 * selection state lives with the caller, who passes isSelected.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A clickable text row that displays a selected state with a checkmark icon.
 */
@Composable
fun SelectableTextRow(
    enabled: Boolean,
    onClick: () -> Unit,
    text: String,
    isSelected: Boolean,
    tickFontFamily: FontFamily,
) {
    // The clickable modifier comes before padding, so the whole 15dp-padded area responds to taps,
    // not just the text.
    Box(
        modifier = Modifier
            .clickable(enabled = enabled, onClick = onClick)
            .fillMaxWidth()
            .padding(15.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // SpaceBetween keeps the label at the start and the tick at the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = text,
                fontSize = 16.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            )

            if (isSelected) {
                // The escaped character depends on tickFontFamily to render; it stays black and
                // bold whatever the theme.
                Text(
                    text = "\uf00c", // tick glyph
                    fontFamily = tickFontFamily,
                    fontSize = 16.sp,
                    color = Color.Black,
                    modifier = Modifier.padding(0.dp),
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
