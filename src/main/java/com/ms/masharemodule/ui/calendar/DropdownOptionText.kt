/*
 * Shows one dropdown label in the dark black colour, held to a single line with an ellipsis, so
 * long option text never wraps inside the menu item.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

@Composable
fun DropdownOptionText(colorModel: ColorModel, text: String) {
    Text(
        text = text,
        color = colorModel.black_dark.toComposeColor(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
