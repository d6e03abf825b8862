/*
 * Builds the body of a single-choice sheet: a centered bold title band with 8dp of padding above a
 * scrollable list filled by AllCardsGridContent. Because it is a ColumnScope extension, it must
 * run inside a Column, which stacks the title and the list. The callback receives only the chosen
 * item, not its position, and the selection is matched through selectedKey and selectedState, both
 * owned by the caller.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.SingleSelectBottomSheet(
    colors: ColorModel,
    listState: LazyListState,
    title: String,
    items: List<Any>,
    onItemSelected: (item: Any?) -> Unit,
    selectedState: MutableState<Any?>,
    selectedKey: String,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.feedListBGColor.toComposeColor()),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(8.dp),
            color = colors.black_dark.toComposeColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // The content lambda is a LazyListScope builder rather than composable code, so
    // AllCardsGridContent is called while the list's items are declared; padding follows
    // background, so the inset is colored too.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .background(colors.cardWhiteColor.toComposeColor())
            .fillMaxWidth()
            .padding(10.dp)
    ) {
        AllCardsGridContent(
            menuList = items,
            colors = colors,
            itemClick = onItemSelected,
            selectedState = selectedState,
            selectedKey = selectedKey
        )
    }
}
