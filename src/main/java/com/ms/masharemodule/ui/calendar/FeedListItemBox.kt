/*
 * Draws a padded box with a small-shape colored background holding the given label, starting at
 * the top left.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

@Composable
private fun FeedListItemBox(colorModel: ColorModel,label: String) {
    // The outer padding comes before the background, so it stays uncolored. The 8dp padding after
    // the background insets the text. Dark mode uses feedListBGColor, and light mode a fixed hex
    // color.
    Box(
        Modifier
            .padding(start = (15.dp), top = (40.dp), end = (15.dp))
            .then(
                Modifier.background(
                    if (colorModel.isDarkMode())
                        colorModel.feedListBGColor.toComposeColor()
                    else "#f5f5dc".toComposeColor(),
                    MaterialTheme.shapes.small
                ).padding(8.dp)
            ),
        contentAlignment = Alignment.TopStart) {
        Text(label, color = colorModel.black_dark.toComposeColor())
    }
}
