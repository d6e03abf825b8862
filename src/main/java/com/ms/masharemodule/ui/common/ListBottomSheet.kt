/*
 * Builds the body of a titled pick list: a centered bold title band above a scrollable list whose
 * rows come from DropdownOptionsList. Because it is a ColumnScope extension, it must be called
 * inside a Column, which stacks the two parts vertically. The items, click callback, selected
 * state and index pass through unchanged, so the caller owns the selection and the scroll position
 * held in listState, and must cast each Any item back to its own type.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.ListBottomSheet(
    colors: ColorModel,
    listState: LazyListState,
    title: String,
    items: List<Any>,
    onItemClick: (item: Any?, index: Int) -> Unit,
    selectedState: MutableState<Any?>,
    selectedIndex: Int
) {
    Box(
        Modifier
            .background(colors.feedListBGColor.toComposeColor())
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(0.dp),
            color = colors.black_dark.toComposeColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // background comes before padding in the modifier chain, so the 10dp inset is also filled with
    // cardWhiteColor.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .background(colors.cardWhiteColor.toComposeColor())
            .fillMaxWidth()
            .padding(10.dp)
    ) {
        DropdownOptionsList(
            dropDownList = items,
            colors = colors,
            onItemClick = onItemClick,
            selectedState = selectedState,
            selectedIndex = selectedIndex
        )
    }
}
