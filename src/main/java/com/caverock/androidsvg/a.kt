package com.caverock.androidsvg

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import outline.ComposeOutlines

/** A modifier shared by the app's lists. */
object a {
    /** A background of color with corners rounded by radius dp. */
    @JvmStatic
    fun f(radius: Number, modifier: Modifier, color: Color): Modifier =
        ComposeOutlines.roundedBackground(radius, modifier, color)
}
