/*
 * Draws a 1.dp by 24.dp filled bar in a fixed colour as a lazy-list item, matching
 * HorizontalDividerItem's shape and colour. The LazyItemScope receiver restricts calls to lazy
 * list item content.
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

object SpacerItem {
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
