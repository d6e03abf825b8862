package com.ms.engage.ui.reward

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryState

/**
 * A failed page of the reward point history: loading stops, the warning shows, and the page that
 * failed is not counted as loaded, so the next scroll asks for it again.
 */
fun ShowRewardHistoryEffect(
    loadingEmployees: MutableState<Boolean>,
    showWarningMessage: MutableState<Boolean>,
    result: RewardPointHistoryState.Failed,
    currentPage: MutableState<Int>
) {
    loadingEmployees.value = false
    showWarningMessage.value = result.msg.isNotEmpty()
    if (currentPage.value > 1) currentPage.value = currentPage.value - 1
}
