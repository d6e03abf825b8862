/*
 * Renders one row of the time-zone list inside a lazy list. The item at index supplies the
 * headline text, and a trailing check-icon slot compares index with selected. Tapping the row
 * reports the choice to onSelectionChange and then clears the shared showSheet flag, which hides
 * the bottom sheet.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.ms.masharemodule.ui.utility.TimeZoneInfo

@Composable
 fun LazyItemScope.TimeZoneItemContent(
    index: Int,
    items: List<TimeZoneInfo>,
    colorUtil: ColorModel,
    onSelectionChange: (index: Int,option: TimeZoneInfo) -> Unit,
    showSheet: MutableState<Boolean>,
    selected: Int) {
    // index must fall within items, or this lookup throws.
    val item = items[index]
    val itemColor = ListItemDefaults.colors(
        containerColor = colorUtil.cardWhiteColor.toComposeColor()
    )
    ListItem(
        modifier = Modifier.fillMaxWidth()
            .clickable {
                // Handle selection here
                onSelectionChange(index,item)
                // This runs after the selection callback, so the caller already has the new choice
                // when the sheet is hidden.
                showSheet.value = false
            },
        headlineContent = {
            (TimeZoneItemText(colorUtil, item, index, selected) as @Composable () -> Unit)()
        },
        trailingContent = {
           (SelectedCheckIconC(index, selected, colorUtil) as @Composable () -> Unit)()
        },
        colors = itemColor
    )

}
