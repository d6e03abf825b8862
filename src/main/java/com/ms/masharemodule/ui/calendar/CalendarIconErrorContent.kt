/*
 * Draws a fallback calendar glyph when a Coil subcompose image fails to load. The class holds only
 * the font family, and invoke is an extension on SubcomposeAsyncImageScope that takes the error
 * state, so it can serve as the image's error content and use that scope's alignment. The error
 * value itself is never read, so every failure looks the same.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import util.LogMessageFormatter
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.masharemodule.ui.utility.getFontAwesomeIconName

/**
 * fontFamily is used only to style the icon text produced by getFontAwesomeIconName, so it has to
 * be a family that can render that string as a glyph.
 */
class CalendarIconErrorContent(val fontFamily: FontFamily){


    //Composable invoke function to show error icon when there is a problem in loading image
    @Composable
    operator fun SubcomposeAsyncImageScope.invoke( error: AsyncImagePainter.State.Error){

        // align is reachable only through the SubcomposeAsyncImageScope receiver, which is a
        // BoxScope, and it centres the fixed 60dp square inside the image's bounds.
        val baseModifier = Modifier.size(60.dp).align(Alignment.Center)
        val modifier: Modifier = baseModifier

        // Box with rounded corners
        val finalModifier = UiHelper.createRoundedBackground(
            cornerRadiusDp = 10,
            modifier = modifier,
            backgroundColor = Color.Gray.copy (
                alpha = 0.15f
            )// Apply background
        )

        // The 8 padding is layered onto the modifier that already carries the size and the rounded
        // gray fill, and contentAlignment then centres the 24sp glyph in the remaining space.
        Box(
            modifier = LogMessageFormatter.withPadding(finalModifier, 8), // Add padding
            contentAlignment = Alignment.Center
        ) {
            // Icon or any content inside the box
            Text(
                text = getFontAwesomeIconName("calendar"),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                textDecoration = TextDecoration.None
            )
        }




    }

}
