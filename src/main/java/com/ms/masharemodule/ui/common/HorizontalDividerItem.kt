/*
 * Draws a thin vertical bar, 1.dp wide and 24.dp tall in a fixed colour, as a lazy-list item. The
 * LazyItemScope receiver means it can only be called from a lazy list's item content.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object HorizontalDividerItem {
    @Composable operator fun LazyItemScope.invoke(

        ) {
        Box(
            modifier = Modifier
                .height(24.dp)
                .width(1.dp)
                .background(color = Color(0xFF393B3D))
        )
    }
}
