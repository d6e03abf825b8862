package com.ms.engage.ui.reward

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.ui.reward.viewmodel.GiftCardHistoryItem

/**
 * The loaded redemptions of the screen's GiftCardHistoryViewModel, one row each drawn by content;
 * the next page is asked for when the last row shows.
 */
@Composable
fun ShowPaginateGiftHistory(
    state: LazyListState,
    paddingValues: PaddingValues = PaddingValues(),
    content: @Composable (GiftCardHistoryItem) -> Unit
) {
    val viewModel = viewModel<GiftCardHistoryViewModel>()
    val atEnd by remember {
        derivedStateOf {
            val last = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= state.layoutInfo.totalItemsCount - 1
        }
    }
    LazyColumn(state = state, contentPadding = paddingValues) {
        items(viewModel.datalist) { item -> content(item) }
    }
    LaunchedEffect(atEnd) {
        if (atEnd && viewModel.hasMore && viewModel.datalist.isNotEmpty()) viewModel.updateList()
    }
}

/** The same list with the same padding on every side. */
@Composable
fun ShowPaginateGiftHistory(state: LazyListState, paddingValues: Dp, content: @Composable (GiftCardHistoryItem) -> Unit) {
    ShowPaginateGiftHistory(state, PaddingValues(paddingValues), content)
}
