/*
 * Finds the card in the catalogue already loaded by the view model that belongs to the gift card
 * list's back stack entry, so this screen makes no request of its own. When hosted by
 * RewardActivity, it also puts the card's name in the header.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.ms.engage.R
import com.ms.engage.ui.reward.viewmodel.GiftCardState
import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel

/**
 * A gift card's details (RedeemNavList.GiftCardDetails, opened by a tap on a card of the list): its
 * name, the points it costs and its sizes and colours, from the catalogue the list loaded.
 */
@Composable
fun GiftCardDetails(navController: NavHostController, brandKey: String) {
    // remember keeps the lookup from the first composition; getBackStackEntry throws if the list
    // route is not on the back stack.
    val listEntry = remember { navController.getBackStackEntry(RedeemNavList.GiftCardList.route) }
    val state = viewModel<GiftCardViewModel>(listEntry).stateExpose.collectAsState().value
    // Only the two success states carry cards; any other state leaves cards null.
    val cards = (state as? GiftCardState.TangoCardsSuccess)?.cards ?: (state as? GiftCardState.AllCardsSuccess)?.cards
    // Draws nothing when no loaded catalogue entry has an id equal to brandKey.
    val card = cards?.catalog?.firstOrNull { it.id == brandKey } ?: return
    val context = LocalContext.current
    if (context is RewardActivity) {
        context.updatedHeaderTitle(card.name ?: "")
    }
    Column {
        Text(text = card.name ?: "", modifier = Modifier.padding(16.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(text = stringResource(R.string.str_points, card.value_in_points ?: ""), modifier = Modifier.padding(horizontal = 16.dp))
        // Passes empty lambdas, and each list's first entry, or an empty string when the list is
        // null or empty.
        CatalogAttributesContent(card, {}, card.size?.firstOrNull() ?: "", {}, card.color?.firstOrNull() ?: "")
    }
}
