/*
 * Builds a sheet body inside the caller's ColumnScope: a full-width title strip, then a lazy list
 * whose rows come from DropdownOptionsList. All colours come from the shared ColorModel. The
 * scroll position lives in the caller-owned LazyListState, so it is kept for as long as the caller
 * keeps passing the same state.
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

/**
 * Bottom sheet body with a centred title bar over a scrollable option list. onItemClick gets the
 * index and item picked, and selectedState (the sheet's visibility) is shared with the list so a
 * pick closes the sheet.
 */
class BottomSheetContent2<T>(private val colorModel: ColorModel, private val listState: LazyListState, private val title: String, private val items: List<T>, private val onItemClick: (Int, T) -> Unit, private val selectedState: MutableState<Boolean>, private val selectedIndex: Int) {
    /**
     * Being an extension on ColumnScope, this can only be invoked inside a Column-like parent,
     * which stacks the title box above the list in call order.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The box takes the feed background colour and centres the title across the full width.
        Box(
            modifier = Modifier
                .background(color = colorModel.feedListBGColor.toComposeColor())
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(0.dp),
                color = colorModel.black_dark.toComposeColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The rows are built from items, onItemClick, selectedState and selectedIndex. Background
        // comes before padding in the modifier chain, so the 10.dp inset sits inside the
        // card-coloured area.
        LazyColumn(
            modifier = Modifier
                .background(
                    color = colorModel.cardWhiteColor.toComposeColor(),
                )
                .fillMaxWidth()
                .padding(10.dp),
            state = listState,

            content = DropdownOptionsList(
                items, colorModel, onItemClick, selectedState, selectedIndex, 2
            )
        )
    }

}
