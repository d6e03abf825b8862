/*
 * Draws the selected-tab indicator for a Material TabRow. It is a 6 dp tall bar in the given
 * colour, placed under the tab at tabIndex by TabRowDefaults.tabIndicatorOffset, which also
 * animates its position and width.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class TabIndicatorDrawer(val tabIndex: Int, val indicatorColor: Color) {
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {
        with(TabRowDefaults) {
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[tabIndex])
                    .then(
                        Modifier
                            .padding(horizontal = 0.dp)
                            .height(6.dp)
                    )
                    .background(indicatorColor)
            )
        }
    }
}
