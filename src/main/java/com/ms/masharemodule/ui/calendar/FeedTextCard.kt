/*
 * Lays out text exactly as CardTextBlock does, with the same paddings, shape and text colour. The
 * only difference is the dark-mode fill, which comes from feedListBGColor instead of the card
 * colour.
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
fun FeedTextCard(colorModel: ColorModel, text: String) {
    val displayText = text
    // The top padding sits outside the background and leaves a transparent 40dp gap. The inner 8dp
    // padding keeps the text off the card edge.
    Box(
        modifier = Modifier
            .padding(top = 40.dp)
            .background(
                if (colorModel.isDarkMode()) colorModel.feedListBGColor.toComposeColor()
                else "#f5f5dc".toComposeColor(),
                MaterialTheme.shapes.small
            )
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The text keeps black_dark in light mode too, so contrast against the light fill depends
        // on that model value.
        Text(
          text =  displayText,
            color = colorModel.black_dark.toComposeColor()
        )
    }

}
