/*
 * Draws a 6 dp colored bar under the selected tab of a Material TabRow, for use as its indicator
 * lambda.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class TabIndicatorBox(
  private val tabIndex : Int,
  private val color: Color
){
  @Composable
  internal operator fun invoke(
    tabPositions: List<TabPosition>
  ){
    // tabPositions[tabIndex] throws if tabIndex lies outside the list; tabIndicatorOffset places
    // and sizes the bar to match that tab.
    Box(
      Modifier
        .tabIndicatorOffset(tabPositions[tabIndex])
        .padding(horizontal = 0.dp)
        .height(6.dp)
        .background(color)
    )
  }
}
