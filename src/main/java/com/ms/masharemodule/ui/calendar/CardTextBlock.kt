/*
 * Draws text on a rounded card with a fill and text colour taken from the colour model. Only the
 * fill depends on the theme: dark mode uses the model's card colour, and light mode uses a fixed
 * hex string converted by toComposeColor.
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

/**
 * Текстовая карточка.
 * Оформлена через `MaterialTheme.shapes.small`; фон `cardWhiteColor` в тёмной теме, иначе `#f5f5dc`.
 */
@Composable
fun CardTextBlock(colorModel: ColorModel, text: String) {
    // Modifier order matters here: the 40dp top padding comes before background, so it stays an
    // unfilled gap above the card, while the 8dp padding after background insets the text inside
    // the rounded fill.
    Box(
        modifier = Modifier
            .padding(top = 40.dp)
            .background(
                if (colorModel.isDarkMode()) colorModel.cardWhiteColor.toComposeColor()
                else "#f5f5dc".toComposeColor(),
                MaterialTheme.shapes.small
            )
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The text colour is black_dark in both themes, so switching mode changes only the card
        // fill.
        Text(
            text = text ,
            color = colorModel.black_dark.toComposeColor()
        )
    }

}
