/*
 * Adds one lazy row per menuList entry, showing the entry's toString text, in bold with a trailing
 * check when it counts as selected. The selection lives in the caller's selectedState. That state
 * both decides the check and is written on each tap, so the list redraws with the new choice.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The rows of a single-select sheet: each item's text, with a check on the selected one (the item
 * whose text is selectedKey, or the one picked last). A tap selects the item and hands it on.
 */
fun LazyListScope.AllCardsGridContent(
    menuList: List<Any>,
    colors: ColorModel,
    itemClick: (Any?) -> Unit,
    selectedState: androidx.compose.runtime.MutableState<Any?>,
    selectedKey: String
) {
    // An item counts as selected when it equals the stored selection. While nothing has been
    // picked yet (state null), it also counts when its text equals selectedKey. For example, with
    // state null and key "Week", the "Week" row is checked; after tapping "Month" the state holds
    // that item and the key is no longer consulted. Equal duplicates are checked together.
    items(menuList) { item ->
        val isSelected = item == selectedState.value || (selectedState.value == null && item.toString() == selectedKey)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Written before itemClick runs, so the recomposed list already reflects the
                    // tap.
                    selectedState.value = item
                    itemClick(item)
                }
                .padding(vertical = 12.dp, horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.toString(),
                modifier = Modifier.weight(1f),
                color = colors.black_dark.toComposeColor(),
                fontSize = 15.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
            if (isSelected) {
                Icon(imageVector = Icons.Filled.Check, contentDescription = null, tint = colors.themeColor.toComposeColor())
            }
        }
    }
}
