/*
 * Builds the animated underline for the selected tab. Modifier.composeUi animates an offset and a
 * width toward targets taken from the current TabPosition and indicatorWidth. It then lays out a
 * rounded bar in the theme color, shifted by that offset. When the tab position changes, the
 * offset target changes and the bar slides to it over 250ms.
 */
package com.ms.engage.ui.schedule

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ms.engage.R

class TabIndicatorModifier(private val indicatorWidth:Dp, private val currentTabPosition:TabPosition) {
    /**
     * The target offset centers the bar under the tab: left 100dp, right 200dp and width 40dp give
     * (300 - 40) / 2 = 130dp, so the bar spans 130 to 170dp around the tab's middle at 150dp.
     * fillMaxWidth and wrapContentSize(BottomStart) place the bar at the bottom-left before the
     * offset moves it.
     */
    @Composable
    fun Modifier.composeUi(): Modifier {
                    // 1. Calculate the left offset with animation
                    val indicatorOffset by animateDpAsState(
                        targetValue = (currentTabPosition.right + currentTabPosition.left - indicatorWidth) / 2,
                        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
                        label = ""
                    )
// 2. Calculate the width with animation
                    val indicatorWidth1 by animateDpAsState(
                        targetValue = indicatorWidth,
                        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
                        label = ""
                    )
// 3. Apply the drawing modifier
                    return this
                        .fillMaxWidth()
                        .wrapContentSize(Alignment.BottomStart)
                        .offset(x = indicatorOffset)
                        .width(indicatorWidth1)
                        .background(colorResource(R.color.theme_color), RoundedCornerShape(8.dp))
    }
}
