/*
 * Shows text in black_dark, bold only when it equals selectedText exactly, using case-sensitive
 * String equality, and normal weight otherwise.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SelectableTextItem(colors: ColorModel, text: String, selectedText: String) {
    Text(
        text = text,
        color = colors.black_dark.toComposeColor(),
        fontWeight = if (text == selectedText) FontWeight.Bold else FontWeight.Normal
    )
}
