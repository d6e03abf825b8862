/*
 * Draws a placeholder card for a lazy list during loading: a rounded, bordered card with the
 * shimmer modifier around a fixed 70dp box whose ShimmerItem is always in its loading state. The
 * class implements a (LazyItemScope, Int) composable function type so it can be passed directly as
 * indexed item content. Neither the scope nor the index is read, so every card is identical.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.cardColorDark
import com.ms.masharemodule.ui.common.shimmerColor
import com.valentinilk.shimmer.shimmer

import kotlin.Unit

class ShimmerCardItem(  private val colorModel: ColorModel): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The border colour follows colorModel.isDarkMode, while the background and card colours
        // follow the system dark theme, so the two can differ.
        Card(modifier = Modifier.padding(5.dp)
            .border(width = 0.5.dp,
                color =
                if (colorModel.isDarkMode)
                    Color.White
                else
                    Color.Black,
                shape = RoundedCornerShape(5.dp)
            )
            .background(color = if (isSystemInDarkTheme()) cardColorDark else shimmerColor)
            .shimmer()
          ,shape = RoundedCornerShape(7.dp),
            elevation = 1.dp,
            backgroundColor = if (isSystemInDarkTheme()) cardColorDark else Color.White) {
            Box(modifier = Modifier.fillMaxWidth()
                .height(70.dp)
                .padding(start = 5.dp, top = 5.dp, end = 5.dp)
            ){
                // isLoading is always true here, and the box given for the loaded state matches
                // the outer 70dp height.
                ShimmerItem(isLoading = true,
                    contentAfterLoading =
                    {
                        Box(modifier = Modifier.fillMaxWidth()
                            .height(70.dp))
                    },
                    layout = { Text(text = " ") }
                )
            }

        }
    }
}
