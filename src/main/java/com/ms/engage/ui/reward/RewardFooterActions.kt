package com.ms.engage.ui.reward

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryViewModel
import com.ms.masharemodule.model.GiftCardHistory
import kotlinx.coroutines.launch

/**
 * Kind 3 (a GiftCardHistoryViewModel): the redemption history's footer, which loads the next
 * page. Kind 0 (a GiftCardViewModel): the catalogue is fetched again once a card was chosen, so
 * the points and cards shown stay current.
 */
class CardSelectionHandler(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> {
                val viewModel = target as GiftCardHistoryViewModel
                if (viewModel.hasMore) viewModel.viewModelScope.launch { viewModel.updateList() }
            }
            else -> (target as GiftCardViewModel).refresh()
        }
    }
}

/** The reward point history's footer (kind 1): the next page is asked for. */
class RewardPointFooterAction(private val viewModel: RewardPointHistoryViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        viewModel.getRewardHistory(isRefresh = false, isLoadMore = true)
    }
}

/** Closing the sheet of a redeemed card (kind 8): no card is selected any more. */
class SelectedCardDismissAction(private val selectedCard: MutableState<GiftCardHistory?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        selectedCard.value = null
    }
}
