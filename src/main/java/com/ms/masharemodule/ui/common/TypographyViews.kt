/*
 * Two selector text lines that wrap material Text in the module's AppTypography styles; a non-null
 * fontWeight overrides the style's weight, and null keeps it.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding

/** A body text line of a selector (label, chosen value). */
@Composable
fun TypographyBody1View(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle = AppTypography.body1,
    fontWeight: FontWeight? = null
) {
    // The 8.dp vertical padding is applied after the caller's modifier, so it adds to any padding
    // the caller gives. The default body1 style is 16 sp.
    Text(
        text = text,
        color = color,
        modifier = modifier.padding(vertical = 8.dp),
        textAlign = textAlign,
        style = textStyle,
        fontWeight = fontWeight
    )
}

/** An option line of a selector's list. */
@Composable
fun TypographyOverlineView(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle = AppTypography.overline
) {
    // The caller's modifier is passed unchanged, so option lines get no padding of their own. The
    // default overline style is 12 sp.
    Text(
        text = text,
        color = color,
        modifier = modifier,
        fontWeight = fontWeight,
        textAlign = textAlign,
        style = textStyle
    )
}
