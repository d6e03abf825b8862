/*
 * Draws the body of a bottom sheet: a bold, centred title header above a padded, scrolling list of
 * location groups. The class only holds the parameters, and its invoke operator is an extension on
 * ColumnScope, so it can be called from inside a column-scoped content lambda. The caller owns
 * listState, so the scroll position lives outside this class. The list rows come from
 * DropdownOptionsList, which receives the items, the selection callback, the selected index and
 * expandedState.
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
import com.ms.masharemodule.model.LocationGroupModel

/**
 * The Composable content used inside a ModalBottomSheet.
 */
internal class BottomSheetContent(
    val colorModel: ColorModel,
    val listState: LazyListState,

    val title: String,
    val items: List<LocationGroupModel>,
    val itemContent: (Int, LocationGroupModel) -> Unit,
    val expandedState: MutableState<Boolean>,
    val selectedIndex: Int
) {
    /**
     * Because ColumnScope is the receiver, the header and the list stack vertically in the
     * caller's column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Header
        Box(
            modifier = Modifier
                .background(colorModel.feedListBGColor.toComposeColor())
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // With zero padding, the header's height comes from the text line alone.
            Text(
                text = title,
                modifier = Modifier.padding(0.dp),
                color = colorModel.black_dark.toComposeColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The list's content is the LazyListScope builder made by DropdownOptionsList, with
        // variant fixed at 0 here. Passing listState lets the caller read or set the scroll
        // position.
        LazyColumn(
            modifier = Modifier
                .background(colorModel.cardWhiteColor.toComposeColor())
                .fillMaxWidth()
                .padding(10.dp),
            state = listState,
            content = DropdownOptionsList(
                options = items,
                colorUtil = colorModel,
                onSelectionChange = itemContent,
                showSheetDelegate = expandedState,
                selectedIndex = selectedIndex,
                variant = 0
            )
        )
    }
}
