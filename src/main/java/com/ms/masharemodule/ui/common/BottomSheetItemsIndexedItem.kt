/*
 * Draws one row of the location-group sheet as a callable object that holds everything the row
 * needs. Called with an index, it looks up that option and builds a ListItem. The headline comes
 * from LocationGroupItemText and the trailing slot from SelectedCheckIcon. A tap is passed to
 * BottomSheetItemSelect together with the same showSheet state the sheet uses, so the row can hide
 * the sheet.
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

import com.ms.masharemodule.model.LocationGroupModel

class BottomSheetItemsIndexedItem(
    val options: List<LocationGroupModel>,
    val colorUtil: ColorModel,
    val onSelectionChange: (Int, LocationGroupModel) -> Unit,
    val showSheet: MutableState<Boolean>,
    val selected: Int
) {
    @Composable
    operator fun invoke(scrope: LazyItemScope, index: Int) {
        // index must lie within options; the list lookup throws for any other value.
        val item = options[index]
        ListItem(
            headlineContent = {
                (LocationGroupItemText(colorUtil, item, index, selected) as @Composable () -> Unit)()
            },
            modifier = Modifier.fillMaxWidth().clickable {
                // Each tap builds a new BottomSheetItemSelect from this row's callback, index,
                // item and showSheet, and invokes it right away.
                BottomSheetItemSelect(onSelectionChange, index, item, showSheet, 0).invoke()
            },
            trailingContent = {
                (SelectedCheckIcon(index, selected, colorUtil) as @Composable () -> Unit)()
            },
            colors = ListItemDefaults.colors(
                containerColor = toComposeColor(colorUtil.cardWhiteColor),
            ),
        )
    }
}
