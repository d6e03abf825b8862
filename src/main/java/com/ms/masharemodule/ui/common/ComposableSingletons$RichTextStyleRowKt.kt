package com.ms.masharemodule.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The fixed items of the rich text toolbar row: the separators after the link button (1) and after
 * the numbered list (2), which split the buttons into groups.
 */
object `ComposableSingletons$RichTextStyleRowKt` {
    private val separator: @Composable LazyItemScope.() -> Unit = { ToolbarSeparator() }

    fun `getLambda_1$MaShareModule_release`(): @Composable LazyItemScope.() -> Unit = separator

    fun `getLambda_2$MaShareModule_release`(): @Composable LazyItemScope.() -> Unit = separator
}

/** A thin vertical line between two groups of toolbar buttons. */
@Composable
internal fun ToolbarSeparator() {
    Box(
        Modifier
            .padding(horizontal = 4.dp)
            .width(1.dp)
            .height(24.dp)
            .background(Color.LightGray)
    )
}
