/*
 * Stores a text layout's measured width, converted from pixels to Dp with the given density, in
 * one fixed slot of a snapshot list. Composables that read that list recompose with the new tab
 * width.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

class TabWidthCallback(
    private val tabWidths: SnapshotStateList<Dp>,
    private val index: Int,
    private val density: Density,
    private val mode: Int
) : (TextLayoutResult) -> Unit {
    override fun invoke(result: TextLayoutResult) {
        when (mode) {
            // Mode 0 skips the write until the list has grown past the index. Every other mode
            // writes at once, so that slot must already exist.
            0 -> if (tabWidths.size > index) {
                tabWidths[index] = with(density) { result.size.width.toDp() }
            }
            1 -> {
                val newValue = with(density) { result.size.width.toDp() }
                tabWidths[index] = newValue
            }
            else -> {
                val newValue = with(density) { result.size.width.toDp() }
                tabWidths[index] = newValue
            }
        }
    }
}
