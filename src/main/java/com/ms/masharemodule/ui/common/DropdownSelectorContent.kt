/*
 * Picks the bottom sheet dropdown selector that matches variant and passes label, colors, options,
 * selection and callback through unchanged.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.ui.utility.TimeZoneInfo

class DropdownSelectorContent(
    private val label: String,
    private val colorUtil: ColorModel,
    private val options: List<Any>,
    private val selectedIndex: Int,
    private val onSelectionChange: (Int, Any) -> Unit,
    private val modifier: Modifier,
    private val variant: Int,
) {
    /**
     * The casts only check that options is a List, because the element type is erased at runtime.
     * A list whose elements don't fit the variant fails later, where an element is read, not here.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> BottomSheetDropdownLocationGroupSelector(label, colorUtil, options as List<LocationGroupModel>, selectedIndex, onSelectionChange, modifier)
            1 -> BottomSheetDropdownResourceSelector(label, colorUtil, options as List<CompanyResourceModel>, selectedIndex, onSelectionChange, modifier)
            else -> BottomSheetDropdownTimeZoneSelector(label, colorUtil, options as List<TimeZoneInfo>, selectedIndex, onSelectionChange, modifier)
        }
    }
}
