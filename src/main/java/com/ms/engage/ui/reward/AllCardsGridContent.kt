package com.ms.engage.ui.reward

import android.content.Context
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.navigation.NavHostController
import com.ms.engage.R
import com.ms.engage.ui.reward.viewmodel.GiftCardState

/**
 * Kind 0: the gift card grid of the whole catalogue (newer servers), one card a catalogue entry;
 * an empty catalogue shows the empty view across the row. A tap on a card opens its details.
 */
class AllCardsGridContent(
    private val state: GiftCardState.AllCardsSuccess,
    private val context: Context,
    private val onRetry: RefreshLauncher,
    private val navController: NavHostController,
    private val onCardSelected: CardSelectionHandler,
    private val kind: Int,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        val catalog = state.cards.catalog ?: arrayListOf()
        if (catalog.isEmpty()) {
            grid.item(span = { GridItemSpan(maxLineSpan) }) { ShowEmptyView(context.getString(R.string.str_no_data_found)) }
            return
        }
        grid.items(catalog.size) { index ->
            val card = catalog[index]
            CatalogItem(card.id ?: "", card.name ?: "", "", navController, card.id ?: "")
        }
    }
}
