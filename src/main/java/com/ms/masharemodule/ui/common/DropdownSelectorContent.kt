package com.ms.masharemodule.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Chooses the bottom-sheet selector by variant: 0 is location group, 1 is resource, and every
 * other value falls back to time zone.
 */
class DropdownSelectorContent(
    private val label: String,
    private val colorUtil: ColorModel,
    private val options: List<String>,
    private val selectedIndex: Int,
    private val onSelectionChange: (Int, String) -> Unit,
    private val modifier: Modifier,
    private val variant: Int,
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> BottomSheetDropdownLocationGroupSelector(label, colorUtil, options, selectedIndex, onSelectionChange, modifier)
            1 -> BottomSheetDropdownResourceSelector(label, colorUtil, options, selectedIndex, onSelectionChange, modifier)
            else -> BottomSheetDropdownTimeZoneSelector(label, colorUtil, options, selectedIndex, onSelectionChange, modifier)
        }
    }
}
