package com.ms.engage.ui.reward

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.ms.engage.ui.reward.viewmodel.GiftCardState
import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel

/**
 * Kind 1 (viewModel, kind, navController, flag) fills the gift card grid: one card a catalogue
 * entry of the provider's cards, then the terms across the whole row. Kind 0 (kind,
 * navController, updateCloseFlag) is the redeem flow's navigation graph, starting at the gift
 * card list.
 */
class GiftCardGridContent private constructor(
    private val kind: Int,
    private val viewModel: GiftCardViewModel?,
    private val navController: NavHostController,
    private val updateCloseFlag: ((Boolean) -> Unit)?
) : (Any?) -> Unit {

    constructor(viewModel: GiftCardViewModel, kind: Int, navController: NavHostController, flag: Boolean) :
        this(kind, viewModel, navController, null)

    constructor(kind: Int, navController: NavHostController, updateCloseFlag: (Boolean) -> Unit) :
        this(kind, null, navController, updateCloseFlag)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?) {
        if (kind == 0) {
            (scope as NavGraphBuilder).composable(RedeemNavList.GiftCardList.route) { GiftCardList(navController) }
            // A card's details: the route RewardNavigationAction follows with the card's key and kind.
            scope.composable(RedeemNavList.GiftCardDetails.route + "{brandKey}/{kind}") { entry ->
                GiftCardDetails(navController, entry.arguments?.getString("brandKey") ?: "")
            }
            return
        }
        val grid = scope as LazyGridScope
        val vm = viewModel ?: return
        val catalog = (vm.stateExpose.value as? GiftCardState.TangoCardsSuccess)?.cards?.catalog ?: arrayListOf()
        grid.items(catalog.size) { index ->
            val card = catalog[index]
            CatalogItem(card.id ?: "", card.name ?: "", "", navController, card.id ?: "")
        }
        grid.item(span = { GridItemSpan(maxLineSpan) }, content = DisclaimerGridItem(vm) as @Composable LazyGridItemScope.() -> Unit)
    }
}
