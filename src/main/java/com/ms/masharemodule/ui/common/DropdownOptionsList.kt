/*
 * Fills a bottom sheet's lazy list with one item per option and picks one of three item renderings
 * by variant. Each rendering's content class is built from the same inputs: the options list,
 * colorUtil, onSelectionChange, showSheetDelegate and selectedIndex. That lets each row take part
 * in selection and in the sheet's visibility.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class DropdownOptionsList<T>(
    private val options: List<T>,
    private val colorUtil: ColorModel,
    private val onSelectionChange: (Int, T) -> Unit,
    private val showSheetDelegate: MutableState<Boolean>,
    private val selectedIndex: Int,
    private val variant: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The numbering matches DropdownSelectorContent: 0 is location groups, 1 is resources, and
        // any other value falls through to time zones rather than failing.
        when (variant) {
            // The null argument is the item key, so Compose identifies items by position. The
            // first class gives each item's content type from options, and the second draws the
            // row.
            0 -> scope.items(
                options.size,
                null,
                `BottomSheetDropdownLocationGroupSelectorKt$BottomSheetDropdownLocationGroupSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$2`(options),
                `BottomSheetDropdownLocationGroupSelectorKt$BottomSheetDropdownLocationGroupSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$3`(
                    options, colorUtil, onSelectionChange, showSheetDelegate, selectedIndex,
                ),
            )
            1 -> scope.items(
                options.size,
                null,
                `BottomSheetDropdownResourceSelectorKt$BottomSheetDropdownResourceSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$2`(options),
                `BottomSheetDropdownResourceSelectorKt$BottomSheetDropdownResourceSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$3`(
                    options, colorUtil, onSelectionChange, showSheetDelegate, selectedIndex,
                ),
            )
            else -> scope.items(
                options.size,
                null,
                `BottomSheetDropdownTimeZoneSelectorKt$BottomSheetDropdownTimeZoneSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$2`(options),
                `BottomSheetDropdownTimeZoneSelectorKt$BottomSheetDropdownTimeZoneSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$3`(
                    options, colorUtil, onSelectionChange, showSheetDelegate, selectedIndex,
                ),
            )
        }
    }
}
