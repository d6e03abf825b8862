/*
 * Shows a check icon tinted black_dark only when text equals selectedText; otherwise it emits
 * nothing, so it takes no space in the surrounding layout.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable

@Composable
fun SelectedCheckIcon2(text: String, selectedText: String, colors: ColorModel) {
    if (text == selectedText) {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = "Selected",
            tint = colors.black_dark.toComposeColor()
        )
    }
}
