/*
 * Draws the tab row's selection indicator as a box 6 dp high. The box is offset and sized to match
 * the tab at the selected index. Its corners are clipped through ModifierHelpers.clipCorners with
 * argument 8, and UiHelper.background adds the tab indicator color with argument 5.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import modifiers.ModifierHelpers

class TabIndicatorLambda(private val selectedIndex: MutableState<Int>) {
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {
        Box(
            modifier = UiHelper.background(
                5,
                ModifierHelpers.clipCorners(
                    with(TabRowDefaults) {
                        // tabPositions is indexed with the state's value, so that value must stay
                        // between 0 and the tab count minus one or the lookup throws. When the
                        // state changes, tabIndicatorOffset animates the indicator to the new tab.
                        Modifier.tabIndicatorOffset(tabPositions[selectedIndex.value])
                    }.height(6.dp),
                    8
                ),
                colorResource(R.color.tab_indicator_color)
            )
        )
    }
}
