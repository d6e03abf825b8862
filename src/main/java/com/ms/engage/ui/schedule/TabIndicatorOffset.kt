/*
 * Draws the tab-row indicator for the selected tab: a 6dp bar in the tab indicator colour, placed
 * by customTabIndicatorOffset from that tab's position and its entry in tabWidths.
 */
package com.ms.engage.ui.schedule

import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ms.engage.R

import helpers.ModifierHelpers

import kotlin.Unit

class TabIndicatorOffset(private val tabWidths: SnapshotStateList<Dp>, private val selectedTab: Int) : Function3<List<TabPosition>, Composer?, Int, Unit> {
    override fun invoke(
        tabPositions: List<TabPosition>,
        composer: Composer?,
        changed: Int
    ) {
        // composer is nullable in the signature but asserted non-null here, so a null throws
        // NullPointerException. selectedTab must be a valid index into both tabPositions and
        // tabWidths, or the lookup throws IndexOutOfBoundsException.
        invokeComposable(composer!!, changed) {
        TabRowDefaults.Indicator(
            ModifierHelpers.withDp(
                Modifier.customTabIndicatorOffset(
                    tabPositions[selectedTab], tabWidths[selectedTab]
                ),
                8
            ), color = colorResource(
                R.color.tab_indicator_color
            ), height = 6.dp
        )
        }
    }
}
