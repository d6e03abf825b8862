package com.ms.engage.ui.reward

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel
import com.ms.masharemodule.model.GiftCardHistory
import com.ms.masharemodule.model.RewardPointHistoryModel
import kotlinx.coroutines.CoroutineScope

/** Pull to refresh of the catalogue: the spinner shows until the catalogue is drawn again. */
@Suppress("UNCHECKED_CAST")
suspend fun refreshGiftCardList(context: Context, refreshing: MutableState<*>, viewModel: GiftCardViewModel) {
    (refreshing as MutableState<Boolean?>).value = true
    viewModel.refresh()
}

/** A tapped redemption: it becomes the selected card and its sheet opens. */
@Suppress("UNCHECKED_CAST")
suspend fun showRedemptionHistoryItemState(selectedCard: MutableState<*>, model: GiftCardHistory, showBottomSheet: MutableState<Boolean>) {
    (selectedCard as MutableState<Any?>).value = model
    showBottomSheet.value = true
}

/** A tapped reward: it becomes the selected reward and its sheet opens. */
@Suppress("UNCHECKED_CAST")
suspend fun showRewardHistoryItemState(selectedCard: MutableState<*>, model: RewardPointHistoryModel, showBottomSheet: MutableState<Boolean>) {
    (selectedCard as MutableState<Any?>).value = model
    showBottomSheet.value = true
}

/**
 * Drawn once the catalogue screen shows data, nothing or an error (kind 0): the refresh spinner
 * stops.
 */
class RefreshLauncher(private val kind: Int, private val scope: CoroutineScope, private val isRefreshing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        if (isRefreshing.value) isRefreshing.value = false
    }
}
