package com.ms.engage.ui.reward.viewmodel

import com.ms.masharemodule.model.RewardPointHistoryModel

/** What the reward point history shows: loading, nothing, a page of points (with a load-more footer), or an error. */
sealed class RewardPointHistoryState {
    object Progress : RewardPointHistoryState()
    object EMPTY : RewardPointHistoryState()
    data class Success(val model: List<RewardPointHistoryModel>, val showFooter: Boolean) : RewardPointHistoryState()
    data class Failed(val msg: String) : RewardPointHistoryState()
}
